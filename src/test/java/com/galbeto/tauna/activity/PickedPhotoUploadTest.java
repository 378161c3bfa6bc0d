/*
 * Drives the selectImage event end to end with Robolectric's native graphics. The page starts the
 * photo picker for a result, the test opens it with that intent and selects a photo, and the
 * picker's result is handed back to the page. The page then starts uCrop, TestUCrop supplies the
 * crop result, and the app compresses and uploads the image to the stub server. uploads reads back
 * what the server received, so the assertions check the file the server actually stored. The
 * second test skips the picker, feeds a result straight to the page and makes the upload call
 * fail.
 */
package com.galbeto.tauna.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.common.SelectPhotosActivity;
import com.galbeto.tauna.activity.common.TestGallery;
import com.galbeto.tauna.activity.common.TestUCrop;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A page's photo is picked, cropped with uCrop and compressed as its upload type asks, then sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickedPhotoUploadTest {

  private static JsonArray uploads() {
    // The stub server returns its received uploads as a JSON array, oldest first as read by get(0)
    // below.
    return new JsonParser().parse(WeexPages.stub("GET", "/stub/uploads", null)).getAsJsonArray();
  }

  @Before
  public void server() throws Exception {
    WeexPages.resetServer();
    // TestGallery keeps photos between tests, so it is reset before each test.
    TestGallery.reset();
  }

  @Test
  public void avatarIsCroppedSquareCompressedAndUploaded() throws Exception {
    // A 1500 x 2000 portrait photo, so cropping must change both its shape and its size.
    TestGallery.takePhoto("portrait", 1500, 2000, Color.MAGENTA);
    // The types the metadata refresh stores (seed of the stand-in back end): avatars 800 x 800, 300 KB, cropped.
    SharedPreferencesManager.getInstance().setUploadPhotoType("[{\"uploadType\":\"avatar\",\"maxWidth\":800,\"maxHeight\":800,"
        + "\"maxFileSize\":300,\"compressionQuality\":0.8,\"needCrop\":true,\"needEdit\":false}]");
    WeexActivity page = Robolectric.buildActivity(WeexActivity.class).setup().get();
    SimpleJSCallback callback = new SimpleJSCallback();
    Map<String, Object> params = new HashMap<>();
    params.put("count", 1);
    params.put("folderName", "avatar");
    params.put("uploadType", "avatar");
    // The page's callback is the only way the test learns that the flow has finished.
    new WXSDKInstance(page).callModuleMethod("event", "async", "selectImage", params, callback);

    IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
    SelectPhotosActivity picker = Robolectric.buildActivity(SelectPhotosActivity.class, pick.intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // Selects the second grid cell, then confirms with the finish button so the picker sets its
    // result.
    picker.gridView.getChildAt(1).findViewById(R.id.select_img).performClick();
    picker.findViewById(R.id.finish_btn).performClick();
    // receiveResult passes the picker's result code and intent to the page as Android would.
    shadowOf(page).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

    IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
    assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
    assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
    // The crop's maximum width of 800 comes from maxWidth in the avatar upload type.
    assertEquals(800, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
    shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, TestUCrop.cropAsAsked(crop.intent));
    // The callback is answered only after the upload, so waiting for it also waits for the server.
    WeexPages.waitFor(() -> !callback.getReceived().isEmpty());

    JsonObject upload = uploads().get(0).getAsJsonObject();
    assertEquals("avatar", upload.getAsJsonObject("fields").get("folderName").getAsString());
    // maxFileSize 300 is taken as KB: the stored file must be at most 307200 bytes.
    assertTrue(upload.get("size").getAsLong() <= 300 * 1024);
    BitmapFactory.Options sent = new BitmapFactory.Options();
    // Bounds-only decoding reads the stored image's size without its pixels. The square crop
    // scaled to 800 gives 800 x 800.
    sent.inJustDecodeBounds = true;
    try (InputStream in = new URL(upload.get("url").getAsString()).openStream()) {
      BitmapFactory.decodeStream(in, null, sent);
    }
    assertEquals(800, sent.outWidth);
    assertEquals(800, sent.outHeight);
    // The page gets a list holding the uploaded file's URL.
    assertEquals(List.of(upload.get("url").getAsString()), callback.getReceived().get(0));
  }

  @Test
  public void aFailedUploadStillAnswersThePage() throws Exception {
    // The stub makes the common/uploadPic call answer code -1.
    WeexPages.stub("GET", "/stub/fail?api=common/uploadPic&code=-1&errorMsg=x", null);
    WeexActivity page = Robolectric.buildActivity(WeexActivity.class).setup().get();
    SimpleJSCallback callback = new SimpleJSCallback();
    new WXSDKInstance(page).callModuleMethod("event", "async", "selectImage", new HashMap<>(Map.of("count", 1, "folderName", "shop")), callback);
    IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
    // A result with the default upload type and the URI of a 40 x 30 photo stands in for the
    // picker.
    shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("uploadType", "default")
        .putExtra("picUri", Uri.fromFile(TestGallery.takePhoto("shop", 40, 30, Color.GREEN)).toString()));
    WeexPages.waitFor(() -> !callback.getReceived().isEmpty());
    // Even when the upload fails, the callback gets an empty list, so the page is answered rather
    // than left waiting.
    assertEquals(List.of(), callback.getReceived().get(0));
  }
}
