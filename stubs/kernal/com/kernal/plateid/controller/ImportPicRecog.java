package com.kernal.plateid.controller;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Kernal plate recognition SDK (not served; a native engine with a licence check): recognition of
 * a picture file. The licence / device-code check always refuses here, so no plate is recognised: the result is an
 * empty array.
 */
public class ImportPicRecog {
  public ImportPicRecog(Activity activity) {
  }

  public String[] recogPicResults(String picturePath) {
    Log.w("ImportPicRecog", "no licence: nothing recognised in " + picturePath);
    return new String[0];
  }

  public void releaseService() {
  }
}
