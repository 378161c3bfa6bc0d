/*
 * Checks what TaunaApplication's start leaves in place and how its logging and crash handling
 * behave, all under Robolectric. The first test reads the singletons, the Weex engine's registered
 * modules and components, the RxJava error handler and the default uncaught-exception handler. It
 * then drains the main looper to find the push-registration broadcast. Another test stores a user
 * and calls tryLoginChat. The last two write through LoganUtil or crash a worker thread, then poll
 * today's log file through logHolds until the text shows up.
 */
package com.galbeto.tauna.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galbeto.fauna.weex.component.EChartsComponent;
import com.galbeto.fauna.weex.component.MarqueeComponent;
import com.galbeto.fauna.weex.component.webview.WXWebViewModule;
import com.galbeto.tauna.api.entity.UserInfo;
import com.galbeto.tauna.util.DoduoCommonUtil;
import com.galbeto.tauna.util.DoduoErrorHandler;
import com.galbeto.tauna.util.log.LoganUtil;
import com.galbeto.tauna.weex.CarPartsComponent;
import com.galbeto.tauna.weex.DoduoWXWeb;
import com.galbeto.tauna.weex.DoduoWeexImageAdapter;
import com.galbeto.tauna.weex.DoduoWeexModule;
import com.galbeto.tauna.weex.PlateComponent;
import com.galbeto.tauna.weex.VinCodeComponent;
import com.google.gson.Gson;
import com.taobao.weex.WXSDKEngine;
import com.tencent.imsdk.TIMManager;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The application's start and its log and crash record. */
@RunWith(RobolectricTestRunner.class)
public class TaunaApplicationTest {
  /**
   * Robolectric builds the application anew before each test, so each test method sees a freshly
   * started instance. The cast holds because TestTaunaApplication extends TaunaApplication.
   */
  private final TaunaApplication app = (TaunaApplication) RuntimeEnvironment.getApplication();

  @Test
  public void theApplicationSetsUpEveryPartItNames() {
    // Static access through getInstance and getContext must reach this very object and its
    // application context, not another instance.
    assertSame(app, TaunaApplication.getInstance());
    assertSame(app.getApplicationContext(), app.getContext());
    assertNotNull(SharedPreferencesManager.getInstance());
    assertNotNull(DoduoCommonUtil.getInstance());
    assertNotNull(TIMManager.getInstance().getUserConfig()); // chat helper
    assertTrue(WXSDKEngine.isInitialized());
    assertTrue(WXSDKEngine.getInitConfig().getImgAdapter() instanceof DoduoWeexImageAdapter);
    assertEquals(DoduoWeexModule.class, WXSDKEngine.getModuleClass("event"));
    assertEquals(WXWebViewModule.class, WXSDKEngine.getModuleClass("webview"));
    assertEquals(DoduoWXWeb.class, WXSDKEngine.getComponentClass("web"));
    assertEquals(MarqueeComponent.class, WXSDKEngine.getComponentClass("marqueetext"));
    assertEquals(EChartsComponent.class, WXSDKEngine.getComponentClass("charts"));
    assertEquals(CarPartsComponent.class, WXSDKEngine.getComponentClass("drawpart"));
    assertEquals(VinCodeComponent.class, WXSDKEngine.getComponentClass("vinCode"));
    assertEquals(PlateComponent.class, WXSDKEngine.getComponentClass("plateNumber"));
    // For RxJava only presence is checked. The thread default must be a DoduoErrorHandler, which
    // TestTaunaApplication puts back after Robolectric resets it for each test.
    assertNotNull(RxJavaPlugins.getErrorHandler());
    assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DoduoErrorHandler);

    // the push registration reaches the app as its own broadcast
    shadowOf(Looper.getMainLooper()).idle();
    // The loop keeps the last matching broadcast, so with several registrations only the newest
    // one's registrationId is checked.
    Intent registered = null;
    for (Intent intent : shadowOf(app).getBroadcastIntents()) {
      if (Constants.INSTANCE.getPushRegisterSuccessAction().equals(intent.getAction())) {
        registered = intent;
      }
    }
    assertNotNull(registered);
    assertNotNull(registered.getStringExtra("registrationId"));
  }

  @Test
  public void aSignedInUserIsSignedInToImWhenTheChatLayerAsks() {
    SharedPreferencesManager.getInstance().setUserInfo(new Gson().fromJson(
        "{\"id\":10001,\"imUsername\":\"sqcd_13800000001\",\"imPassword\":\"im10001\"}", UserInfo.class));

    // Idling the main looper after the call lets any login work posted there run before the login
    // user is read.
    app.tryLoginChat();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("sqcd_13800000001", TIMManager.getInstance().getLoginUser());
  }

  private File todaysLog() {
    File dir = new File(app.getExternalFilesDir(null), "logan_v1");
    return new File(dir, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
  }

  /** Waits (up to 5 s) for the log file to hold text. */
  private boolean logHolds(String text) throws Exception {
    // 50 tries with a 100 ms sleep give the 5 s limit. The file is checked again on each pass
    // because it may not exist or hold the text yet when the write call returns.
    for (int i = 0; i < 50; i++) {
      if (todaysLog().exists()
          && new String(Files.readAllBytes(todaysLog().toPath()), StandardCharsets.UTF_8).contains(text)) {
        return true;
      }
      Thread.sleep(100);
    }
    return false;
  }

  @Test
  public void theLogFileIsWrittenThroughLogan() throws Exception {
    LoganUtil.INSTANCE.writeLog("order 42 paid", LoganUtil.LEVEL_INFO, true);

    assertTrue(logHolds("order 42 paid"));
  }

  @Test
  public void theCrashHandlerRecordsAnUncaughtExceptionAndHandsItOn() throws Exception {
    // The worker has no handler of its own, so its exception goes to the default handler. join
    // waits for the thread to end before the log is read.
    Thread worker = new Thread(() -> {
      throw new IllegalStateException("boom in worker");
    }, "worker");
    worker.start();
    worker.join();

    // The stack trace is recorded as well: its frames name this class through the lambda, so the
    // class name must appear in the file.
    assertTrue(logHolds("boom in worker"));
    assertTrue(logHolds("TaunaApplicationTest"));
    // handed on: the handler it replaced (Android's, here Robolectric's) reports the crash
    boolean reported = false;
    // The crash counts as handed on only if an AndroidRuntime entry carries a throwable with the
    // same message.
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      reported |= "AndroidRuntime".equals(item.tag) && item.throwable != null
          && "boom in worker".equals(item.throwable.getMessage());
    }
    assertTrue(reported);
  }
}
