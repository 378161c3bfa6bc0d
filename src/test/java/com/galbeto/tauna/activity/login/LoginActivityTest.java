/*
 * Drives the older login screen through its data binding. Typing a name must reach the view
 * model's name field and reveal visibilityLayout; entering the password and tapping login must
 * sign in, finish the screen and start MainActivity.
 */
package com.galbeto.tauna.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galbeto.tauna.activity.MainActivity;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.databinding.LoginActivityBinding;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class LoginActivityTest extends LoginTestCase {

    @Test
    public void olderLoginScreenSignsInThroughItsViewModelAndBinding() {
        LoginActivity screen = open(LoginActivity.class, new Intent());
        LoginActivityBinding binding = (LoginActivityBinding) screen.getBinding();
        binding.nameEdit.setText(OWNER);
        // Binding updates are applied on the main looper, so it is idled before the view model and
        // the layout's visibility are read.
        ShadowLooper.idleMainLooper();
        assertEquals(OWNER, binding.getViewModel().getName().get());
        assertEquals(View.VISIBLE, binding.visibilityLayout.getVisibility());
        binding.passwordEdit.setText("tauna123");

        binding.loginButton.performClick();
        waitFor(screen::isFinishing);
        assertTrue(SharedPreferencesManager.getInstance().isLoggedIn());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
