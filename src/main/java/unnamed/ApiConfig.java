/*
 * Returns the base URL that ApiClient puts before every endpoint path, chosen by the SDK
 * environment: DEV, UAT, or a default for anything else.
 */
package unnamed;

import com.mj.sdk.core.sdk.SDK_Core;

public class ApiConfig {
    public static String getBaseUrl() {
        switch (SDK_Core.getInstance().getEnvironment()) {
            case DEV:
                return "http://203.0.113.10:8012/";
            case UAT:
                return "https://api.vendor.example:7045/";
            default:
                return "https://api.vendor.example:8045/";
        }
    }
}
