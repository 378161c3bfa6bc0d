package com.galbeto.tauna.activity;

import static com.galbeto.tauna.activity.WeexPages.findText;
import static com.galbeto.tauna.activity.WeexPages.instance;
import static com.galbeto.tauna.activity.WeexPages.open;
import static com.galbeto.tauna.activity.WeexPages.rendered;
import static com.galbeto.tauna.activity.WeexPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galbeto.tauna.R;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WeexActivityTest {
  private static final String PAGE = "tauna/manage/deposit/rechargeSuccess.weex.js";

  @Before
  public void setUp() {
    org.robolectric.shadows.ShadowLog.stream = System.out;
    WeexPages.resetServer();
  }

  /** J18: a page by id, with the load bar up, is downloaded and rendered, and gets its init params. */
  @Test
  public void pageIsDownloadedAndRendered() throws Exception {
    android.content.Intent intent = new android.content.Intent(
        org.robolectric.RuntimeEnvironment.getApplication(), WeexActivity.class)
        .putExtra("pageId", PAGE).putExtra("initParams", "{\"orderId\":\"A7\"}");
    ActivityController<WeexActivity> controller = Robolectric.buildActivity(WeexActivity.class, intent).create();
    WeexActivity page = controller.get();
    assertTrue(page.getProgressVisible());
    assertEquals(View.VISIBLE, page.findViewById(R.id.progressBarContainer).getVisibility());
    controller.start().resume();

    waitFor(() -> instance(page) != null && instance(page).getTemplate() != null);
    WXSDKInstance weex = instance(page);
    assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/files/weex", PAGE)), "UTF-8"), weex.getTemplate());
    assertNotNull(findText(page.getWindow().getDecorView(), "rechargeSuccess.weex.js"));
    assertTrue(!page.getProgressVisible());
    WXSDKInstance.FiredEvent init = weex.getFiredEvents().get(0);
    assertEquals("initparams", init.type);
    assertEquals("A7", ((Map<?, ?>) init.params).get("orderId"));
  }

  /** J18: a page the server has no bundle for and the app ships none of shows the error dialog, which closes it. */
  @Test
  public void pageWithoutBundleShowsTheErrorAndCloses() {
    WeexActivity page = open(WeexActivity.class, "nothing.weex.js");
    waitFor(() -> ShadowDialog.getLatestDialog() != null);
    View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    assertNotNull(findText(dialog, "资源文件下载失败，请稍后再试"));
    findText(dialog, "确定").performClick();
    assertTrue(page.isFinishing());
  }
}
