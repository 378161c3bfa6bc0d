package unnamed;

import android.content.Context;

/**
 * Whether the SDK holds a licence authorisation: set by SDK_Core.Init from the licence login's
 * answer, read before every service request.
 */
public class AuthHelper {

    private static final String PREFS = "mj_sdk_auth";
    private static final String KEY_AUTHORIZED = "authorized";

    public static void setAuthorized(Context context, boolean authorized) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AUTHORIZED, authorized).apply();
    }

    public static boolean isAuthorized(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AUTHORIZED, false);
    }
}
