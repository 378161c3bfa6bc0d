package com.taobao.weex.ui.action;

import android.view.View;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): what the page declared for one component: its ref, attributes and the events it
 * listens to.
 */
public class BasicComponentData<T extends View> {
  private final String mRef;
  private final Map<String, Object> mAttrs = new LinkedHashMap<>();
  private final List<String> mEvents = new ArrayList<>();

  public BasicComponentData(String ref) {
    mRef = ref;
  }

  public String getRef() {
    return mRef;
  }

  public Map<String, Object> getAttrs() {
    return mAttrs;
  }

  public List<String> getEvents() {
    return mEvents;
  }
}
