/*
 * Drives the photo picker through its grid, its full-size preview and the camera. Each test fills
 * the test gallery with three solid-colour JPEGs and opens SelectPhotosActivity with a picture
 * limit and an upload type. It taps views, running the main looper after each tap, then reads the
 * result the picker sets before finishing. The preview is built from the intent the picker
 * started, and its result intent is fed back to the picker to play returning from it.
 */
package com.galbeto.tauna.activity.common;

import static com.galbeto.tauna.activity.WeexPages.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.galbeto.tauna.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Native graphics mode gives Bitmap real pixels and real JPEG encoding, which the gallery files
 * and the photo written for the camera rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectPhotosActivityTest {
  private File red, green, blue;

  @Before
  public void gallery() throws Exception {
    // takePhoto puts each new file first, so after these three calls the gallery lists blue,
    // green, red: photo 0 is blue and photo 2 is red.
    TestGallery.reset();
    red = TestGallery.takePhoto("red", 40, 30, Color.RED);
    green = TestGallery.takePhoto("green", 40, 30, Color.GREEN);
    blue = TestGallery.takePhoto("blue", 40, 30, Color.BLUE);
  }

  /**
   * picNumber travels as a string. After setup has created, started and resumed the activity, the
   * extra idle runs whatever the picker posted to the main looper before the grid is inspected.
   */
  private static SelectPhotosActivity openPicker(String picNumber) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotosActivity.class)
        .putExtra("picNumber", picNumber).putExtra("uploadType", "avatar");
    ActivityController<SelectPhotosActivity> controller = Robolectric.buildActivity(SelectPhotosActivity.class, intent).setup();
    shadowOf(Looper.getMainLooper()).idle();
    return controller.get();
  }

  /** The grid cell of the gallery's n-th photo (the camera tile comes first). */
  private static View cell(SelectPhotosActivity picker, int photo) {
    // Child 0 is the camera tile, so photo n sits at child n+1; for example photo 2, red, is child
    // 3.
    return picker.gridView.getChildAt(photo + 1);
  }

  private static void tap(View view) {
    // The click runs at once, but anything it posts to the main looper only runs on the idle that
    // follows, before the next assertion.
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void photosArePickedPreviewedUnpickedAndHandedBack() {
    SelectPhotosActivity picker = openPicker("2");
    GridView grid = picker.gridView;
    // Three photos plus the camera tile.
    assertEquals(4, grid.getChildCount());
    tap(cell(picker, 0).findViewById(R.id.select_img));
    tap(cell(picker, 2).findViewById(R.id.select_img));
    // Picking blue and red fills the limit of 2, which the finish button shows as 2/2.
    assertEquals("完成(2/2)", picker.finishBtnx.getText().toString());

    tap(cell(picker, 2).findViewById(R.id.content_img));
    // The preview is started for a result; its intent is replayed into a real
    // SelectPhotosLargeActivity, whose result is later handed back to the picker.
    Intent preview = shadowOf(picker).getNextStartedActivityForResult().intent;
    SelectPhotosLargeActivity large = Robolectric.buildActivity(SelectPhotosLargeActivity.class, preview).setup().get();
    // Tapping red's picture opens the preview at index 2, and its counter shows that as 3 of the 3
    // photos.
    assertEquals(2, large.viewPager.getCurrentItem());
    assertNotNull(findText(large.getWindow().getDecorView(), "3/3"));
    // choose_img toggles the shown photo, here unpicking red, so only blue is handed back when
    // finish is tapped.
    tap(large.findViewById(R.id.choose_img));
    tap(large.findViewById(R.id.finish_btn));
    assertEquals(Activity.RESULT_OK, shadowOf(large).getResultCode());
    assertEquals(Arrays.asList(blue.getAbsolutePath()), shadowOf(large).getResultIntent().getSerializableExtra("pick_data"));

    // Handing the preview's result back ends the picker; with one photo left it answers with that
    // path as picUri along with the uploadType it was given.
    shadowOf(picker).receiveResult(preview, Activity.RESULT_OK, shadowOf(large).getResultIntent());
    assertTrue(picker.isFinishing());
    Intent answer = shadowOf(picker).getResultIntent();
    assertEquals(blue.getAbsolutePath(), answer.getStringExtra("picUri"));
    assertEquals("avatar", answer.getStringExtra("uploadType"));
  }

  @Test
  public void noMorePhotosThanAskedForArePicked() {
    SelectPhotosActivity picker = openPicker("2");
    tap(cell(picker, 0).findViewById(R.id.select_img));
    tap(cell(picker, 1).findViewById(R.id.select_img));
    tap(cell(picker, 2).findViewById(R.id.select_img));
    assertNotNull(findText(picker.getWindow().getDecorView(), "您最多只能选择2张照片"));
    // isImageSelected takes the gallery index; red, at index 2, was refused because the limit of 2
    // was already reached.
    assertFalse(picker.isImageSelected(2));

    tap(cell(picker, 0).findViewById(R.id.content_img));
    Intent preview = shadowOf(picker).getNextStartedActivityForResult().intent;
    SelectPhotosLargeActivity large = Robolectric.buildActivity(SelectPhotosLargeActivity.class, preview).setup().get();
    // Moving the pager to red and choosing it in the preview hits the same limit and shows a
    // message instead of picking.
    large.viewPager.setCurrentItem(2);
    tap(large.findViewById(R.id.choose_img));
    assertNotNull(findText(large.getWindow().getDecorView(), "最多只能选择2张照片"));
    tap(large.findViewById(R.id.finish_btn));
    // The preview keeps the order the photos were picked in, blue then green.
    assertEquals(new ArrayList<>(Arrays.asList(blue.getAbsolutePath(), green.getAbsolutePath())),
        shadowOf(large).getResultIntent().getSerializableExtra("pick_data"));

    shadowOf(picker).receiveResult(preview, Activity.RESULT_OK, shadowOf(large).getResultIntent());
    Intent answer = shadowOf(picker).getResultIntent();
    // With two photos the picker answers with pickList and leaves picUri unset.
    assertNull(answer.getStringExtra("picUri"));
    assertEquals(Arrays.asList(blue.getAbsolutePath(), green.getAbsolutePath()), answer.getStringArrayListExtra("pickList"));
  }

  @Test
  public void photoTakenWithTheCameraIsHandedBack() throws Exception {
    SelectPhotosActivity picker = openPicker("1");
    // Tapping the camera tile asks for a photo with ACTION_IMAGE_CAPTURE and an output Uri the
    // picker chose.
    tap(picker.gridView.getChildAt(0));
    Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    // No camera activity runs here, so the test writes red's JPEG to the output Uri itself.
    try (OutputStream photo = picker.getContentResolver().openOutputStream(output)) {
      BitmapFactory.decodeFile(red.getPath()).compress(Bitmap.CompressFormat.JPEG, 90, photo);
    }

    // The result carries no data intent, so the picker can only find the photo at the output Uri
    // it chose.
    shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);

    String taken = shadowOf(picker).getResultIntent().getStringExtra("picUri");
    // The answer is a file path; a non-empty file shows the written JPEG arrived there.
    assertTrue(new File(taken).length() > 0);
  }
}
