package com.galbeto.tauna.wxapi;

import static com.galbeto.tauna.activity.WeexPages.instance;
import static com.galbeto.tauna.activity.WeexPages.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.databinding.DataBindingUtil;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.dingtalk.share.ddsharemodule.ShareConstant;
import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.activity.WeexPages;
import com.galbeto.tauna.api.UserApi;
import com.galbeto.tauna.api.entity.ShareInfo;
import com.galbeto.tauna.api.base.Net;
import com.galbeto.tauna.api.entity.RegisterParam;
import com.galbeto.tauna.config.Constants;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.ddshare.DDShareActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the share and pay jobs against the stand-in back end (reset for each test, no session kept
 * from an earlier test), and plays the WeChat and DingTalk apps, which are absent here: their
 * answer reaches the app's answer screens as the apps send it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShareTestCase {
    protected Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app holds its own signature permission, as a device grants it
        shadowOf(app).grantPermissions(Constants.INSTANCE.getBroadcastPermission());
        // as on a device, the public folders (where shared pictures are saved) lie in the external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        WeexPages.resetServer();
        Net.Companion.setFaunaCookieStore(null);
        Net.Companion.setTaunaCookieStore(null);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Opens a screen as the app starts it, up to its window having the focus. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup()
                .windowFocusChanged(true);
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Opens the screen the app asked for last. */
    protected <T extends Activity> T openStarted(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !screen.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(screen.getSimpleName() + " was not started", intent != null);
        return open(screen, intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the home Weex page, as the main screen shows it, and waits until it is rendered from the
     * bundle the server gives (the bundled copy shows first, then the page renders anew).
     */
    protected WeexActivity openWeexPage() {
        WeexActivity screen = open(WeexActivity.class, new Intent().putExtra("pageId", "home.weex.js"));
        waitFor(() -> ReflectionHelpers.<Boolean>getField(screen, "haveReceivedResult") && instance(screen).getTemplate() != null);
        return screen;
    }

    /** The page's JS calls event.async(name, params, callback). */
    protected static SimpleJSCallback send(WXSDKInstance page, String event, Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        SimpleJSCallback callback = new SimpleJSCallback();
        page.callModuleMethod("event", "async", event, params, callback);
        idle();
        return callback;
    }

    /** The parameters of the last global event of that name sent to the page. */
    protected static Map<String, ?> lastEvent(WXSDKInstance page, String type) {
        Map<String, ?> params = null;
        for (WXSDKInstance.FiredEvent event : page.getFiredEvents()) {
            if (event.global && type.equals(event.type)) {
                params = event.params;
            }
        }
        return params;
    }

    /** Signs the store owner in to the fauna system, as the login screen does. */
    protected void signIn() {
        RegisterParam param = new RegisterParam();
        param.setMobilephone("13800000001");
        param.setMd5Password("dd7de25a8e7516b86082fee4a339fe10");
        param.setAppName("SQCD");
        SharedPreferencesManager.getInstance().setUserInfo(
                Net.Companion.createApi(UserApi.class, true, "fauna", null).login(param).blockingFirst().getData());
    }

    /** The text of the message bar the screen shows (the app's short messages). */
    protected static String snackText(Activity screen) {
        idle();
        TextView text = screen.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The names of the share popup's entries, in its order. */
    protected static List<String> shareItems() {
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.grid_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((ShareInfo) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Taps the share popup's entry of that name. */
    protected static void tapShareItem(String name) {
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.grid_view);
        View item = grid.getAdapter().getView(shareItems().indexOf(name), null, grid);
        DataBindingUtil.getBinding(item).executePendingBindings();
        item.performClick();
        idle();
    }

    /** The WeChat app answers a request: it opens the app's entry screen with its response. */
    protected void answerFromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));
        openStarted(entry);
    }

    /** The DingTalk app answers a share: it opens the app's DDShareActivity with its response. */
    protected void answerFromDingTalk(com.android.dingtalk.share.ddsharemodule.message.BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ShareConstant.EXTRA_MESSAGE_APP_PACKAGE_NAME, ShareConstant.DD_APP_PACKAGE);
        open(DDShareActivity.class, new Intent().putExtras(bundle));
    }
}
