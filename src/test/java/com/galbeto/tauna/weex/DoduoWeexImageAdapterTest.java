/*
 * Calls the image adapter the Weex SDK was initialised with, on image views laid out at 120 by 90,
 * for each URL form a page can use. Each imageListener call appends its success flag to finished,
 * in arrival order. The drawable and file forms are checked right after setImage. For base64 and
 * remote URLs the test waits, and it expects exactly two listener calls: a failure right after the
 * car-part URL, then success for the remote image.
 */
package com.galbeto.tauna.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.WeexPages;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DoduoWeexImageAdapterTest {
  private final IWXImgLoaderAdapter adapter = WXSDKEngine.getInitConfig().getImgAdapter();
  private final List<Boolean> finished = new ArrayList<>();
  private final WXImageStrategy strategy = new WXImageStrategy();

  @Before
  public void setUp() {
    WeexPages.resetServer();
    // The listener keeps only the success flag; the URL, view and extra are ignored.
    strategy.imageListener = (url, view, result, extra) -> finished.add(result);
  }

  /** An image view laid out on the page. */
  private static ImageView view() {
    ImageView view = new ImageView(RuntimeEnvironment.getApplication());
    // Gives the view a nonzero size, as it would have on a rendered page.
    view.layout(0, 0, 120, 90);
    return view;
  }

  private static byte[] png() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Encodes a real 4 by 3 RGB PNG with the JVM's ImageIO, so the bytes decode like a served
    // image.
    ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", out);
    return out.toByteArray();
  }

  /** The page's images load as base64 data, car parts, the app's own drawables, local files and URLs. */
  @Test
  public void imagesOfEveryKindLoad() throws Exception {
    ImageView base64 = view();
    // NO_WRAP keeps the base64 text free of line breaks inside the URL.
    adapter.setImage("base64://" + Base64.encodeToString(png(), Base64.NO_WRAP), base64, WXImageQuality.AUTO, strategy);

    ImageView part = view();
    // The car-part URL carries JSON. Its load is the first listener call and reports failure.
    adapter.setImage("carpart://{\"image\":\"P1-2\",\"partNo\":\"P1\"}", part, WXImageQuality.AUTO, strategy);
    assertEquals(false, finished.get(0));

    ImageView drawable = view();
    adapter.setImage("http://www.shop.example/appShop/images/native/icon_like_png.png", drawable, WXImageQuality.AUTO, strategy);
    // An http URL under appShop/images/native/ is served from the app's drawables by file name:
    // icon_like_png.png maps to R.drawable.icon_like_png.
    assertEquals(R.drawable.icon_like_png, shadowOf(drawable.getDrawable()).getCreatedFromResId());

    File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
    Files.write(file.toPath(), png());
    ImageView local = view();
    adapter.setImage("file://" + file.getPath(), local, WXImageQuality.AUTO, strategy);
    assertNotNull(((BitmapDrawable) local.getDrawable()).getBitmap());

    ImageView remote = view();
    adapter.setImage("http://www.shop.example/files/store/2001-1.png", remote, WXImageQuality.AUTO, strategy);
    // Waits both for the remote image's listener call and for the base64 image, which is set later
    // than setImage returns.
    WeexPages.waitFor(() -> finished.size() == 2 && base64.getDrawable() != null);
    assertEquals(true, finished.get(1));
    assertNotNull(((BitmapDrawable) remote.getDrawable()).getBitmap());
  }

  /** An image the server does not have reports failure to the page. */
  @Test
  public void missingImageReportsFailure() {
    // The stub server has no none.png, so the single listener call reports failure.
    adapter.setImage("http://www.shop.example/files/store/none.png", view(), WXImageQuality.AUTO, strategy);
    WeexPages.waitFor(() -> finished.size() == 1);
    assertEquals(false, finished.get(0));
  }
}
