/*
 * Holds SDK-wide state in one lazily created instance: the environment, an info bean with device,
 * phone and token data, a TokenBean, a product code and the app context. Init must run first; it
 * stores the context, turns logging off, picks the environment from the license type and, unless
 * that type is -1, starts an asynchronous login. Only the success callback fills in the token
 * data, the TokenBean and the product code and marks the SDK authorized. Until then the getters
 * return the defaults: DEV, an empty TokenBean and a null product code.
 */
package com.mj.sdk.core.sdk;

import android.content.Context;

import com.mj.sdk.core.callback.BaseCallBack;

import org.json.JSONObject;

import unnamed.TokenBean;
import unnamed.AuthHelper;
import unnamed.SdkLogger;
import unnamed.SdkConfig;
import unnamed.InfoBean;
import unnamed.ApiClient;

/**
 * SDK 核心代码
 */
@SuppressWarnings("unused")
public class SDK_Core {

    //region ================= #环境信息 #Environment =================

    /**
     * 环境
     */
    private Environment2 mEnvironment = Environment2.DEV;

    public Environment2 getEnvironment() {
        return mEnvironment;
    }

    //endregion

    //region ================= #基础信息Bean #baseInfo #BaseBean =================

    private InfoBean mInfoBean;

    /**
     * Created on first use with an empty DeviceInfo and the current value of the PhoneNumber
     * field, which starts as an empty string.
     */
    public InfoBean getInfoBean() {

        if (mInfoBean == null) {
            mInfoBean = new InfoBean();
            InfoBean.DeviceInfo deviceInfo = new InfoBean.DeviceInfo();
            mInfoBean.setDeviceInfo(deviceInfo);
            mInfoBean.setPhoneNumber(PhoneNumber);
        }
        return mInfoBean;
    }

    //endregion

    //region ================= #令牌信息Bean #tokenInfo #TokenBean =================

    private TokenBean mTokenBean;

    /**
     * A placeholder of four empty strings until the login callback replaces it.
     */
    public TokenBean getTokenBean() {
        if (mTokenBean == null) {
            mTokenBean = new TokenBean("", "", "", "");
        }
        return mTokenBean;
    }

    //endregion

    //region ================= #ProduceCode #产品权限控制 =================
    private String ProduceCode;

    /**
     * Null until a login succeeds, then "A" followed by the server's productCode.
     */
    public String getProduceCode() {
        return ProduceCode;
    }

    //endregion

    //region ================= #Register #注册 =================

    /**
     * 注册
     *
     * @param subUrl    子路径
     * @param body      请求体
     * @param baseCallBack 回调接口的实现
     */
    public void register(String subUrl, JSONObject body, BaseCallBack<String> baseCallBack) {
        SdkService.register(subUrl, body, baseCallBack);
    }

    //endregion


    //region ================= #Constructor #构造方法 =================

    private volatile static SDK_Core INSTANCE;

    private SDK_Core() {
        //只能通过 getInstance() 获取当前类的实例对象

    }

    //单例模式
    public static SDK_Core getInstance() {

        if (INSTANCE == null) {
            // 加此同步锁：解决多线程中对象被重复创建问题（即：双重校验锁，确保性能的同时确保安全）
            synchronized (SDK_Core.class) {
                if (INSTANCE == null) {
                    //只能通过 getInstance() 获取当前类的实例对象
                    INSTANCE = new SDK_Core();
                }
            }
        }

        return INSTANCE;
    }

    private Context mContext;

    /**
     * 对SDK初始化的方法
     */
    public void Init(Context context) {
        // This context is what getContext returns and what the login callback passes on; it stays
        // null until Init runs.
        mContext = context;
        /*
         * 日志框架
         */
        SdkLogger.setEnabled(mContext, false);

        // 设置环境
        int environmentType = SdkConfig.findLicenseType(context);
        SdkLogger.debug("environment = " + environmentType);
        // License types 0, 1 and 2 map to DEV, UAT and RELEASE; any other value except -1 keeps
        // the current environment and still goes on to login.
        switch (environmentType) {
            case 0:
                mEnvironment = Environment2.DEV;
                break;
            case 1:
                mEnvironment = Environment2.UAT;
                break;
            case 2:
                mEnvironment = Environment2.RELEASE;
                break;
            // -1 marks the SDK unauthorized and returns without requesting a token.
            case -1:
                AuthHelper.setAuthorized(mContext, false);
                return;
        }

        // 授权初始化：请求令牌
        ApiClient.login(mContext, new BaseCallBack() {
            @Override
            public void callBackSuccess(Object baseEntity) {
                // The response body is expected as a String; any other type makes this cast throw
                // ClassCastException.
                String data = (String) baseEntity;

                parseAuthResponse(data);
            }

            @Override
            public void callBackFailure(Exception e) {
                AuthHelper.setAuthorized(mContext, false);
                SdkLogger.error("授权失败,error : " + e.getMessage());
            }

            // Expects a JSON object holding "appAccount" and "Content" objects. If either is
            // missing, optJSONObject returns null and the next call on it throws, so the catch
            // below runs and the SDK is never marked authorized.
            public void parseAuthResponse(String data) {
                try {
                    JSONObject object = new JSONObject(data);

                    JSONObject appAccount = object.optJSONObject("appAccount");
                    JSONObject content = object.optJSONObject("Content");
                    String businessId = appAccount.optString("businessId");
                    String UserName = appAccount.optString("userName");
                    String Password = appAccount.optString("passWord");

                    String AccessToken = content.optString("AccessToken");
                    String TokenType = content.optString("TokenType");
                    // optLong gives 0 when the key is absent. A value of 7200 is below the current
                    // millisecond time, so it is read as seconds: now + 7,200,000 − 180,000 ms. A
                    // value of 0 gives a time three minutes in the past.
                    Long ExpiresIn = content.optLong("ExpiresIn");// 过期时间
                    String Uuid = content.optString("UUID");
                    // 小于当前时间时按有效秒数换算为过期时刻，否则按过期时刻处理；均提前3分钟（毫秒值）
                    Long ExpiredTime = ExpiresIn.compareTo(System.currentTimeMillis()) < 0 ? System.currentTimeMillis() + (ExpiresIn * 1000) - (60 * 3 * 1000) : ExpiresIn - (60 * 3 * 1000);

                    // 记录AccessToken并保存在baseInfo基础信息bean类中
                    SDK_Core.getInstance()
                            .getInfoBean()
                            .getToken()
                            .setAccessToken(AccessToken);
                    // 记录过期时间并保存在baseInfo基础信息bean类中
                    SDK_Core.getInstance()
                            .getInfoBean()
                            .getToken()
                            .setExpiresAt(ExpiredTime);
                    // 记录TokenType并保存在baseInfo基础信息bean类中
                    SDK_Core.getInstance()
                            .getInfoBean()
                            .getToken()
                            .setTokenType(TokenType);
                    // 记录Uuid并保存在baseInfo基础信息bean类中
                    SDK_Core.getInstance()
                            .getInfoBean()
                            .getToken()
                            .setUuid(Uuid);

                    mTokenBean = new TokenBean(businessId, businessId, UserName, Password);

                    // optString returns an empty string for a missing key, so the code is then
                    // just "A".
                    ProduceCode = "A" + object.optString("productCode");

                    // The SDK is marked authorized before SdkService is told of the success.
                    AuthHelper.setAuthorized(mContext, true);

                    SdkService.onAuthSuccess(mContext);

                } catch (Exception e) {
                    // Any parse failure is only printed; neither the authorized flag nor the
                    // callback's failure path is touched.
                    e.printStackTrace();
                }
            }
        });

    }

    //endregion

    //region ============================== #getContext  #简述 ==============================

    public Context getContext() {
        return mContext;
    }

    //endregion

    private String PhoneNumber = "";

    public void setPhoneNumber(String phoneNumber) {
        // Writes into the info bean, creating it first if needed.
        getInfoBean().setPhoneNumber(phoneNumber);
    }

    /**
     * 环境
     */
    public enum Environment2 {
        /**
         * 开发环境
         */
        DEV,
        /**
         * 测试环境
         */
        UAT,
        /**
         * 生产环境
         */
        RELEASE
    }


}
