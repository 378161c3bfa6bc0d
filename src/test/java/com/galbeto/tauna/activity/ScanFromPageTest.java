/*
 * Tests the scan event from a page. scanFrom fires the event, checks that CaptureActivity was
 * started for a result, and then clears the recorded starts. This way a later
 * getNextStartedActivity sees only what the scan result opens. Results reach the page either as
 * the scanner's activity result, after TestCamera shows it a code, or as a SCAN_RESULT_ACTION
 * broadcast sent with the app's broadcast permission. answer builds the map the callback should
 * get. In these tests processed is true when the app opened a screen for the code and false when
 * it left the code to the page.
 */
package com.galbeto.tauna.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galbeto.fauna.scanner.CaptureActivity;
import com.galbeto.fauna.scanner.ScannerUtils;
import com.galbeto.fauna.scanner.TestCamera;
import com.galbeto.tauna.activity.common.WebPageActivity;
import com.galbeto.tauna.config.Constants;
import com.google.zxing.BarcodeFormat;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.SimpleJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** A page asks for a scan; what the scanner reads comes back to the page or opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanFromPageTest {

  /** The page's scan event: the scanner it opens, with the page's callback waiting. */
  private static ShadowActivity.IntentForResult scanFrom(WeexActivity page, SimpleJSCallback callback) {
    new WXSDKInstance(page).callModuleMethod("event", "async", "scan", new HashMap<String, Object>(), callback);
    ShadowActivity.IntentForResult scanner = shadowOf(page).getNextStartedActivityForResult();
    assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
    // Without clearing, the scanner's own start would be returned at 648 or 662 and would break
    // the null check at 673.
    shadowOf(page).clearNextStartedActivities();
    return scanner;
  }

  private static Map<String, Object> answer(Object scanned, boolean processed) {
    Map<String, Object> answer = new HashMap<>();
    answer.put("strScanned", scanned);
    answer.put("processed", processed);
    return answer;
  }

  @Test
  public void scannedTextComesBackToThePage() throws Exception {
    WeexActivity page = Robolectric.buildActivity(WeexActivity.class).setup().get();
    SimpleJSCallback callback = new SimpleJSCallback();
    ShadowActivity.IntentForResult asked = scanFrom(page, callback);

    CaptureActivity scanner = TestCamera.openScanner(asked.intent);
    TestCamera.show(scanner, "SQCD-4711", BarcodeFormat.QR_CODE);
    // Plain text goes back through the scanner's result code and intent, and the page's callback
    // answers with processed false.
    shadowOf(page).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

    assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
    assertEquals(answer("SQCD-4711", false), callback.getReceived().get(0));
  }

  @Test
  public void scannedWebAddressOpensTheWebPage() throws Exception {
    WeexActivity page = Robolectric.buildActivity(WeexActivity.class).setup().get();
    SimpleJSCallback callback = new SimpleJSCallback();
    CaptureActivity scanner = TestCamera.openScanner(scanFrom(page, callback).intent);
    TestCamera.show(scanner, "https://www.shop.example/store/101", BarcodeFormat.QR_CODE);
    // Idling runs the scanner's handling, which starts the web page for the address.
    ShadowLooper.idleMainLooper();

    Intent web = shadowOf(page).getNextStartedActivity();
    assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
    // The scanned address is passed unchanged as webUrl, and the callback reports it as processed.
    assertEquals("https://www.shop.example/store/101", web.getStringExtra("webUrl"));
    assertEquals(answer("https://www.shop.example/store/101", true), callback.getReceived().get(0));
  }

  @Test
  public void scannedPageLinksOpenTheirPageAndBindingCodesAreLeftToThePage() {
    WeexActivity page = Robolectric.buildActivity(WeexActivity.class).setup().get();
    SimpleJSCallback opened = new SimpleJSCallback();
    scanFrom(page, opened);
    // The name parameter becomes the pageId, and the URL-encoded params become initParams:
    // %7B%22id%22%3A101%7D decodes to {"id":101}.
    String link = "http://www.shop.example/files/weex/storeHome.weex.js?name=storeHome&params=%7B%22id%22%3A101%7D";
    // The result is broadcast directly, the same route the scanner's result can take, without
    // opening a scanner.
    page.sendBroadcast(new Intent(ScannerUtils.SCAN_RESULT_ACTION).putExtra("webUrl", link), Constants.instance.getBroadcastPermission());
    ShadowLooper.idleMainLooper();
    Intent next = shadowOf(page).getNextStartedActivity();
    assertEquals(WeexActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("storeHome", next.getStringExtra("pageId"));
    assertEquals("{\"id\":101}", next.getStringExtra("initParams"));
    assertEquals(answer(link, true), opened.getReceived().get(0));

    SimpleJSCallback left = new SimpleJSCallback();
    // A second scan on the same page uses a new callback; scanFrom clears the starts again.
    scanFrom(page, left);
    String binding = "https://www.shop.example/fauna/robot/binding?code=R2";
    page.sendBroadcast(new Intent(ScannerUtils.SCAN_RESULT_ACTION).putExtra("webUrl", binding), Constants.instance.getBroadcastPermission());
    ShadowLooper.idleMainLooper();
    // For a binding link no screen is started, and the page gets it with processed false.
    assertNull(shadowOf(page).getNextStartedActivity());
    assertEquals(answer(binding, false), left.getReceived().get(0));
  }
}
