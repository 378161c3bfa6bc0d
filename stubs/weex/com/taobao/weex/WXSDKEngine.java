/*
 * Holds the engine state in static fields shared by every instance. isInitialized tests only the
 * application, so initializing with a null application reads as not initialized. Registering a
 * name again replaces the earlier class.
 */
package com.taobao.weex;

import android.app.Application;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): keeps the init config and the registered module and component classes, which the
 * stand-in's "JS side" (WXSDKInstance.callModuleMethod / createComponent) looks up by name.
 */
public class WXSDKEngine {
  private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
  private static final Map<String, Class<? extends WXComponent>> components = new HashMap<>();
  private static Application application;
  private static InitConfig initConfig;

  public static void initialize(Application app, InitConfig config) {
    application = app;
    initConfig = config;
  }

  public static boolean isInitialized() {
    return application != null;
  }

  public static Application getApplication() {
    return application;
  }

  public static InitConfig getInitConfig() {
    return initConfig;
  }

  public static void registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
    if (name == null || name.isEmpty() || moduleClass == null) {
      throw new WXException("invalid module registration: " + name);
    }
    modules.put(name, moduleClass);
  }

  public static void registerComponent(String type, Class<? extends WXComponent> componentClass) throws WXException {
    if (type == null || type.isEmpty() || componentClass == null) {
      throw new WXException("invalid component registration: " + type);
    }
    components.put(type, componentClass);
  }

  public static Class<? extends WXModule> getModuleClass(String name) {
    return modules.get(name);
  }

  public static Class<? extends WXComponent> getComponentClass(String type) {
    return components.get(type);
  }
}
