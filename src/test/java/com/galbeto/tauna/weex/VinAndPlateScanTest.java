/*
 * Drives the VIN and plate components of a weex page through their host views, with no bundle
 * rendered. Each test builds a WeexActivity, wraps it in a new WXSDKInstance and creates the
 * component listening for scanResult. The recognition, picker and crop screens are built from the
 * intents the page starts, and their results are handed back by hand. The last fired event is then
 * compared with a map of scanType plus a code, which is empty when the recognition engine refuses
 * for lack of a licence.
 */
package com.galbeto.tauna.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbeto.fauna.vincode.PlateView;
import com.galbeto.fauna.vincode.R;
import com.galbeto.fauna.vincode.VinCodeView;
import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.activity.common.SelectPhotosActivity;
import com.galbeto.tauna.activity.common.TestGallery;
import com.galbeto.tauna.activity.common.TestUCrop;
import com.kernal.smartvision.activity.PictureRecogActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The VIN and plate views of a page, ending at the OCR engine's licence refusal. */
@RunWith(RobolectricTestRunner.class)
public class VinAndPlateScanTest {

  /**
   * Runs the tasks queued on the main looper, such as the delivery of activity results and events.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Builds the params a scanResult event is expected to carry: scanResult("vinCode", "") gives
   * {scanType=vinCode, vinCode=""}.
   */
  private static Map<String, Object> scanResult(String scanType, String code) {
    Map<String, Object> result = new HashMap<>();
    result.put("scanType", scanType);
    result.put(scanType, code);
    return result;
  }

  /**
   * Takes the most recent event and expects at least one; an empty list throws
   * IndexOutOfBoundsException.
   */
  private static WXSDKInstance.FiredEvent lastEvent(WXSDKInstance page) {
    List<WXSDKInstance.FiredEvent> events = page.getFiredEvents();
    return events.get(events.size() - 1);
  }

  /**
   * Taps the button, then checks that its drawable was created from the given resource, which is
   * how the flash state is seen.
   */
  private static void tapped(ImageView button, int icon) {
    button.performClick();
    assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void vinFromAPhotoEndsAtTheLicenceRefusalOnThePage() {
    WeexActivity page = Robolectric.buildActivity(WeexActivity.class).setup().get();
    WXSDKInstance instance = new WXSDKInstance(page);
    VinCodeView view = ((VinCodeComponent) instance.createComponent("vinCode", null, null, Collections.singleton("scanResult"))).getHostView();
    tapped(view.findViewById(R.id.iv_camera_flash), R.drawable.flash_on);
    // A second tap switches the flash icon back, so the button toggles.
    tapped(view.findViewById(R.id.iv_camera_flash), R.drawable.flash_off);

    view.findViewById(R.id.choose_photo).performClick();
    IntentForResult recognition = shadowOf(page).getNextStartedActivityForResult();
    assertEquals(PictureRecogActivity.class.getName(), recognition.intent.getComponent().getClassName());
    // Resolving the intent shows that the recognition screen is declared in the manifest.
    assertNotNull(page.getPackageManager().resolveActivity(recognition.intent, 0));
    Activity engine = Robolectric.buildActivity(PictureRecogActivity.class, recognition.intent).setup().get();
    // The engine screen's result, which has no recognized code, is handed back to the page.
    shadowOf(page).receiveResult(recognition.intent, shadowOf(engine).getResultCode(), shadowOf(engine).getResultIntent());
    idle();

    assertEquals("scanResult", lastEvent(instance).type);
    // The page still gets a scanResult event, with an empty vinCode.
    assertEquals(scanResult("vinCode", ""), lastEvent(instance).params);
  }

  @Test
  public void vinParseEndsAtTheLicenceRefusal() {
    WeexActivity page = Robolectric.buildActivity(WeexActivity.class).setup().get();
    SimpleJSCallback callback = new SimpleJSCallback();
    // Calls parseVin directly on the event module of a bare instance, with no rendered page.
    new WXSDKInstance(page).callModuleMethod("event", "async", "parseVin",
        Collections.singletonMap("vinCode", "LSVAU2180N2183294"), callback);
    // The only answer is a map with success set to "N".
    assertEquals(Collections.singletonMap("success", "N"), callback.getReceived().get(0));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void platePhotoIsPickedCroppedCompressedAndEndsAtTheLicenceRefusal() throws Exception {
    TestGallery.reset();
    // A 1200 × 900 photo, large enough for the crop and the compression to change the stored size.
    TestGallery.takePhoto("plate", 1200, 900, Color.BLUE);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    WeexActivity page = Robolectric.buildActivity(WeexActivity.class).setup().get();
    WXSDKInstance instance = new WXSDKInstance(page);
    PlateView view = ((PlateComponent) instance.createComponent("plateNumber", null, null, Collections.singleton("scanResult"))).getHostView();
    // Over the preview and the viewfinder: choose photo, flash, shutter, zoom bars.
    ViewGroup controls = (ViewGroup) view.getChildAt(2);
    // Child 1 of the controls is the flash button.
    tapped((ImageView) controls.getChildAt(1), R.drawable.flash_on);

    // Child 0 opens the photo picker.
    controls.getChildAt(0).performClick();
    IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
    assertEquals(SelectPhotosActivity.class.getName(), pick.intent.getComponent().getClassName());
    SelectPhotosActivity picker = Robolectric.buildActivity(SelectPhotosActivity.class, pick.intent).setup().get();
    idle();
    picker.gridView.getChildAt(1).findViewById(com.galbeto.tauna.R.id.select_img).performClick();
    // The finish button is looked up by its ID in the app's resources, since the view classes here
    // come from the vincode package's R.
    picker.findViewById(com.galbeto.tauna.R.id.finish_btn).performClick();
    shadowOf(page).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

    // After the pick, the page asks for a crop screen before anything is recognized.
    IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
    assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
    // TestUCrop.cropAsAsked builds the crop result from the options in the request.
    shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, TestUCrop.cropAsAsked(crop.intent));
    idle();

    File compressed = new File(page.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "fleetImages/PlatePhoto.jpg");
    BitmapFactory.Options size = new BitmapFactory.Options();
    size.inJustDecodeBounds = true;
    // inJustDecodeBounds reads only the image size, without decoding the pixels.
    BitmapFactory.decodeFile(compressed.getPath(), size);
    assertEquals(1200, size.outWidth);
    // The stored image is 1200 × 675 (675 = 1200 × 9 / 16), so it reflects the crop and not the
    // 1200 × 900 original.
    assertEquals(675, size.outHeight);
    assertEquals("scanResult", lastEvent(instance).type);
    assertEquals(scanResult("plateNumber", ""), lastEvent(instance).params);
  }

  @Test
  public void livePlateResultReachesThePageWhichStaysOpen() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    WeexActivity page = Robolectric.buildActivity(WeexActivity.class).setup().get();
    WXSDKInstance instance = new WXSDKInstance(page);
    PlateView view = ((PlateComponent) instance.createComponent("plateNumber", null, null, Collections.singleton("scanResult"))).getHostView();

    // Hands a recognized plate to the view as live scanning would, with no broadcast involved.
    view.getResultFinish(page, new String[]{"浙A12345"}, 0, "");
    idle();

    assertEquals(scanResult("plateNumber", "浙A12345"), lastEvent(instance).params);
    // The hosting screen stays open after the result.
    assertFalse(page.isFinishing());
  }
}
