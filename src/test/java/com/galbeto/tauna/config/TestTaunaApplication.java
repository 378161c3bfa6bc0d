package com.galbeto.tauna.config;

import com.squareup.leakcanary.internal.LeakCanaryInternals;

/**
 * The application Robolectric makes for the tests (its "Test" + application-class convention):
 * TaunaApplication, made anew for each test within one JVM, where a device makes it once per
 * process. LeakCanary refuses a second install in a process, so the last test's watcher is let go
 * first.
 */
public class TestTaunaApplication extends TaunaApplication {
  @Override
  public void onCreate() {
    LeakCanaryInternals.installedRefWatcher = null;
    super.onCreate();
  }
}
