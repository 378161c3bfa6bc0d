package com.galbeto.tauna.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbeto.fauna.weex.bean.WeexFileInfo;
import com.google.gson.Gson;
import com.taobao.weex.WXSDKInstance;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the tests share: the stand-in server's control paths, opening Weex pages, waiting, a view found by its text. */
public final class WeexPages {
  private WeexPages() {
  }

  /** Starts the stand-in server and puts it back to its seed. */
  public static void resetServer() {
    StubServer.ensureStarted();
    stub("GET", "/stub/reset", null);
  }

  /** Calls a path of the stand-in server (control paths under /stub/) and gives the body. */
  public static String stub(String method, String path, String body) {
    try {
      HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
      c.setRequestMethod(method);
      if (body != null) {
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
          out.write(body.getBytes(StandardCharsets.UTF_8));
        }
      }
      try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The server's current entry for a bundle. */
  public static WeexFileInfo bundle(String name) {
    for (WeexFileInfo info : new Gson().fromJson(stub("GET", "/stub/weex", null), WeexFileInfo[].class)) {
      if (info.getName().equals(name)) {
        return info;
      }
    }
    return null;
  }

  /** Runs the main looper (and lets the app's threads and the server work) until done, at most 60 s. */
  public static void waitFor(BooleanSupplier done) {
    long end = System.currentTimeMillis() + 60000;
    Shadows.shadowOf(Looper.getMainLooper()).idle();
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
      Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue("waited 60 s in vain", done.getAsBoolean());
  }

  /** Opens a page as the app starts it: created, started and resumed. */
  public static <T extends Activity> T open(Class<T> type, Intent intent) {
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  public static <T extends Activity> T open(Class<T> type, String pageId) {
    return open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("pageId", pageId));
  }

  /** The page's Weex instance. */
  public static WXSDKInstance instance(WeexActivity page) {
    return WeexActivity.Companion.getWeexInstance(page);
  }

  /** Opens a page and waits until it has rendered the bundle it downloads. */
  public static <T extends WeexActivity> T rendered(Class<T> type, String pageId) {
    T page = open(type, pageId);
    waitFor(() -> instance(page) != null && instance(page).getTemplate() != null);
    return page;
  }

  /** The first view under root showing that text, or null. */
  public static View findText(View root, String text) {
    if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
      return root;
    }
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View found = findText(((ViewGroup) root).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
