/*
 * Shows a two-item chooser, then starts either the camera, which writes to a new file in the
 * external cache, or the gallery pick. The same instance must later receive the activity result.
 * That is how the camera result is matched to the photoFile it saved. Callers get a uri or null
 * through OnFileResult, and cancelling the chooser calls only the dismiss listener.
 */
package com.galbeto.fauna.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.galbeto.fauna.util.FileUtils;

import java.io.File;

/**
 * Lets a web page's file input take a photo or pick an image. The host activity hands the results
 * of request codes 4097 (camera) and 4098 (album) to onActivityResult.
 */
public class Html5FilePicker {
    public static final int REQUEST_CODE_CAMERA = 4097;
    public static final int REQUEST_CODE_ALBUM = 4098;
    private final Activity activity;
    /**
     * Called only when the chooser is cancelled, not after a choice.
     */
    private MyDismiss dismissListener;
    /**
     * Set by takePhoto and read back on the camera result.
     */
    private File photoFile;

    public interface MyDismiss {
        void dismiss();
    }

    public interface OnFileResult {
        void onResult(Uri uri);
    }

    public Html5FilePicker(Activity activity) {
        this.activity = activity;
    }

    public void setDismissListener(MyDismiss listener) {
        dismissListener = listener;
    }

    /**
     * Offers camera or album; closing the dialog without a choice calls the dismiss listener.
     */
    public void show() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 opens the camera; the other item opens the gallery.
                        if (which == 0) {
                            takePhoto();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (dismissListener != null) {
                            dismissListener.dismiss();
                        }
                    }
                })
                .show();
    }

    private void takePhoto() {
        // The current time in milliseconds gives each shot its own name, html5_photo_<millis>.jpg.
        photoFile = new File(activity.getExternalCacheDir(), "html5_photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(photoFile, activity));
        // Lets the camera app write to the content uri it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Hands the taken photo's or the picked image's uri to the callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, OnFileResult callback) {
        // If this instance took no photo, camera results are ignored and the callback is not
        // called. A cancelled shot gives the callback null.
        if (requestCode == REQUEST_CODE_CAMERA && photoFile != null) {
            callback.onResult(resultCode == Activity.RESULT_OK ? Uri.fromFile(photoFile) : null);
        } else if (requestCode == REQUEST_CODE_ALBUM) {
            // Other request codes never reach the callback.
            callback.onResult(data == null ? null : data.getData());
        }
    }
}
