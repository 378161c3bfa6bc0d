/*
 * Tests the service address list backed by AppDBService. Adding an address through a dialog grows
 * the list; picking it and confirming makes it the main address. Deleting an entry removes it from
 * both the database and the list, while the main marker stays on the chosen address. A second test
 * checks that the add and edit dialogs show the soft keyboard only after 100ms of main-looper
 * time.
 */
package com.galbeto.tauna.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.login.LoginTestCase;
import com.galbeto.tauna.db.AppDBService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SettingServiceAddressActivityTest extends LoginTestCase {

    private static final String ADDED = "http://www.shop.example:8080/fauna/";

    @Test
    public void addressesAreAddedPickedAndDeletedInTheDatabase() {
        SettingServiceAddressActivity screen = open(SettingServiceAddressActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.list_view);
        // Five addresses are listed before any change.
        assertEquals(5, list.getAdapter().getCount());

        tap(screen.findViewById(R.id.add_address_layout));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.new_address_url)).setText(ADDED);
        tap(add.findViewById(R.id.confirm_btn));
        assertEquals(6, list.getAdapter().getCount());

        // Picks the added address, the last one at position 5; the choice is applied only after it
        // is confirmed.
        list.performItemClick(null, 5, 5);
        press("确定");
        assertEquals(ADDED, AppDBService.getMainAddressUrl());

        // Lets queued main-thread work run before the first row is touched.
        ShadowLooper.idleMainLooper();
        list.getChildAt(0).findViewById(R.id.delete_layout).performClick();
        press("确定");
        ShadowLooper.idleMainLooper();
        // Deleting the first of six brings both database and adapter back to five; the added
        // address moves from position 5 to 4 and still carries the main marker.
        assertEquals(5, AppDBService.getServiceAddresses().size());
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.is_main_img).getVisibility());
    }

    /** The add and edit dialogs ask for the keyboard 100ms after they open, from the main thread only. */
    @Test
    public void theDialogsShowTheKeyboardFromTheMainThread() throws Exception {
        SettingServiceAddressActivity screen = open(SettingServiceAddressActivity.class, new Intent());
        InputMethodManager keyboard = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        ListView list = screen.findViewById(R.id.list_view);
        for (View opener : new View[] {screen.findViewById(R.id.add_address_layout), list.getChildAt(0).findViewById(R.id.edit_layout)}) {
            // Hides the keyboard first, so each opener is checked starting from a hidden keyboard.
            keyboard.hideSoftInputFromWindow(null, 0);
            opener.performClick();
            // Real time passes while the main looper's clock stands still, so the keyboard stays
            // hidden; only advancing the looper by 100ms shows it.
            Thread.sleep(300);
            assertFalse(shadowOf(keyboard).isSoftInputVisible());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertTrue(shadowOf(keyboard).isSoftInputVisible());
        }
    }
}
