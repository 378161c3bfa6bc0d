/*
 * Handles a tap on a message-box notification. It rebuilds a BaseMessage with Gson from the
 * "message" extra and launches the main activity if no activity is tracked. It then reports the
 * click with the raw extension text and marks the sender's C2C conversation as read. Finally it
 * asks MessageHelper to mark the matching unread push entry as read, and then all messages of that
 * msgType. Each early return on a null context, intent, extras, empty JSON or failed parse skips
 * all of these steps.
 */
package com.easemob.easeui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.easemob.easeui.domain.PushInfo;
import com.easemob.easeui.utils.ActivityCollector;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.galbeto.fauna.util.Base64Util;
import com.galbeto.fauna.util.CacheUtil;

import java.util.List;

public class MessageBoxNotificationClickReceiver extends BroadcastReceiver {
    /**
     * Holds the message from the latest broadcast; it is reassigned on every onReceive.
     */
    BaseMessage message;
    @Override
    public void onReceive(Context context, Intent intent) {
        if(context == null || intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return ;
        }

        String msgBean = bundle.getString("message");
        if (TextUtils.isEmpty(msgBean)) {
            return ;
        }

        Gson gs = new Gson();
        // Gson fills the public fields straight from the JSON, so transformMessage is not run and
        // only fields present in the JSON are set.
        message = gs.fromJson(msgBean, BaseMessage.class);
        if (message == null) {
            return ;
        }

        String ext = message.extMap;

        if (ActivityCollector.activities == null
                || ActivityCollector.activities.size() <= 0) {
            Intent appIntent = new Intent();
            // The receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appIntent.setClassName(context, "com.galbeto.tauna.activity.MainActivity");
            context.startActivity(appIntent);
        }

        //上报消息点击事件
        MessageHelper.getInstance().clickPushMessageEvent(context, ext);
        if (!TextUtils.isEmpty(message.sendUserName)) {
            // Skipped when the payload has no sender name, so messages without one are not marked
            // read.
            final TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, message.sendUserName);
            new TIMConversationExt(conversation).setReadMessage(null, null);
        }

        //点击后回调未读消息接口
        String msgType = MessageHelper.getInstance().getExtraMapStringParam(ext, "msgType");
        String serviceTypeCacheStr = CacheUtil.getUrlCache(EaseConstant.SERVICE_TYPE_CACHE_KEY, CacheUtil.CacheModel.CACHE_MODEL_MEDIUM);
        if (!TextUtils.isEmpty(serviceTypeCacheStr)) {
            // Picks the first cached entry with the same msgType, isRead "N" and a non-null id; if
            // none matches, no single-message call is made.
            List<PushInfo> list = (List<PushInfo>) Base64Util.stringToObject(serviceTypeCacheStr);
            PushInfo info = null;
            for (PushInfo info2: list) {
                if (TextUtils.equals(info2.msgType, msgType) && TextUtils.equals(info2.isRead, "N") && info2.id != null) {
                    info = info2;
                    break;
                }
            }
            if (info != null) {
                MessageHelper.getInstance().notifyDoNetwork(EaseConstant.DO_NETWORK_KEY_READ_MESSAGE_BOX_MSG, info.id);
            }
        }

        //点击后把该消息对应的所有消息都标记成已读
        MessageHelper.getInstance().notifyDoNetwork(EaseConstant.READ_ALL_MESSAGE_BY_TYPE_KEY, msgType);
    }

    private void startActivity(Context context, Intent notificationIntent) {
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(notificationIntent);
    }
}
