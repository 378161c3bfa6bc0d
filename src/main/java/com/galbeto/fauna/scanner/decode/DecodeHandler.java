package com.galbeto.fauna.scanner.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galbeto.fauna.scanner.CaptureActivity;
import com.galbeto.fauna.scanner.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Decodes preview frames on the decode thread: the frame is turned to portrait, cut to the
 * activity's crop box and read as a QR code or a bar code, as the camera's scan type says.
 */
final class DecodeHandler extends Handler {
    static final int DECODE = 1;
    private final CaptureActivity activity;
    private final Handler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();

    DecodeHandler(CaptureActivity activity, Handler resultHandler, Looper looper) {
        super(looper);
        this.activity = activity;
        this.resultHandler = resultHandler;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE) {
            String text = decode((byte[]) message.obj, message.arg1, message.arg2);
            if (text != null) {
                resultHandler.obtainMessage(CaptureActivityHandler.DECODE_SUCCEEDED, text).sendToTarget();
            } else {
                resultHandler.sendEmptyMessage(CaptureActivityHandler.DECODE_FAILED);
            }
        }
    }

    /**
     * The text of the code in a landscape YUV frame, or null when none is read.
     */
    private String decode(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int portraitWidth = height;
        int portraitHeight = width;
        int left = 0;
        int top = 0;
        int cropWidth = portraitWidth;
        int cropHeight = portraitHeight;
        if (activity.isCropReady() && activity.getCropWidth() > 0 && activity.getCropHeight() > 0
                && activity.getCropLeft() + activity.getCropWidth() <= portraitWidth
                && activity.getCropTop() + activity.getCropHeight() <= portraitHeight) {
            left = activity.getCropLeft();
            top = activity.getCropTop();
            cropWidth = activity.getCropWidth();
            cropHeight = activity.getCropHeight();
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, portraitWidth, portraitHeight,
                left, top, cropWidth, cropHeight, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, CameraManager.get().getScanType() == CameraManager.SCAN_TYPE_QR_CODE
                ? EnumSet.of(BarcodeFormat.QR_CODE)
                : EnumSet.copyOf(Arrays.asList(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39)));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
