package com.taobao.weex.ui.component;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.utils.WXUtils;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): the image component: an ImageView whose src is loaded through the app's image adapter,
 * with the "placeholder" attribute, firing "load" (success true or false) when the page listens.
 */
public class WXImage extends WXComponent<ImageView> {
  public WXImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }

  @Override
  protected ImageView initComponentHostView(Context context) {
    return new ImageView(context);
  }

  @WXComponentProp(name = "src")
  public void setSrc(String src) {
    InitConfig config = WXSDKEngine.getInitConfig();
    if (src == null || getHostView() == null || config == null || config.getImgAdapter() == null) {
      return;
    }
    WXImageStrategy strategy = new WXImageStrategy();
    strategy.placeHolder = WXUtils.getString(getBasicComponentData().getAttrs().get("placeholder"), null);
    strategy.imageListener = (url, imageView, result, extra) -> {
      if (getBasicComponentData().getEvents().contains("load")) {
        Map<String, Object> params = new HashMap<>();
        params.put("success", result);
        fireEvent("load", params);
      }
    };
    String url = getInstance().rewriteUri(Uri.parse(src), "image").toString();
    config.getImgAdapter().setImage(url, getHostView(), WXImageQuality.AUTO, strategy);
  }
}
