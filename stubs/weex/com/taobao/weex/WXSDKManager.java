package com.taobao.weex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): finds the live instances by id (an instance joins when created and leaves when destroyed).
 */
public class WXSDKManager {
  private static final WXSDKManager INSTANCE = new WXSDKManager();
  private final Map<String, WXSDKInstance> instances = new ConcurrentHashMap<>();

  public static WXSDKManager getInstance() {
    return INSTANCE;
  }

  public WXSDKInstance getSDKInstance(String instanceId) {
    return instanceId == null ? null : instances.get(instanceId);
  }

  void add(WXSDKInstance instance) {
    instances.put(instance.getInstanceId(), instance);
  }

  void remove(WXSDKInstance instance) {
    instances.remove(instance.getInstanceId());
  }
}
