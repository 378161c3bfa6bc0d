/*
 * Shares a webpage link or a local image to DingTalk through one share API instance held in a
 * static field and created lazily. initialize creates that instance once and also stores the
 * context that shareWebpage later uses for its toasts. The two share methods create the instance
 * themselves, with their own context, if it is still missing. Each share first checks that
 * DingTalk is installed and then that it supports the share API, and shows a Chinese toast for
 * whichever check fails. Otherwise it wraps the content in a media message and sends it as a
 * request. isDingTalkInstalled reports false until some call has created the instance.
 */
package com.galbeto.fauna.dingtalk;

import android.content.Context;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public class DingTalkHelper {
    /**
     * Set only by initialize; the toasts in shareWebpage use this stored context rather than that
     * method's own context parameter.
     */
    private static Context     context;
    /**
     * Passed to the factory each time the instance is created; changing it afterwards has no
     * effect, because api is only created while it is still null.
     */
    public static  String      appId = "YOUR_DINGTALK_APP_ID";
    private static IDDShareApi api;

    /**
     * Acts only on the first call; once api exists, later calls leave both api and the stored
     * context unchanged.
     */
    public static void initialize(Context context) {

        if (api == null) {
            DingTalkHelper.context = context;
            api = DDShareApiFactory.createDDShareApi(context, appId, true);
        }
    }

    /**
     * Nests the content three levels deep: a webpage object holding mUrl, inside a media message
     * with title, content and thumbnail address, inside a send request.
     */
    public static void shareWebpage(Context context,  String mUrl, String mTitle, String mContent, String mThumbUrl) {
        if (api == null) {
            api = DDShareApiFactory.createDDShareApi(context, appId, true);
        }
        // 判断是否支持dingTalk的Api
        if (api.isDDAppInstalled()) {
            // Runs only when the install check has passed, so a device without DingTalk gets the
            // "not installed" toast, never the "version not supported" one.
            if (api.isDDSupportAPI()) {
                // 初始化web消息对象，设置mUrl。同时初始化消息对象，包括消息类型，消息标题，消息内容或者是描述，消息缩略图地址
                DDWebpageMessage webpageMessage = new DDWebpageMessage();
                webpageMessage.mUrl = mUrl;
                DDMediaMessage mediaMessage = new DDMediaMessage();
                mediaMessage.mMediaObject = webpageMessage;
                mediaMessage.mTitle = mTitle;
                mediaMessage.mContent = mContent;
                mediaMessage.mThumbUrl = mThumbUrl;
                // 初始化发送消息的request，同时对发送消息的request请求体做相应的配置。
                SendMessageToDD.Req req = new SendMessageToDD.Req();
                req.mMediaMessage = mediaMessage;
                api.sendReq(req);
            } else {
                Toast.makeText(DingTalkHelper.context, "您当前的钉钉版本不支持分享", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(DingTalkHelper.context, "您没有安装钉钉", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does not create the API itself, so it returns false before initialize or any share call,
     * even when DingTalk is installed.
     */
    public static boolean isDingTalkInstalled() {
        return api != null && api.isDDAppInstalled();
    }

    /**
     * mImagePath is stored as the image message's local path; unlike shareWebpage, the toasts here
     * use the context passed in.
     */
    public static void shareImage(Context context,  String mTitle, String mContent, String mImagePath) {
        if (api == null) {
            api = DDShareApiFactory.createDDShareApi(context, appId, true);
        }
        // 判断是否支持dingTalk的Api
        if (api.isDDAppInstalled()) {
            if (api.isDDSupportAPI()) {
                // 初始化消息对象，包括消息类型，消息图片本地地址，消息标题    ，消息内容
                DDImageMessage imageMessage = new DDImageMessage();
                imageMessage.mImagePath = mImagePath;
                DDMediaMessage mediaMessage = new DDMediaMessage();
                mediaMessage.mMediaObject = imageMessage;
                mediaMessage.mTitle = mTitle;
                mediaMessage.mContent = mContent;
                mediaMessage.mMediaObject = imageMessage;
                // 初始化发送消息的request，同时对发送消息的request请求体做相应的配置。
                SendMessageToDD.Req req = new SendMessageToDD.Req();
                req.mMediaMessage = mediaMessage;
                api.sendReq(req);
            } else {
                Toast.makeText(context, "您当前的钉钉版本不支持分享", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "您没有安装钉钉", Toast.LENGTH_SHORT).show();
        }
    }

}
