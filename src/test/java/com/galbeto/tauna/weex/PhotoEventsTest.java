/*
 * Drives the selectImage and saveView events of a rendered weex page from start to finish. For
 * selectImage, photos are put in the test gallery and the event is sent. The picker screen the
 * page asks for is then built from the recorded intent, its items are tapped, and its result is
 * handed back to the page before the callback is awaited. For saveView, a marqueetext component
 * with a saveView attribute is created, which gives the event something to save as a PNG.
 */
package com.galbeto.tauna.weex;

import static com.galbeto.tauna.activity.WeexPages.findText;
import static com.galbeto.tauna.activity.WeexPages.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.common.SelectPhotosActivity;
import com.galbeto.tauna.activity.common.TestGallery;
import com.taobao.weex.bridge.SimpleJSCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** The events that pick, upload and save pictures. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEventsTest extends WeexPageTestCase {

  @Test
  public void selectImageUploadsThePickedPhotosAndAnswersTheirAddresses() throws Exception {
    // Empties the gallery so that only the two photos taken here are listed in the picker.
    TestGallery.reset();
    TestGallery.takePhoto("front", 40, 30, Color.RED);
    TestGallery.takePhoto("side", 40, 30, Color.BLUE);
    SimpleJSCallback callback = send("selectImage", "count", 2, "folderName", "storePic");
    ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
    // Robolectric does not start the requested screen by itself, so the picker is built from the
    // exact intent the page asked for.
    SelectPhotosActivity picker = Robolectric.buildActivity(SelectPhotosActivity.class, asked.intent).setup().get();
    idle();
    // Children 1 and 2 are the two seeded photos; child 0 is never tapped in these picker tests.
    picker.gridView.getChildAt(1).findViewById(R.id.select_img).performClick();
    picker.gridView.getChildAt(2).findViewById(R.id.select_img).performClick();
    picker.finishBtnx.performClick();
    // Results do not travel between Robolectric activities on their own, so the picker's result
    // code and intent are delivered to the page by hand.
    shadowOf(activity).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

    // await keeps running the looper until the callback has an answer; the first value is the list
    // of addresses.
    List<?> addresses = (List<?>) await(callback).getReceived().get(0);
    assertEquals(2, addresses.size());
    String uploads = stub("GET", "/stub/uploads", null);
    for (Object address : addresses) {
      // Every returned address has to appear as a "url" field in the server's upload record.
      assertTrue(uploads.contains("\"url\":\"" + address + "\""));
    }
    // The folder name sent with the event also has to reach the server.
    assertTrue(uploads.contains("storePic"));
  }

  @Test
  public void moreThanThreePhotosGoInBatchesOfThreeAndTheAnswerKeepsTheirOrder() throws Exception {
    TestGallery.reset();
    for (int i = 0; i < 4; i++) {
      TestGallery.takePhoto("photo" + i, 40, 30, Color.GREEN);
    }
    SimpleJSCallback callback = send("selectImage", "count", 4, "folderName", "storePic");
    ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
    SelectPhotosActivity picker = Robolectric.buildActivity(SelectPhotosActivity.class, asked.intent).setup().get();
    idle();
    for (int i = 1; i <= 4; i++) {
      picker.gridView.getChildAt(i).findViewById(R.id.select_img).performClick();
    }
    picker.finishBtnx.performClick();
    shadowOf(activity).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

    List<?> addresses = (List<?>) await(callback).getReceived().get(0);
    for (int i = 0; i < 4; i++) {
      // Address i has to end in "/(i+1).jpg", for example 0 → /1.jpg and 3 → /4.jpg, so the order
      // survives the split into batches.
      assertTrue(String.valueOf(addresses.get(i)).endsWith("/" + (i + 1) + ".jpg"));
    }
  }

  @Test
  public void saveViewWithoutAPathFindsTheMarkedComponentAndSaysWhenNoneIs() throws Exception {
    SimpleJSCallback none = send("saveView", "index", 2, "fileName", "card");
    // No component is marked with saveView 2 yet, so the page shows this text and the callback
    // stays empty.
    assertNotNull(findText(activity.getWindow().getDecorView(), "保存失败"));
    assertTrue(none.getReceived().isEmpty());
    // The saveView attribute is the integer 2, which matches the index sent with the event.
    page.createComponent("marqueetext", null, map("saveView", 2), null);
    idle();
    assertTrue(String.valueOf(await(send("saveView", "index", 2, "fileName", "card")).getReceived().get(0)).endsWith("card.png"));
  }

  @Test
  public void saveViewSavesTheComponentThePathLeadsToAsAPicture() throws Exception {
    // Here the attribute is the string "1" while the index sent is the integer 1.
    page.createComponent("marqueetext", null, map("saveView", "1"), null);
    idle();
    SimpleJSCallback callback = await(send("saveView", "index", 1, "fileName", "poster", "pathList", Arrays.asList(0)));
    String path = (String) callback.getReceived().get(0);
    assertTrue(path.endsWith("poster.png"));
    // Decoding the saved file and getting a non-zero width shows that a real image was written.
    assertTrue(BitmapFactory.decodeFile(path).getWidth() > 0);
  }
}
