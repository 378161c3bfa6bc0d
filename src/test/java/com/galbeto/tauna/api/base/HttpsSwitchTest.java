/*
 * Shows that the use-https setting moves only the calls made with the secured flag to https. An
 * API created with false still answers over http, while the userApi call fails against port 443.
 * Clearing the setting brings that call back to http.
 */
package com.galbeto.tauna.api.base;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galbeto.tauna.activity.login.LoginTestCase;
import com.galbeto.tauna.api.UserApi;
import com.galbeto.tauna.config.SharedPreferencesManager;

import org.junit.Test;

public class HttpsSwitchTest extends LoginTestCase {

    @Test
    public void httpsSwitchMovesOnlyTheSecuredCallsToHttps() {
        SharedPreferencesManager.getInstance().setUseHttps(true);
        // Created with the flag false, this API stays on http while the switch is on.
        assertTrue(Net.Companion.createApi(UserApi.class, false, "fauna", null).logout().blockingFirst().getSuccess());
        try {
            userApi().logout().blockingFirst();
            fail("the secured call went over http");
        } catch (RuntimeException e) {
            // nothing here serves https for the fauna host: the call went to its port 443
            assertTrue(String.valueOf(e.getCause()), String.valueOf(e.getCause()).contains(":443"));
        }
        SharedPreferencesManager.getInstance().clearUseHttps();
        // After clearUseHttps, the same secured call succeeds again.
        assertTrue(userApi().logout().blockingFirst().getSuccess());
    }
}
