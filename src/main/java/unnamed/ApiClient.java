/*
 * Sends the SDK's HTTP calls with OkHttp and reports each outcome to a BaseCallBack. request posts
 * JSON with a UserInfo header and an Authorization header taken from the stored token, and hands
 * results to a main-thread Handler. When a response carries the renewal code, request logs in
 * again through login and parseLoginResponse, stores the new token, and sends the same body again
 * with the new UUID. get sends a plain GET and calls back directly on OkHttp's callback thread.
 * Both methods check connectivity first, and network failures reach callers as EC_SDK_ message
 * codes.
 */
package unnamed;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.beltedor.sdk_android.utils.TaskExecutor;
import com.mj.sdk.core.callback.BaseCallBack;
import com.mj.sdk.core.callback.HttpCallBack;
import com.mj.sdk.core.sdk.SDK_Core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Values for Message.what, so the Handler in request can tell a response string from an
     * exception.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILURE = 2;

    /**
     * Created lazily by getExecutor with double-checked locking; volatile so another thread never
     * sees a half-built executor.
     */
    private static volatile TaskExecutor instance;

    /**
     * Same path as request with no HttpCallBack, so results arrive on the main thread and the
     * renewal and retry logic applies.
     */
    public static void postJson(String url, String jsonBody, BaseCallBack<String> callback) {
        request(url, jsonBody, null, callback);
    }

    public static void get(String url, final BaseCallBack<String> callback) {
        // When offline, the callback runs at once on the calling thread and no request is built.
        if (!isNetworkAvailable()) {
            callback.callBackFailure(new NetworkErrorException("EC_SDK_901"));
            return;
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        Request request = new Request.Builder()
                .url(ApiConfig.getBaseUrl() + url)
                .get()
                .addHeader("UserInfo", buildUserInfoHeader())
                .build();

        // These callbacks run on OkHttp's worker thread, not the main thread. This path sends no
        // Authorization header and does not check the HTTP status.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (e instanceof SocketTimeoutException) {
                    callback.callBackFailure(new SocketTimeoutException("EC_SDK_906"));
                } else {
                    callback.callBackFailure(new ConnectException("EC_SDK_905"));
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String text;
                // The whole body is read as one string. An exception thrown by the caller's
                // callBackSuccess is caught and printed so it does not escape into OkHttp's
                // dispatcher.
                text = response.body().string();
                try {
                    callback.callBackSuccess(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a cached-thread TaskExecutor with 5 as its second argument the first time it is
     * asked, then returns that same instance.
     */
    private static TaskExecutor getExecutor() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor(TaskExecutor.ThreadMode.CachedThread, 5);
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when connectivity cannot be read, including when getting the context or the
     * ConnectivityManager throws, so callers treat unknown state as offline.
     */
    public static boolean isNetworkAvailable() {
        try {
            Context context = SDK_Core.getInstance().getContext();
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
            if (manager != null) {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                // Both checks must pass: the network must report isConnected and its state must
                // equal CONNECTED.
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void request(final String url, final String jsonBody, final HttpCallBack call, final BaseCallBack<String> callback) {
        // Unless AuthHelper reports the app authorized, the method returns without any callback.
        // URLs containing the license-login path are exempt, which lets login, which posts to that
        // path, run before authorization.
        if (!AuthHelper.isAuthorized(SDK_Core.getInstance().getContext()) && !url.contains("oauth/loginByLicense")) {
            return;
        }

        // delivers results on the main thread
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A what value other than the two codes is ignored, so neither callback runs.
                switch (msg.what) {
                    case MSG_SUCCESS:
                        String responseData = (String) msg.obj;
                        try {
                            callback.callBackSuccess(responseData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MSG_FAILURE:
                        Exception ex = (Exception) msg.obj;
                        // A timeout IOException becomes "EC_SDK_906" and a ConnectException
                        // becomes "EC_SDK_905". Anything else, such as a JSONException from an
                        // unparsable body or login's "Init Exception", is replaced by a generic
                        // "EC_SDK_901".
                        if (ex instanceof SocketTimeoutException) {
                            callback.callBackFailure(new SocketTimeoutException("EC_SDK_906"));
                        } else if (ex instanceof ConnectException) {
                            callback.callBackFailure(new ConnectException("EC_SDK_905"));
                        } else {
                            callback.callBackFailure(new Exception("EC_SDK_901"));
                        }
                        break;
                }
            }
        };

        // A null or empty body ends the call here without notifying the callback.
        if (TextUtils.isEmpty(jsonBody)) {
            return;
        }

        if (!isNetworkAvailable()) {
            callback.callBackFailure(new NetworkErrorException("EC_SDK_901"));
            return;
        }

        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Passes each request through unchanged.
                        return chain.proceed(chain.request());
                    }
                })
                .build();

        // The body is sent UTF-8 encoded, as the media type's charset names.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);

        Request request = new Request.Builder()
                .url(ApiConfig.getBaseUrl() + url)
                .addHeader("UserInfo", buildUserInfoHeader())
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", SDK_Core.getInstance().getInfoBean().getToken().getTokenType()
                        + " " + SDK_Core.getInstance().getInfoBean().getToken().getAccessToken())
                .post(body)
                .build();

        final Call httpCall = client.newCall(request);
        if (call != null) {
            // Gives the caller the Call before it is enqueued, so it can keep a handle to this
            // request.
            call.callBackHttp(httpCall);
        }

        httpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call requestCall, final IOException e) {
                // The IOException is posted to the main-thread Handler rather than passed to the
                // callback on OkHttp's thread.
                Message msg = Message.obtain();
                msg.what = MSG_FAILURE;
                msg.obj = e;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call requestCall, final Response response) throws IOException {
                String responseData;
                // The HTTP status is not examined. Any body that parses as JSON and lacks the
                // renewal code is delivered as success.
                responseData = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // optString yields an empty string when ResponseCode is absent, so only a
                    // ResponseCode of exactly 9000003 starts the re-login path.
                    boolean expired = "9000003".equals(jsonObject.optString("ResponseCode"));
                    if (expired) {
                        // log in again, then repeat the request with the new UUID
                        login(SDK_Core.getInstance().getContext(), new BaseCallBack() {
                            // Helper on the anonymous callback, reached through callBackSuccess
                            // with the raw login response string.
                            public void handleLoginResult(String loginResult) {
                                try {
                                    parseLoginResponse(loginResult, new BaseCallBack() {
                                        public void retryWithUuid(String uuid) {
                                            try {
                                                // Re-parses the original body and sets UUID,
                                                // replacing any existing value. The new request runs
                                                // the same checks, so a second renewal-code response
                                                // starts another login round. A JSONException here
                                                // is only printed, and the callback is not called.
                                                JSONObject newBody = new JSONObject(jsonBody);

                                                newBody.put("UUID", uuid);
                                                request(url, newBody.toString(), call, callback);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void callBackFailure(Exception e) {
                                            Message msg = Message.obtain();
                                            msg.what = MSG_FAILURE;
                                            msg.obj = e;
                                            handler.sendMessage(msg);
                                        }

                                        @Override
                                        public void callBackSuccess(Object data) {
                                            // data is the UUID string that parseLoginResponse
                                            // passes on after storing the new token.
                                            retryWithUuid((String) data);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void callBackFailure(Exception e) {
                                Message msg = Message.obtain();
                                msg.what = MSG_FAILURE;
                                msg.obj = e;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void callBackSuccess(Object data) {
                                // login passes the whole response string through unchanged, so
                                // parseLoginResponse can read its Content.
                                handleLoginResult((String) data);
                            }
                        });
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not a JSON object reaches the caller as a failure, which the
                    // Handler maps to "EC_SDK_901".
                    handler.sendMessage(handler.obtainMessage(MSG_FAILURE, e));
                    return;
                }

                Message msg = Message.obtain();
                msg.what = MSG_SUCCESS;
                // The caller receives the raw body text, not the parsed object.
                msg.obj = responseData;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Builds "<deviceInfo>,Android,<OS release>,<app versionName>", followed by ",<businessId>"
     * when an InfoBean exists. Without an InfoBean the value starts with ",Android".
     */
    private static String buildUserInfoHeader() {
        AppInfo appInfo = getAppInfo(SDK_Core.getInstance().getContext(), SDK_Core.getInstance().getContext().getPackageName());
        String header = "" + (SDK_Core.getInstance().getInfoBean() != null ?
                SDK_Core.getInstance().getInfoBean().getDeviceInfo() : "");
        header += ",Android," + Build.VERSION.RELEASE + "," + appInfo.getVersionName();
        if (SDK_Core.getInstance().getInfoBean() != null) {
            header += "," + SDK_Core.getInstance().getTokenBean().getBusinessId();
        }
        return encodeHeader(header);
    }

    // header values must not contain control or non-ASCII characters
    private static String encodeHeader(String header) {
        if (header == null) {
            return "null";
        }
        // Newlines are removed first, so a newline alone never forces encoding.
        header = header.replace("\n", "");
        int length = header.length();
        for (int i = 0; i < length; ++i) {
            char ch = header.charAt(i);
            // The first control or non-ASCII character returns the whole string percent-encoded.
            // For example, "dév,Android,13,1.0" becomes "d%C3%A9v%2CAndroid%2C13%2C1.0", commas
            // included, while an all-ASCII value is returned untouched.
            if (ch <= '\u001f' || ch >= '\u007f') {
                try {
                    return URLEncoder.encode(header, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return header;
    }

    public static void parseLoginResponse(String response, BaseCallBack<String> callback) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String responseCode = jsonObject.optString("ResponseCode");
            String responseMessage = jsonObject.optString("ResponseDescription");

            // Only this response code counts as success. Any other code fails with
            // ResponseDescription as the message, which is empty when that field is absent. A
            // JSONException is only printed, and neither callback runs.
            if (responseCode.equals("8000001")) {
                JSONObject content = jsonObject.optJSONObject("Content");
                String tokenType = content.optString("TokenType");
                // ExpiresIn below the current epoch millis is read as a lifetime in seconds. For
                // example, 7200 gives now + 7,200,000 − 300,000 = now + 6,900,000 ms. A larger
                // value is read as an absolute epoch-millis time and only has the margin
                // subtracted. A missing field reads as 0, which gives now − 300,000.
                Long expiresIn = content.optLong("ExpiresIn");
                // five minutes are taken off the expiry time
                Long expiresAt = expiresIn.compareTo(System.currentTimeMillis()) < 0
                        ? expiresIn * 1000 + System.currentTimeMillis() - 5 * 60 * 1000
                        : expiresIn - 5 * 60 * 1000;
                String accessToken = content.optString("AccessToken");
                String uuid = content.optString("UUID");

                InfoBean.Token token = new InfoBean.Token();
                token.setTokenType(tokenType);
                token.setExpiresAt(expiresAt);
                token.setAccessToken(accessToken);
                token.setUuid(uuid);

                // Replaces the stored token that request reads for its Authorization header on the
                // next call.
                SDK_Core.getInstance().getInfoBean().setToken(token);
                callback.callBackSuccess(uuid);
            } else {
                callback.callBackFailure(new Exception(responseMessage));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the product code and four TokenBean fields as JSON. If any step throws, the error is
     * logged and the JSON built so far is returned, possibly "{}".
     */
    private static String buildOauthBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            TokenBean tokenBean = SDK_Core.getInstance().getTokenBean();
            jsonObject.put("productCode", SDK_Core.getInstance().getProduceCode());
            jsonObject.put("BusinessID", tokenBean.getBusinessId());
            jsonObject.put("ClientID", tokenBean.getClientId());
            jsonObject.put("UserName", tokenBean.getUserName());
            jsonObject.put("PassWord", tokenBean.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.error((Object) ("JsonUtils createOauth Exception " + e.getMessage()));
        }
        return jsonObject.toString();
    }

    /**
     * Looks up the package with no extra flags. An unknown package name yields null instead of
     * throwing.
     */
    private static AppInfo getAppInfo(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return buildAppInfo(packageManager, packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static AppInfo buildAppInfo(PackageManager pm, PackageInfo pi) {
        if (pm == null || pi == null) {
            return null;
        }
        ApplicationInfo ai = pi.applicationInfo;
        String packageName = pi.packageName;
        String appName = ai.loadLabel(pm).toString();
        Drawable icon = ai.loadIcon(pm);
        String path = ai.sourceDir;
        String versionName = pi.versionName;
        int versionCode = pi.versionCode;
        // The app counts as a system app when the FLAG_SYSTEM bit is set in its flags.
        boolean isSystem = (ApplicationInfo.FLAG_SYSTEM & ai.flags) != 0;
        return new AppInfo(packageName, appName, icon, path, versionName, versionCode, isSystem);
    }

    public static void login(Context context, final BaseCallBack<String> callback) {
        // The license JSON from SdkConfig goes through postJson, so these callbacks run on the
        // main thread through request's Handler.
        String body = SdkConfig.buildLicenseJson(context);
        postJson("oauth/loginByLicense", body, new BaseCallBack() {
            public void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success requires the response's "code" to equal "0000". The full response
                    // string is then passed on unparsed. Otherwise the failure message is the
                    // response's toastMessage.
                    if (jsonObject.optString("code").equals("0000")) {
                        callback.callBackSuccess(response);
                    } else {
                        String message = jsonObject.optString("toastMessage");
                        callback.callBackFailure(new Exception(message));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.callBackFailure(new Exception("Init Exception: " + e.toString()));
                }
            }

            @Override
            public void callBackFailure(Exception e) {
                // request's offline NetworkErrorException becomes a plain Exception with
                // "EC_SDK_901". Timeouts and connect failures keep their types with fixed codes,
                // and anything else becomes a fixed "Init Exception" message.
                if (e instanceof SocketTimeoutException) {
                    callback.callBackFailure(new SocketTimeoutException("EC_SDK_906"));
                } else if (e instanceof ConnectException) {
                    callback.callBackFailure(new ConnectException("EC_SDK_905"));
                } else if (e instanceof NetworkErrorException) {
                    callback.callBackFailure(new Exception("EC_SDK_901"));
                } else {
                    callback.callBackFailure(new Exception("Init Exception: 初始化sdk失败"));
                }
            }

            @Override
            public void callBackSuccess(Object data) {
                handleResponse((String) data);
            }
        });
    }

    /**
     * Package details filled once by buildAppInfo. buildUserInfoHeader reads its version name.
     */
    public static class AppInfo {
        private Drawable icon;
        private String appName;
        private String packageName;
        private String versionName;
        private String path;
        private int versionCode;
        private boolean systemApp;

        public AppInfo(String packageName, String appName, Drawable icon, String path, String versionName, int versionCode, boolean isSystem) {
            setAppName(appName);
            setIcon(icon);
            setPackageName(packageName);
            setPath(path);
            setVersionName(versionName);
            setVersionCode(versionCode);
            setSystemApp(isSystem);
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }

        public boolean isSystemApp() {
            return systemApp;
        }

        public Drawable getIcon() {
            return icon;
        }

        /**
         * One labelled line per field, with the labels in Chinese.
         */
        @Override
        public String toString() {
            return "App包名：" + getPackageName() + "\nApp名称：" + getAppName()
                    + "\nApp图标：" + getIcon() + "\nApp路径：" + getPath()
                    + "\nApp版本号：" + getVersionName() + "\nApp版本码：" + getVersionCode()
                    + "\n是否系统App：" + isSystemApp();
        }

        public void setSystemApp(boolean systemApp) {
            this.systemApp = systemApp;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getPath() {
            return path;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
