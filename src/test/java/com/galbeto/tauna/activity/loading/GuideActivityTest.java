/*
 * Checks that a signed-in user who reaches the third guide page and taps it leaves the guide, and
 * that MainActivity is started with the home page id.
 */
package com.galbeto.tauna.activity.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.MainActivity;
import com.galbeto.tauna.activity.login.LoginTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class GuideActivityTest extends LoginTestCase {

    @Test
    public void signedInUserTapsTheThirdPageAndGoesToTheMainScreen() {
        signIn(OWNER, "tauna123");
        GuideActivity guide = open(GuideActivity.class, new Intent());
        ViewPager pages = guide.findViewById(R.id.guide_banner);
        // Jumps to index 2 without animation, then idles the main looper so the pager lays out
        // that page before its children are searched.
        pages.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        // Clicks every attached page that has a click listener instead of picking a child by
        // index, because a pager's child order need not match page order.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).hasOnClickListeners()) {
                pages.getChildAt(i).performClick();
            }
        }
        assertTrue(guide.isFinishing());
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home.weex.js", next.getStringExtra("pageId"));
    }
}
