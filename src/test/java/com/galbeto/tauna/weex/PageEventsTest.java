/*
 * Sends page-changing events and checks the intent each one starts, which activities finish, and
 * which global events a page receives. push wraps pushVC's params in a map and returns the next
 * started intent, or null when nothing was started. globalEvents lists the types of an instance's
 * global fired events in order, which shows that an event fired exactly once.
 */
package com.galbeto.tauna.weex;

import static com.galbeto.tauna.activity.WeexPages.instance;
import static com.galbeto.tauna.activity.WeexPages.rendered;
import static com.galbeto.tauna.activity.WeexPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.easemob.chat.ui.ChatActivity;
import com.easemob.chat.ui.ChatConversationActivity;
import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.activity.common.PhotoGalleryActivity;
import com.galbeto.tauna.activity.common.WebPageActivity;
import com.galbeto.tauna.activity.store.ModifyStoreAddressActivity;
import com.galbeto.tauna.activity.store.StoreNavigateActivity;
import com.galbeto.tauna.config.Constants;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.stand_in.ImServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The events that open and close pages. */
public class PageEventsTest extends WeexPageTestCase {

  /** pushVC as the page sends it: the name of the target and its params. */
  private Intent push(String name, Object... params) {
    send("pushVC", "name", name, "params", map(params));
    return nextStarted();
  }

  private static String target(Intent intent) {
    return intent.getComponent().getClassName();
  }

  private List<String> globalEvents(WXSDKInstance instance) {
    List<String> types = new ArrayList<>();
    for (WXSDKInstance.FiredEvent event : instance.getFiredEvents()) {
      if (event.global) {
        types.add(event.type);
      }
    }
    return types;
  }

  @Test
  public void pushVCOpensEachTarget() throws Exception {
    ImServer.reset();
    // ImServer is reset and a user logged in, with idle letting the login finish, before the chat
    // target is pushed.
    TIMManager.getInstance().login("sqcd_13800000001", "sig", (TIMCallBack) null);
    idle();
    Intent chat = push("chat", "imUsername", "sqcd_13900000002", "nickName", "李师傅");
    assertEquals(ChatActivity.class.getName(), target(chat));
    // The page's imUsername arrives as the userId extra.
    assertEquals("sqcd_13900000002", chat.getStringExtra("userId"));
    assertEquals(ChatConversationActivity.class.getName(), target(push("conversationList")));

    Intent store = push("storeNavigate", "rayStoreId", 2001);
    assertEquals(StoreNavigateActivity.class.getName(), target(store));
    // The int 2001 sent by the page arrives as a long extra.
    assertEquals(2001L, store.getLongExtra("rayStoreId", 0));
    Intent web = push("openUrl", "url", "http://www.shop.example/fauna/help.html");
    assertEquals(WebPageActivity.class.getName(), target(web));
    assertEquals("http://www.shop.example/fauna/help.html", web.getStringExtra("webUrl"));
    Intent gallery = push("browseImages", "imageList", Arrays.asList("http://a/1.png", "http://a/2.png"), "currentIndex", 1);
    assertEquals(PhotoGalleryActivity.class.getName(), target(gallery));
    // imageList and currentIndex are renamed to the imgList and currentPos extras.
    assertEquals(Arrays.asList("http://a/1.png", "http://a/2.png"), gallery.getStringArrayListExtra("imgList"));
    assertEquals(1, gallery.getIntExtra("currentPos", 0));
    Intent browser = push("browser", "url", "http://www.shop.example/");
    // browser opens the URL as intent data in the com.android.browser package.
    assertEquals("com.android.browser", browser.getComponent().getPackageName());
    assertEquals("http://www.shop.example/", browser.getDataString());

    Intent page = push("storeInfo.weex.js", "storeId", 101);
    assertEquals(WeexActivity.class.getName(), target(page));
    assertEquals("storeInfo.weex.js", page.getStringExtra("pageId"));
    // A bundle name as the target opens WeexActivity with that name as pageId and the params
    // serialised to JSON: {"storeId":101}.
    assertEquals("{\"storeId\":101}", page.getStringExtra("initParams"));
  }

  @Test
  public void aSecondTapWithinASecondOpensTheStoreOnce() throws Exception {
    assertEquals(StoreNavigateActivity.class.getName(), target(push("storeNavigate", "rayStoreId", 2001)));
    Thread.sleep(100);
    // A second push 100 ms later, inside one second, starts nothing, so push returns null.
    assertNull(push("storeNavigate", "rayStoreId", 2001));
  }

  @Test
  public void addressMapAnswersThePickedAddress() throws Exception {
    SimpleJSCallback callback = new SimpleJSCallback();
    // A callback is passed because addressMap answers the page only once the picker returns.
    page.callModuleMethod("event", "async", "pushVC", map("name", "addressMap"), callback);
    ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(ModifyStoreAddressActivity.class.getName(), target(picker.intent));
    assertEquals(Constants.INSTANCE.getSELECT_ADDRESS_REQUEST_CODE(), picker.requestCode);
    // The picker's result is delivered by hand. Its address extra reaches the callback as the
    // single value received.
    shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("address", "文三路100号"));
    assertEquals(Collections.singletonList("文三路100号"), callback.getReceived());
  }

  @Test
  public void popVCClosesAsManyPagesAsThePageSays() throws Exception {
    WeexActivity second = rendered(WeexActivity.class, "home.weex.js");
    WeexActivity third = rendered(WeexActivity.class, "home.weex.js");
    // With two pages pushed on top, closePageNum 2 finishes those two and leaves the first
    // activity open.
    instance(third).callModuleMethod("event", "async", "popVC", map("closePageNum", 2), new SimpleJSCallback());
    assertTrue(third.isFinishing());
    assertTrue(second.isFinishing());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void backToMainMakesThePageHearTheReturnFromTheSubTask() {
    send("backToMain");
    // backToMain on its own fires nothing. The page hears backToMainTask only after the
    // BACK_TO_MAIN_ACTION broadcast, and idle delivers it.
    activity.sendLocalBroadcast(new Intent(Constants.INSTANCE.getBACK_TO_MAIN_ACTION()));
    idle();
    assertEquals(Collections.singletonList("backToMainTask"), globalEvents(page));
  }

  @Test
  public void pagesThatTakeTheBackKeyGetItAsAnEvent() throws Exception {
    WeexActivity second = rendered(WeexActivity.class, "home.weex.js");
    for (String event : new String[] {"disablePhysicalBack", "handleBackPressed"}) {
      // disablePhysicalBack is tried on the first page and handleBackPressed on the second. Each
      // keeps its screen open and turns the back key into one onBackPressed event.
      WeexActivity screen = event.equals("disablePhysicalBack") ? activity : second;
      instance(screen).callModuleMethod("event", "async", event, map(), new SimpleJSCallback());
      screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      assertFalse(screen.isFinishing());
      assertEquals(Collections.singletonList("onBackPressed"), globalEvents(instance(screen)));
    }
  }

  @Test
  public void reloadRendersThePageInANewInstance() throws Exception {
    send("reload");
    // The old instance is destroyed and replaced. The wait ends once the new one has its template.
    assertTrue(page.isDestroy());
    assertNotSame(page, instance(activity));
    waitFor(() -> instance(activity).getTemplate() != null);
  }
}
