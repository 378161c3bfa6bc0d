/*
 * Wraps the WeChat OpenSDK in static methods for login, payment, webpage sharing and image
 * sharing. init stores the context, the app id and an IWXAPI built from them in static fields that
 * every other method reads, so it must run first; until then api is null. Each send method builds
 * an SDK request, calls registerApp, then sendReq. The two share methods trim the title and
 * description, and attach a thumbnail only when compressThumbnail returns fewer than 32768 bytes.
 */
package com.galbeto.flora.library.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatHelper {
    private static Context context;
    private static IWXAPI api;
    private static String appId;
    /**
     * Written by pay with the app id of the most recent payment request; public so other code can
     * read it.
     */
    public static String lastPayAppId;

    public static void init(Context context, String appId) {
        WeChatHelper.context = context;
        WeChatHelper.api = WXAPIFactory.createWXAPI(WeChatHelper.context, appId);
        WeChatHelper.appId = appId;
    }

    public static boolean isWeChatInstalled() {
        return WeChatHelper.api.isWXAppInstalled();
    }

    public static void loginWithWeChat() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "doduo_wechat_login";
        // Login and both share methods register with the app id given to init before each send.
        WeChatHelper.api.registerApp(appId);
        WeChatHelper.api.sendReq(req);
    }

    public static void pay(PayReq payReq) {
        // pay registers with the request's own appId, which can differ from the one given to init.
        lastPayAppId = payReq.appId;
        WeChatHelper.api.registerApp(payReq.appId);
        WeChatHelper.api.sendReq(payReq);
    }

    public static void shareWebpage(final String url, String title, String text, final int wxSceneType, Bitmap thumbnail) {
        final WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = url;
        final WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);

        // title and text must not be null. A title of 500 characters or more keeps only its first
        // 500, so a 700-character title keeps characters 0 to 499; the description is cut the same
        // way at 1000.
        int len = title.length();
        if (len >= 500) {
            title = title.substring(0, 500);
        }
        wxMediaMessage.title = title;

        len = text.length();
        if (len >= 1000) {
            text = text.substring(0, 1000);
        }
        wxMediaMessage.description = text;

        final byte[] buffer = compressThumbnail(thumbnail);
        // When the result is 32768 bytes or more, the message is sent without thumbData.
        if (buffer.length < 32 * 1024) {
            wxMediaMessage.thumbData = buffer;
        }

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = wxMediaMessage;
        req.scene = wxSceneType;

        WeChatHelper.api.registerApp(appId);
        WeChatHelper.api.sendReq(req);
    }

    public static void shareImage(String title, String text, final int wxSceneType, final String imagePath) {
        // The image is sent by path through setImagePath; the decoded bitmap only feeds the
        // thumbnail. If decodeFile returns null, createScaledBitmap below throws.
        final Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath);
        final WXImageObject wxImageObject = new WXImageObject();
        wxImageObject.setImagePath(imagePath);

        final WXMediaMessage wxMediaMessage = new WXMediaMessage(wxImageObject);

        int len = title.length();
        if (len >= 500) {
            title = title.substring(0, 500);
        }
        wxMediaMessage.title = title;

        len = text.length();
        if (len >= 1000) {
            text = text.substring(0, 1000);
        }
        wxMediaMessage.description = text;

        // Scaled to 150 by 150 whatever the aspect ratio; the source bitmap is recycled only after
        // the thumbnail has been encoded.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(imageBitmap, 150, 150, true);
        final byte[] thumbnail = compressThumbnail(thumbBitmap);
        imageBitmap.recycle();
        if (thumbnail.length < 32 * 1024) {
            wxMediaMessage.thumbData = thumbnail;
        }

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = wxMediaMessage;
        req.scene = wxSceneType;
        WeChatHelper.api.registerApp(appId);
        WeChatHelper.api.sendReq(req);
    }

    /**
     * When isRecycle is true, bmp is recycled after encoding, so the caller must not use it
     * afterwards. A failure to close the stream is printed and ignored.
     */
    public static byte[] compressToPng(final Bitmap bmp, final boolean isRecycle) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (isRecycle) {
            bmp.recycle();
        }
        final byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isApiSupported() {
        return WeChatHelper.api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT;
    }

    /**
     * The id is type followed by the current time in milliseconds, such as img then the digits; a
     * null type gives the digits alone.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static byte[] compressThumbnail(final Bitmap bmp) {
        final long start = System.currentTimeMillis();

        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // This first encode only measures size to pick the scale factor; reset below discards its
        // bytes.
        bmp.compress(Bitmap.CompressFormat.PNG, 85, output);

        final int length = output.toByteArray().length;
        final int kmax = 32 * 1024;
        // Encoded size grows roughly with pixel area, so each side is scaled by the square root of
        // the size ratio. For example, 131072 bytes gives sqrt(32768/131072) = 0.5, which halves
        // width and height. Inputs under 32768 bytes keep their size.
        final float factor = Math.min(1f, (float) Math.sqrt(((float) kmax) / (float) length));

        Matrix matrix = new Matrix();
        matrix.setScale(factor, factor);
        Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        output.reset();

        // Each loop pass shrinks both sides to 90 percent, which cuts the area to 81 percent, then
        // re-encodes. The loop ends once the output is at most kmax bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        while (output.toByteArray().length > kmax) {
            matrix.setScale(0.9f, 0.9f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        }
        Log.e("time", "" + (System.currentTimeMillis() - start));
        return output.toByteArray();
    }
}
