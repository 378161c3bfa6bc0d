/*
 * Runs a full-screen camera scanner that asks for the camera permission through
 * CaptureActivityPermissionsDispatcher. It opens CameraManager only once the permission is held
 * and the preview surface exists, whichever comes last. Opening the camera maps the on-screen crop
 * frame into camera-resolution coordinates, kept in the crop fields, and creates the
 * CaptureActivityHandler. onScanResult receives decoded text, beeps and vibrates, then shows it,
 * opens ScanLoginActivity, broadcasts it or returns it to the caller, depending on the resultEvent
 * extra and the text. onPause drops the handler and closes the camera, and onResume reopens it.
 */
package com.galbeto.fauna.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galbeto.fauna.scanner.camera.CameraManager;
import com.galbeto.fauna.scanner.decode.CaptureActivityHandler;
import com.galbeto.fauna.scanner.decode.InactivityTimer;
import com.galbeto.fauna.util.AppUtil;
import com.galbeto.fauna.util.MsgUtil;

import java.io.IOException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener {

	/**
	 * Null until the camera first opens, and null again after onPause; initCamera creates a new
	 * one whenever it is null.
	 */
	private CaptureActivityHandler captureHandler;
	/**
	 * Set once the camera has been opened for the current surface, so the surface callback,
	 * showCameraPreview and the tab listener do not open it twice. surfaceDestroyed clears it, and
	 * onResume reopens the camera directly while it is still set.
	 */
	private boolean surfaceCreated;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private SurfaceView surfaceView;
	 private RelativeLayout captureContainer;
	 private RelativeLayout.LayoutParams cropLayoutParams;

	 private RelativeLayout cropLayout;
	private ImageView scanLine;

	private Button flashButton;
	private Button backButton;

	private RadioGroup tabGroup;
	private RadioButton qrCodeRadio;
	private RadioButton barCodeRadio;

	private ImageView topMask;
	private RelativeLayout.LayoutParams topMaskParams;

	/**
	 * Read from the resultEvent extra. onScanResult treats lastScanning and returnResult
	 * specially, and treats any other value, or none, as a broadcast.
	 */
	private String resultEventName;
	/**
	 * Read from the broadcastPermission extra; it is also passed on to ScanLoginActivity.
	 */
	private String broadcastPermissionName;

	/**
	 * The crop frame in camera-resolution pixels, written by initCamera; cropReady turns true once
	 * they hold a computed value.
	 */
	private int cropLeft = 0;
	private int cropTop = 0;
	private int cropWidth = 0;
	private int cropHeight = 0;
	private boolean cropReady = false;
	private boolean flashOn = false;
	
	/**
	 * A result containing either string anywhere goes to ScanLoginActivity; the path form matches
	 * the same page under any host.
	 */
	private final String loginNoticeUrl = "www.store.example/fauna/qrloginserver/QRCodeLoginNotice";  //登录授权界面
	private final String loginNoticePath = "fauna/qrloginserver/QRCodeLoginNotice";


	private static final float BEEP_VOLUME = 0.5f;
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Views and extras are bound, and CameraManager.init runs, before the permission check. This
	 * order matters because a granted permission calls showCameraPreview straight away, and that
	 * uses the tabs, the surface view and CameraManager.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);

		surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		captureContainer = (RelativeLayout) findViewById(R.id.capture_container);
		cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
		scanLine = (ImageView) findViewById(R.id.capture_scan_line);

		flashButton = (Button) findViewById(R.id.scan_flash_btn);
		backButton = (Button) findViewById(R.id.scan_back_btn);

		tabGroup = (RadioGroup) findViewById(R.id.scanner_tab_menu);
		qrCodeRadio = (RadioButton) findViewById(R.id.qr_code_btn);
		barCodeRadio = (RadioButton) findViewById(R.id.bar_code_btn);

		topMask = (ImageView) findViewById(R.id.top_mask);

		backButton.setOnClickListener(this);
		flashButton.setOnClickListener(this);
		resultEventName = getIntent().getStringExtra("resultEvent");
        broadcastPermissionName = getIntent().getStringExtra("broadcastPermission");

		CameraManager.init(getApplication());
		surfaceCreated = false;
		inactivityTimer = new InactivityTimer(this);

		CaptureActivityPermissionsDispatcher.checkCameraPermission(this);
	}

	/**
	 * Moves the scan line down from its place by 95% of the parent's height and back again, 1.8 s
	 * each way, repeating without end.
	 */
	private void initAnimation() {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
				0.95f);
		animation.setDuration(1800);
		animation.setRepeatCount(-1);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setInterpolator(new LinearInterpolator());
		scanLine.setAnimation(animation);
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * The handler is stopped and dropped before the camera driver closes; the next initCamera
	 * builds a new handler.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}

		CameraManager.get().closeDriver();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		CaptureActivityPermissionsDispatcher.onCameraPermissionResult(this, requestCode, grantResults);
	}

	/**
	 * If the surface survived the pause, the camera reopens at once; otherwise the callback opens
	 * it in surfaceCreated. Beeping is off unless the ringer is in normal mode, while vibration
	 * stays on.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (surfaceCreated) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera opens here only when the permission is already held; otherwise
		// showCameraPreview opens it after the grant. Scan type 5 is the same value the QR-code
		// tab sets.
		if (!surfaceCreated && PermissionUtils.hasSelfPermissions(this, Manifest.permission.CAMERA)) {
			surfaceCreated = true;
			initCamera(holder);
			CameraManager.get().setScanType(5);

		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceCreated = false;
	}

	/**
	 * Null while paused or before the camera opens.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public int getCropLeft() {
		return cropLeft;
	}

	public void setCropLeft(int cropLeft) {
		this.cropLeft = cropLeft;
	}

	public int getCropTop() {
		return cropTop;
	}

	public void setCropTop(int cropTop) {
		this.cropTop = cropTop;
	}

	public int getCropWidth() {
		return cropWidth;
	}

	public void setCropWidth(int cropWidth) {
		this.cropWidth = cropWidth;
	}

	public int getCropHeight() {
		return cropHeight;
	}

	public void setCropHeight(int cropHeight) {
		this.cropHeight = cropHeight;
	}

	public boolean isCropReady() {
		return cropReady;
	}

	public void setCropReady(boolean cropReady) {
		this.cropReady = cropReady;
	}

	/**
	 * flashOn starts false, so the first press turns the flash on and shows the highlighted icon.
	 */
	protected void toggleFlash() {
		if (flashOn) {
			flashOn = false;
			flashButton
					.setBackgroundResource(R.drawable.ico_scan_flash_normal);
			CameraManager.get().turnFlashOff();
		} else {
			flashOn = true;
			flashButton.setBackgroundResource(R.drawable.ico_scan_flash_hl);
			CameraManager.get().turnFlashOn();
		}
	}

	/**
	 * Builds the beep player once; later calls do nothing while it exists or while beeping is off.
	 * setVolumeControlStream lets the volume keys adjust the music stream it plays on. If loading
	 * fails, the player is left null and playBeepAndVibrate skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {

			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void setupTabs() {
		Drawable erweima = getResources().getDrawable(
				R.drawable.ico_erweima_normal);
		Drawable erweima_hl = getResources().getDrawable(
				R.drawable.ico_erweima_hl);

		Drawable tiaoxingma = getResources().getDrawable(
				R.drawable.ico_tiaoxingma_normal);
		Drawable tiaoxingma_hl = getResources().getDrawable(
				R.drawable.ico_tiaoxingma_hl);

		erweima = AppUtil.createDrawableSelectorWithDrawable(erweima,
				erweima_hl);
		tiaoxingma = AppUtil.createDrawableSelectorWithDrawable(tiaoxingma,
				tiaoxingma_hl);
		int w = AppUtil.dp2px(24.5f);
		int h = w;

		// setCompoundDrawables draws with the drawables' own bounds, so both first get a 24.5 dp
		// square.
		erweima.setBounds(0, 0, w, h);
		tiaoxingma.setBounds(0, 0, w, h);

		qrCodeRadio.setCompoundDrawables(null, erweima, null, null);

		barCodeRadio.setCompoundDrawables(null, tiaoxingma, null, null);

		// Checked before the listener is attached, so this initial selection does not run the
		// listener.
		qrCodeRadio.setChecked(true);

		topMaskParams = (RelativeLayout.LayoutParams) topMask
				.getLayoutParams();
		cropLayoutParams = (RelativeLayout.LayoutParams) cropLayout
				.getLayoutParams();

		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab sets its scan type and resizes the top mask and the square crop frame:
				// 120 dp mask and 225 dp frame for QR, 80 dp and 300 dp for bar code. It then
				// restarts the scan-line animation and opens the camera if it is not open yet.
				if (checkedId == R.id.qr_code_btn) {
					qrCodeRadio.setChecked(true);
					CameraManager.get().setScanType(5);

					topMaskParams.height = AppUtil.dp2px(120);
					cropLayoutParams.width = AppUtil.dp2px(225);
					cropLayoutParams.height = AppUtil.dp2px(225);

					topMask.setLayoutParams(topMaskParams);
					cropLayout.setLayoutParams(cropLayoutParams);

					initAnimation();
					if (!surfaceCreated) {
						surfaceCreated = true;
						initCamera(surfaceView.getHolder());
					}
				} else if (checkedId == R.id.bar_code_btn) {
					barCodeRadio.setChecked(true);
					CameraManager.get().setScanType(0);

					topMaskParams.height = AppUtil.dp2px(80);
					cropLayoutParams.width = AppUtil.dp2px(300);
					cropLayoutParams.height = AppUtil.dp2px(300);

					topMask.setLayoutParams(topMaskParams);
					cropLayout.setLayoutParams(cropLayoutParams);

					initAnimation();
					if (!surfaceCreated) {
						surfaceCreated = true;
						initCamera(surfaceView.getHolder());
					}

				}

			}
		});
		initAnimation();
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = ((Vibrator) getSystemService(VIBRATOR_SERVICE));
			if (vibrator != null) {
				vibrator.vibrate(VIBRATE_DURATION);
			}
		}
	}

	/**
	 * Rewinds after each play so the next start replays the beep from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.scan_back_btn) {
			finish();
		} else if (v.getId() == R.id.scan_flash_btn) {
			toggleFlash();
		}
	}

	/**
	 * Confirm asks the system again through proceed; cancel ends in onCameraPermissionDenied,
	 * whose dialog finishes the activity.
	 */
	@OnShowRationale(Manifest.permission.CAMERA)
	void showCameraRationale(final PermissionRequest request){
		MsgUtil.confirmCancel(CaptureActivity.this, "需要您同意本应用使用相机的权限", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				request.proceed();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				request.cancel();
			}
		});
	}

	@OnPermissionDenied(Manifest.permission.CAMERA)
	void onCameraPermissionDenied(){
		MsgUtil.confirmWithoutCancel(CaptureActivity.this, "您没有授予本应用使用相机的权限", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				CaptureActivity.this.finish();
			}
		});
	}

	/**
	 * Shows the same dialog as a plain denial; its only button finishes the activity.
	 */
	@OnNeverAskAgain(Manifest.permission.CAMERA)
	void onCameraPermissionNeverAskAgain(){
		MsgUtil.confirmWithoutCancel(CaptureActivity.this, "您没有授予本应用使用相机的权限", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				CaptureActivity.this.finish();
			}
		});
	}

	/**
	 * Runs once the permission is held. The tabs are always set up, but the camera opens here only
	 * if the surface is already valid; otherwise surfaceCreated opens it.
	 */
	@NeedsPermission(Manifest.permission.CAMERA)
	void showCameraPreview(){
		setupTabs();
		if (!surfaceCreated && surfaceView.getHolder().getSurface() != null
				&& surfaceView.getHolder().getSurface().isValid()) {
			surfaceCreated = true;
			initCamera(surfaceView.getHolder());
			CameraManager.get().setScanType(5);
		}
	}

	public void onScanResult(String result) {
		inactivityTimer.onActivity();

		playBeepAndVibrate();
		// In lastScanning mode the result is shown in a dialog. OK sends restart_preview to the
		// handler to scan again, and cancel finishes; the early return skips the finish below.
		if (!TextUtils.isEmpty(resultEventName) && TextUtils.equals("lastScanning", resultEventName)) {
			MsgUtil.confirmCancel(this, result + "\r\n(点击确定继续进行下一次扫描)",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							captureHandler.sendEmptyMessage(R.id.restart_preview);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}, "扫描结果");
			return;
		}
		// web跳转
		if(result.contains(loginNoticeUrl) || result.contains(loginNoticePath)) {
			Bundle bundle = new Bundle();
			bundle.putString("webUrl", result);
            bundle.putString("broadcastPermission", broadcastPermissionName);

			Intent intent = new Intent(CaptureActivity.this, ScanLoginActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else if (result.startsWith("http://") || result.startsWith("https://")) {
			Bundle bundle = new Bundle();
			bundle.putString("webUrl", result);

			Intent broadcastIntent = new Intent();
			broadcastIntent.putExtras(bundle);
			broadcastIntent.setAction(ScannerUtils.SCAN_RESULT_ACTION);

            // With a permission name, only receivers holding it get the broadcast; without one,
            // setPackage keeps it inside this app.
            if (!TextUtils.isEmpty(broadcastPermissionName)) {
                sendBroadcast(broadcastIntent, broadcastPermissionName);
            } else {
                broadcastIntent.setPackage(getPackageName());
                sendBroadcast(broadcastIntent);
            }
		} else {
			// returnResult hands the text back to the calling activity as scanResult; every other
			// mode broadcasts it as resultStr.
			if (TextUtils.equals("returnResult", resultEventName)) {
				Intent intent = new Intent();
				intent.putExtra("scanResult", result);
				setResult(RESULT_OK, intent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("resultStr", result);

				Intent broadcastIntent = new Intent();
				broadcastIntent.putExtras(bundle);
				broadcastIntent.setAction(ScannerUtils.SCAN_RESULT_ACTION);

                if (!TextUtils.isEmpty(broadcastPermissionName)) {
                    sendBroadcast(broadcastIntent, broadcastPermissionName);
                } else {
                    broadcastIntent.setPackage(getPackageName());
                    sendBroadcast(broadcastIntent);
                }
			}
		}

		// Every path except lastScanning ends the scanner after one result.
		finish();
	}

	/**
	 * Opens the camera and converts the crop frame into camera coordinates. If openDriver throws,
	 * a half-opened camera is released. When no camera is open afterwards, the toast shows and the
	 * activity finishes without creating a handler.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			try {
				CameraManager.get().openDriver(surfaceHolder);
			} catch (Exception e) {
				e.printStackTrace();
				if (CameraManager.get().getCamera() != null) {
					CameraManager.get().releaseCamera();
				}
			} finally {
				if (CameraManager.get().getCamera() == null) {
					Toast.makeText(this, "您没有授予本应用使用相机的权限", Toast.LENGTH_LONG)
							.show();
					finish();
					return;
				}
			}
			Point point = CameraManager.get().getCameraResolution();
			// The resolution's x and y are swapped, so point.y is scaled against the container's
			// width. With a 1280x720 resolution and a 1080x1920 container, a frame at left 270 and
			// 540 wide becomes x 180 and w 360.
			int width = point.y;
			int height = point.x;

			// Multiplying before dividing keeps integer precision. A container not yet laid out
			// has width 0, and the resulting ArithmeticException is caught below, which finishes
			// the activity.
			int x = cropLayout.getLeft() * width / captureContainer.getWidth();
			int y = cropLayout.getTop() * height / captureContainer.getHeight();
			int w = cropLayout.getWidth() * width / captureContainer.getWidth();
			int h = cropLayout.getHeight() * height
					/ captureContainer.getHeight();

			setCropLeft(x);
			setCropTop(y);
			setCropWidth(w);
			setCropHeight(h);
			setCropReady(true);
		} catch (RuntimeException e) {
			e.printStackTrace();
			finish();
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this);
		}
	}

}
