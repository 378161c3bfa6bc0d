package com.galbeto.fauna.jsbridge;

import android.webkit.WebView;

import com.galbeto.fauna.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The URL protocol between BridgeWebView and the page's WebViewJavascriptBridge. The page signals
 * with "yy://" URLs and returns data as "yy://return/{function}/{data}".
 */
public class BridgeUtil {
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    public static final String SPLIT_MARK = "/";
    public static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";

    /**
     * "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue".
     */
    public static String parseFunctionName(String jsUrl) {
        return jsUrl.replace("javascript:WebViewJavascriptBridge.", "").replaceAll("\\(.*\\);", "");
    }

    /**
     * "yy://return/_fetchQueue/[...]" gives "_fetchQueue"; null when the URL names no function.
     */
    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, "");
        String[] functionAndData = temp.split(SPLIT_MARK, 2);
        return functionAndData.length >= 1 && !functionAndData[0].isEmpty() ? functionAndData[0] : null;
    }

    /**
     * "yy://return/_fetchQueue/[...]" gives "[...]", slashes inside the data kept; null when there
     * is no data part.
     */
    public static String getDataFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, "");
        String[] functionAndData = temp.split(SPLIT_MARK, 2);
        return functionAndData.length == 2 ? functionAndData[1] : null;
    }

    /**
     * Runs the script of the asset file jsUrl in the page.
     */
    public static void loadJs(WebView view, String jsUrl) {
        String js = assetFile2Str(view, jsUrl);
        if (js != null) {
            view.loadUrl("javascript:" + js);
        }
    }

    private static String assetFile2Str(WebView view, String path) {
        try (InputStream in = view.getContext().getAssets().open(path)) {
            return new String(FileUtils.toByteArray(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
