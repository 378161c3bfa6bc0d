package com.kernal.smartvision.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Kernal VIN recognition SDK (not served; a native engine with a licence check): the screen that
 * recognises a VIN in a picture the user picks. The licence / device-code check always refuses here, so it
 * finishes at once with an empty "recogResult" (nothing recognised).
 */
public class PictureRecogActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.w("PictureRecogActivity", "no licence: nothing recognised");
    setResult(RESULT_OK, new Intent().putExtra("recogResult", ""));
    finish();
  }
}
