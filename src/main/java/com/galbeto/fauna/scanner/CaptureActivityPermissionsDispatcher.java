/*
 * Decides how the camera permission reaches CaptureActivity. If the permission is held,
 * showCameraPreview runs at once. If the system advises a rationale, the activity's rationale
 * dialog gets a request object; otherwise the system prompt is shown under REQUEST_CAMERA. The
 * activity forwards the prompt's result back here.
 */
package com.galbeto.fauna.scanner;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CaptureActivityPermissionsDispatcher {
  private static final int REQUEST_CAMERA = 0;
  private static final String[] CAMERA_PERMISSIONS = {
        Manifest.permission.CAMERA};

  private CaptureActivityPermissionsDispatcher() {
  }

  static void checkCameraPermission(CaptureActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
      target.showCameraPreview();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
        target.showCameraRationale(new CaptureActivityScanPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
      }
    }
  }

  static void onCameraPermissionResult(CaptureActivity target, int requestCode,
                                                   int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CAMERA:
        // After a refusal, a rationale still being advised means a plain denial; no rationale
        // means the user chose never to be asked again.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showCameraPreview();
        } else {
          if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
            target.onCameraPermissionDenied();
          } else {
            target.onCameraPermissionNeverAskAgain();
          }
        }
        break;
      // Request codes other than REQUEST_CAMERA are ignored.
      default:
        break;
    }
  }

	/**
	 * Holds the activity weakly so an open rationale dialog does not keep it alive; proceed and
	 * cancel do nothing once it has been collected.
	 */
	private static final class CaptureActivityScanPermissionRequest implements PermissionRequest {
		private final WeakReference<CaptureActivity> weakTarget;

		private CaptureActivityScanPermissionRequest(CaptureActivity target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			CaptureActivity target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS,
            REQUEST_CAMERA);
		}

		@Override
		public void cancel() {
			CaptureActivity target = weakTarget.get();
			if (target == null) return;
			target.onCameraPermissionDenied(); }
	}
}
