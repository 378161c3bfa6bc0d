package com.galbeto.tauna.config;

import android.support.v4.content.FileProvider;

import com.galbeto.tauna.util.DoduoCommonUtil;
import com.galbeto.tauna.util.DoduoErrorHandler;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application Robolectric makes for the tests (its "Test" + application-class convention):
 * TaunaApplication, made anew for each test within one JVM, where a device makes it once per
 * process, in one data folder. LeakCanary refuses a second install in a process, so the last
 * test's watcher is let go first; FileProvider keeps the folders it resolved, so the last test's
 * (another data folder) are forgotten, and so is the common util (the last test's context and
 * click clock); the crash handler, made once per process, is put back in place of the default
 * handler Robolectric sets for each test.
 */
public class TestTaunaApplication extends TaunaApplication {
  @Override
  public void onCreate() {
    LeakCanaryInternals.installedRefWatcher = null;
    try {
      Field cache = FileProvider.class.getDeclaredField("sCache");
      cache.setAccessible(true);
      ((Map<?, ?>) cache.get(null)).clear();
      Field util = DoduoCommonUtil.class.getDeclaredField("cachedInstance");
      util.setAccessible(true);
      util.set(null, null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    super.onCreate();
    Thread.setDefaultUncaughtExceptionHandler(DoduoErrorHandler.Companion.getInstance());
  }
}
