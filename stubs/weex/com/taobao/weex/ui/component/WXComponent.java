package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.utils.WXReflectionUtils;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): base of native components. The renderer (WXSDKInstance.createComponent) builds one,
 * calls createView() for its host view, then updateProperties with the page's attributes: each
 * attribute that setProperty does not take goes to the @WXComponentProp setter of that name.
 */
public abstract class WXComponent<T extends View> {
  private final WXSDKInstance mInstance;
  private final WXVContainer mParent;
  private final BasicComponentData mBasicComponentData;
  private T mHost;
  private boolean mDestroyed;

  public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    mInstance = instance;
    mParent = parent;
    mBasicComponentData = basicComponentData;
  }

  protected abstract T initComponentHostView(Context context);

  public void createView() {
    if (mHost == null) {
      mHost = initComponentHostView(getContext());
    }
  }

  public T getHostView() {
    return mHost;
  }

  public WXSDKInstance getInstance() {
    return mInstance;
  }

  public String getInstanceId() {
    return mInstance == null ? null : mInstance.getInstanceId();
  }

  public Context getContext() {
    return mInstance == null ? null : mInstance.getContext();
  }

  public WXVContainer getParent() {
    return mParent;
  }

  public String getRef() {
    return mBasicComponentData.getRef();
  }

  public BasicComponentData getBasicComponentData() {
    return mBasicComponentData;
  }

  /** Takes the attributes a component handles itself; returns false for the others. */
  public boolean setProperty(String key, Object param) {
    return false;
  }

  /** Sets attributes as the page would: kept in the attrs, then handed to setProperty or the prop setter. */
  @SuppressWarnings("unchecked")
  public void updateProperties(Map<String, Object> props) {
    for (Map.Entry<String, Object> entry : new LinkedHashMap<>(props).entrySet()) {
      String key = entry.getKey();
      mBasicComponentData.getAttrs().put(key, entry.getValue());
      if (!setProperty(key, entry.getValue())) {
        Method setter = WXReflectionUtils.findMethod(getClass(), WXComponentProp.class,
            m -> key.equals(m.getAnnotation(WXComponentProp.class).name()));
        if (setter != null) {
          WXReflectionUtils.invoke(this, setter, entry.getValue());
        }
      }
    }
  }

  @SuppressWarnings("unchecked")
  public void updateAttrs(WXComponent component) {
    if (component != null) {
      updateProperties(component.getBasicComponentData().getAttrs());
    }
  }

  /** Sends the event to the page, through the instance's event listeners. */
  public void fireEvent(String type, Map<String, Object> params) {
    if (mInstance != null) {
      mInstance.fireEvent(getRef(), type, params);
    }
  }

  public void destroy() {
    mDestroyed = true;
  }

  public boolean isDestroyed() {
    return mDestroyed;
  }
}
