package com.taobao.weex;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXReflectionUtils;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): one page. There is no JS
 * engine: render / renderByUrl read the bundle and, after a post to the main looper, show a plain
 * view with the page name (the render container holding a FrameLayout with a TextView), then call
 * the render listener (onViewCreated, onRenderSuccess; onException when the bundle is empty or
 * cannot be read). The "JS side" of the page, for the app's tests: callModuleMethod and
 * callComponentMethod call a @JSMethod as the bridge would; createComponent builds a registered
 * component as the renderer would; events sent to the page (fireEvent, fireGlobalEventCallback)
 * reach the listeners added with addEventListener and are kept in getFiredEvents().
 */
public class WXSDKInstance {
  public static final String ACTION_DEBUG_INSTANCE_REFRESH = "action_debug_instance_refresh";

  private static final AtomicInteger sInstanceIds = new AtomicInteger();

  private final String mInstanceId;
  private final Context mContext;
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  private final Map<String, WXModule> mModules = new HashMap<>();
  private final List<FiredEvent> mFiredEvents = new CopyOnWriteArrayList<>();
  private final List<Map.Entry<String, EventListener>> mEventListeners = new CopyOnWriteArrayList<>();
  private IWXRenderListener mRenderListener;
  private RenderContainer mRenderContainer;
  private WXRenderStrategy mRenderStrategy = WXRenderStrategy.APPEND_ASYNC;
  private String mBundleUrl;
  private String mTemplate;
  private WXVContainer<FrameLayout> mRootComp;
  private int mComponentCount;
  private boolean mDestroyed;

  public interface NestedInstanceInterceptor {
    void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
  }

  /** Listens, as the page's JS would, to the events sent to the page. */
  public interface EventListener {
    void onEvent(FiredEvent event);
  }

  /** One event sent to the page: ref is null for a global event. */
  public static class FiredEvent {
    public final String ref;
    public final String type;
    public final Map<String, ?> params;
    public final boolean global;

    FiredEvent(String ref, String type, Map<String, ?> params, boolean global) {
      this.ref = ref;
      this.type = type;
      this.params = params;
      this.global = global;
    }
  }

  public WXSDKInstance(Context context) {
    mInstanceId = String.valueOf(sInstanceIds.incrementAndGet());
    mContext = context;
    WXSDKManager.getInstance().add(this);
  }

  public String getInstanceId() {
    return mInstanceId;
  }

  public Context getContext() {
    return mContext;
  }

  public void registerRenderListener(IWXRenderListener listener) {
    mRenderListener = listener;
  }

  public void setRenderContainer(RenderContainer container) {
    mRenderContainer = container;
  }

  /** The stand-in renders no nested instances, so the interceptor is never called. */
  public void setNestedInstanceInterceptor(NestedInstanceInterceptor interceptor) {
  }

  public void setBundleUrl(String url) {
    mBundleUrl = url;
  }

  public String getBundleUrl() {
    return mBundleUrl;
  }

  public void setTrackComponent(boolean trackComponent) {
  }

  public WXRenderStrategy getRenderStrategy() {
    return mRenderStrategy;
  }

  /** The bundle text of the last page rendered. */
  public String getTemplate() {
    return mTemplate;
  }

  public WXComponent getRootComponent() {
    return mRootComp;
  }

  public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
      WXRenderStrategy flag) {
    if (flag != null) {
      mRenderStrategy = flag;
    }
    mHandler.post(() -> renderTemplate(pageName, template));
  }

  /** Reads the bundle from an http(s) URL (on its own thread), a file:// URL, a file path or an asset path. */
  public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
      WXRenderStrategy flag) {
    mBundleUrl = url;
    if (flag != null) {
      mRenderStrategy = flag;
    }
    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
      new Thread(() -> readAndRender(pageName, url)).start();
    } else {
      readAndRender(pageName, url);
    }
  }

  private void readAndRender(String pageName, String url) {
    try {
      String template = readBundle(url);
      mHandler.post(() -> renderTemplate(pageName, template));
    } catch (IOException | RuntimeException e) {
      mHandler.post(() -> reportException(WXErrorCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED, url + ": " + e));
    }
  }

  private String readBundle(String url) throws IOException {
    if (url == null) {
      throw new IOException("no url");
    }
    Uri uri = Uri.parse(url);
    String path = uri.getPath();
    InputStream in;
    if (url.startsWith("http://") || url.startsWith("https://")) {
      in = new URL(url).openStream();
    } else if ("file".equals(uri.getScheme()) && path != null && path.startsWith("/android_asset/")) {
      in = mContext.getAssets().open(path.substring("/android_asset/".length()));
    } else if ("file".equals(uri.getScheme())) {
      in = new FileInputStream(path);
    } else if (url.startsWith("/")) {
      in = new FileInputStream(url);
    } else {
      in = mContext.getAssets().open(url);
    }
    try (InputStream stream = in) {
      return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  private void renderTemplate(String pageName, String template) {
    if (mDestroyed) {
      return;
    }
    if (TextUtils.isEmpty(template)) {
      reportException(WXErrorCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED, "template is empty");
      return;
    }
    mTemplate = template;
    if (mRootComp != null) {
      mRootComp.destroy();
    }
    mRootComp = createRoot();
    TextView title = new TextView(mContext);
    title.setText(!TextUtils.isEmpty(pageName) ? pageName : !TextUtils.isEmpty(mBundleUrl) ? mBundleUrl : "weex");
    mRootComp.getHostView().addView(title);
    View view = mRootComp.getHostView();
    if (mRenderContainer != null) {
      mRenderContainer.removeAllViews();
      mRenderContainer.addView(view);
      view = mRenderContainer;
    }
    if (mRenderListener != null) {
      mRenderListener.onViewCreated(this, view);
      DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
      mRenderListener.onRenderSuccess(this, metrics.widthPixels, metrics.heightPixels);
    }
  }

  private WXVContainer<FrameLayout> createRoot() {
    WXVContainer<FrameLayout> root = new WXVContainer<FrameLayout>(this, null,
        new BasicComponentData<FrameLayout>("_root")) {
      @Override
      protected FrameLayout initComponentHostView(Context context) {
        return new FrameLayout(context);
      }
    };
    root.createView();
    return root;
  }

  private void reportException(WXErrorCode code, String detail) {
    if (!mDestroyed && mRenderListener != null) {
      mRenderListener.onException(this, code.getErrorCode(), code.getErrorMsg() + ": " + detail);
    }
  }

  /** Rewrites a URL of the page: a relative one is resolved against the bundle URL. */
  public Uri rewriteUri(Uri uri, String type) {
    if (uri.isRelative() && !TextUtils.isEmpty(mBundleUrl)) {
      try {
        return Uri.parse(URI.create(mBundleUrl).resolve(uri.toString()).toString());
      } catch (IllegalArgumentException e) {
        return uri;
      }
    }
    return uri;
  }

  /** Takes any value type, as the app passes maps of lists too. */
  public void fireGlobalEventCallback(String eventName, Map<String, ?> params) {
    deliver(new FiredEvent(null, eventName, params, true));
  }

  public void fireEvent(String elementRef, String type, Map<String, Object> data) {
    deliver(new FiredEvent(elementRef, type, data, false));
  }

  private void deliver(FiredEvent event) {
    if (mDestroyed) {
      return;
    }
    mFiredEvents.add(event);
    for (Map.Entry<String, EventListener> entry : mEventListeners) {
      if (entry.getKey() == null || entry.getKey().equals(event.type)) {
        entry.getValue().onEvent(event);
      }
    }
  }

  /** JS side: listens to the events of that type sent to the page (every event when type is null). */
  public void addEventListener(String type, EventListener listener) {
    mEventListeners.add(new AbstractMap.SimpleEntry<>(type, listener));
  }

  /** JS side: every event sent to the page so far, in order. */
  public List<FiredEvent> getFiredEvents() {
    return new ArrayList<>(mFiredEvents);
  }

  /**
   * JS side: calls a @JSMethod of the module registered under that name, as the bridge does; the
   * instance keeps one module object per name, with mWXSDKInstance set to this instance.
   */
  public Object callModuleMethod(String module, String method, Object... args) {
    WXModule target = mModules.get(module);
    if (target == null) {
      Class<? extends WXModule> moduleClass = WXSDKEngine.getModuleClass(module);
      if (moduleClass == null) {
        throw new IllegalArgumentException("module not registered: " + module);
      }
      target = newInstance(() -> moduleClass.getDeclaredConstructor().newInstance());
      target.mWXSDKInstance = this;
      mModules.put(module, target);
    }
    return callComponentMethod(target, method, args);
  }

  /** JS side: calls a @JSMethod of a component (or any object) of this page. */
  public Object callComponentMethod(Object target, String method, Object... args) {
    Method jsMethod = WXReflectionUtils.findMethod(target.getClass(), JSMethod.class, m -> m.getName().equals(method));
    if (jsMethod == null) {
      throw new IllegalArgumentException("no @JSMethod " + method + " in " + target.getClass().getName());
    }
    return WXReflectionUtils.invoke(target, jsMethod, args);
  }

  /**
   * Renderer side: builds the component registered under that type in the parent (the root when
   * null), creates its host view, adds it to the parent and sets the attributes; events are the
   * names the page listens to.
   */
  @SuppressWarnings("unchecked")
  public WXComponent createComponent(String type, WXVContainer parent, Map<String, Object> attrs,
      Collection<String> events) {
    Class<? extends WXComponent> componentClass = WXSDKEngine.getComponentClass(type);
    if (componentClass == null) {
      throw new IllegalArgumentException("component not registered: " + type);
    }
    if (parent == null && mRootComp == null) {
      mRootComp = createRoot();
    }
    WXVContainer container = parent != null ? parent : mRootComp;
    BasicComponentData data = new BasicComponentData("ref" + (++mComponentCount));
    if (events != null) {
      data.getEvents().addAll(events);
    }
    WXComponent component = newInstance(() -> componentClass
        .getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
        .newInstance(this, container, data));
    component.createView();
    container.addChild(component);
    if (attrs != null) {
      component.updateProperties(attrs);
    }
    return component;
  }

  private interface Creator<T> {
    T create() throws ReflectiveOperationException;
  }

  private static <T> T newInstance(Creator<T> creator) {
    try {
      return creator.create();
    } catch (InvocationTargetException e) {
      throw WXReflectionUtils.unwrap(e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  // The activity's lifecycle calls: with no JS engine there is nothing to pause or resume.
  public void onActivityCreate() {
  }

  public void onActivityResume() {
  }

  public void onActivityPause() {
  }

  public void onActivityStop() {
  }

  public void onActivityDestroy() {
    destroy();
  }

  public void destroy() {
    if (mDestroyed) {
      return;
    }
    mDestroyed = true;
    mHandler.removeCallbacksAndMessages(null);
    if (mRootComp != null) {
      mRootComp.destroy();
    }
    mModules.clear();
    mEventListeners.clear();
    mRenderListener = null;
    WXSDKManager.getInstance().remove(this);
  }

  public boolean isDestroy() {
    return mDestroyed;
  }
}
