package com.taobao.weex.ui.component;

import android.view.ViewGroup;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): a component holding child components, whose host views go into its own.
 */
public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
  private final List<WXComponent> mChildren = new ArrayList<>();

  public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }

  public WXComponent getChild(int index) {
    return index >= 0 && index < mChildren.size() ? mChildren.get(index) : null;
  }

  public int getChildCount() {
    return mChildren.size();
  }

  public void addChild(WXComponent child) {
    mChildren.add(child);
    if (getHostView() != null && child.getHostView() != null && child.getHostView().getParent() == null) {
      getHostView().addView(child.getHostView());
    }
  }

  @Override
  public void destroy() {
    for (WXComponent child : mChildren) {
      child.destroy();
    }
    super.destroy();
  }
}
