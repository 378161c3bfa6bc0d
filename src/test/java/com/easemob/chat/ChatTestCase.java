package com.easemob.chat;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.easemob.easeui.MessageHelper;
import com.galbeto.fauna.util.AppUtil;
import com.galbeto.fauna.util.CacheUtil;
import com.galbeto.fauna.util.GlideUtil;
import com.galbeto.tauna.activity.WeexPages;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.stand_in.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the chat as TaunaApplication does (the utilities it inits, then ChatHelper.init) on a
 * fresh IM server, and signs the store owner in to IM as the app's login does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTestCase {
    protected static final String ME = "seller01";
    protected Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startChat() {
        app = RuntimeEnvironment.getApplication();
        CacheUtil.init(app);
        AppUtil.init(app);
        GlideUtil.init(app, MessageHelper.options());
        ImServer.reset();
        ChatHelper.getInstance().init(app, null, 0);
        TIMManager.getInstance().login(ME, "", (TIMCallBack) null);
        idle();
    }

    @After
    public void closeChat() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        ChatHelper.getInstance().reset();
    }

    /** Opens a screen as the app would and runs it to the front. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Taps the button of the dialog that reads text. */
    protected static void press(Dialog dialog, String text) {
        View button = WeexPages.findText(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        button.performClick();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
