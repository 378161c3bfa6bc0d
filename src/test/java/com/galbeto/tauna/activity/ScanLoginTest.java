/*
 * Signs in, opens the home page and asks the stub server for a new login ticket with a URL and
 * uuid. The ticket's URL is opened in ScanLoginActivity as if scanned. After the confirm button is
 * pressed, the test checks that the page shows the success text, that the server records OWNER as
 * the confirmer of that uuid, and that the confirm screen finishes.
 */
package com.galbeto.tauna.activity;

import static com.galbeto.tauna.activity.WeexPages.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galbeto.fauna.scanner.ScanLoginActivity;
import com.galbeto.tauna.activity.login.LoginTestCase;
import com.galbeto.tauna.config.Constants;
import com.google.gson.JsonObject;

import org.junit.Test;

public class ScanLoginTest extends LoginTestCase {

    @Test
    public void scannedLoginUrlConfirmsTheOtherDeviceThroughTheServer() throws Exception {
        signIn(OWNER, "tauna123");
        WeexActivity page = open(WeexActivity.class, new Intent().putExtra("pageId", "home.weex.js"));
        // The uuid in the ticket is used at 706 to read back the server's state for this login.
        JsonObject ticket = json(stub("/stub/qrlogin/new"));
        Intent scanned = new Intent().putExtra("webUrl", ticket.get("url").getAsString())
                .putExtra("broadcastPermission", Constants.INSTANCE.getBroadcastAction());
        ScanLoginActivity confirm = open(ScanLoginActivity.class, scanned);

        findText(confirm.getWindow().getDecorView(), "确认登录").performClick();
        waitFor(() -> shows(page, "登录成功"));
        JsonObject after = json(stub("/stub/qrlogin?uuid=" + ticket.get("uuid").getAsString()));
        assertEquals(OWNER, after.get("confirmedBy").getAsString());
        assertTrue(confirm.isFinishing());
    }
}
