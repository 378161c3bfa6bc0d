package com.easemob.chat.messagebox;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.domain.PushInfo;
import com.easemob.easeui.utils.ChatUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message box's service end, over the IM service: the notices that service accounts sent the
 * signed-in user, i.e. the messages MessageHelper.checkIsNotifyMsg accepts, whose JSON is the
 * notice's PushInfo. It answers MessageHelper.notifyQueryMessageList(msgType, start, pageSize):
 * for an empty type one row per type (its newest notice, with the type's unread count in
 * msgCount), else a page of that type's notices, newest first. It handles the box's requests
 * readMessageBoxMsg (notice id), readAllMessageByType (type) and deleteMessageBoxMsg (list
 * position, notice). A notice is read once its message's custom int is READ. Answers come on the
 * main looper, as a server's would. ChatHelper.init registers it.
 */
public class MessageBoxService implements MessageHelper.NotifyQueryMessageListener, MessageHelper.NotifyNeedNetworkListener {
    private static final int READ = 1;

    @Override
    public void queryMessageList(final String msgType, int start, int pageSize) {
        final List<PushInfo> result = new ArrayList<>();
        if (TextUtils.isEmpty(msgType)) {
            Map<String, PushInfo> types = new LinkedHashMap<>();
            for (TIMMessage message : notices()) {
                PushInfo notice = toPushInfo(message);
                if (!types.containsKey(notice.msgType)) {
                    notice.msgCount = 0;
                    types.put(notice.msgType, notice);
                }
                if ("N".equals(notice.isRead)) {
                    types.get(notice.msgType).msgCount++;
                }
            }
            result.addAll(types.values());
        } else {
            List<PushInfo> ofType = new ArrayList<>();
            for (TIMMessage message : notices()) {
                PushInfo notice = toPushInfo(message);
                if (msgType.equals(notice.msgType)) {
                    ofType.add(notice);
                }
            }
            result.addAll(ofType.subList(Math.min(start, ofType.size()), Math.min(start + pageSize, ofType.size())));
        }
        post(new Runnable() {
            @Override
            public void run() {
                MessageHelper.getInstance().notifyQueryMessageResult(result, msgType, null);
            }
        });
    }

    @Override
    public boolean doNetwork(final String where, final Object... param) {
        switch (where) {
            case EaseConstant.DO_NETWORK_KEY_READ_MESSAGE_BOX_MSG:
                TIMMessage notice = find((String) param[0]);
                if (notice != null) {
                    new TIMMessageExt(notice).setCustomInt(READ);
                }
                return true;
            case EaseConstant.READ_ALL_MESSAGE_BY_TYPE_KEY:
                for (TIMMessage message : notices()) {
                    if (TextUtils.equals(toPushInfo(message).msgType, (String) param[0])) {
                        new TIMMessageExt(message).setCustomInt(READ);
                    }
                }
                return true;
            case EaseConstant.DO_NETWORK_KEY_DELETE_MESSAGE_BOX_MSG:
                TIMMessage deleted = find(((PushInfo) param[1]).id);
                final String error = deleted != null && new TIMMessageExt(deleted).remove() ? null : "删除失败";
                post(new Runnable() {
                    @Override
                    public void run() {
                        MessageHelper.getInstance().notifyNetworkResult(where, error, param[0]);
                    }
                });
                return true;
            default:
                return false;
        }
    }

    /** Every notice of the signed-in user, newest first. */
    private List<TIMMessage> notices() {
        List<TIMMessage> notices = new ArrayList<>();
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            if (conversation.getType() != TIMConversationType.C2C) {
                continue;
            }
            for (TIMMessage message : new TIMConversationExt(conversation).getLastMsgs(Integer.MAX_VALUE)) {
                if (message.getElementCount() > 1 && MessageHelper.getInstance().checkIsNotifyMsg(new BaseMessage(message))) {
                    notices.add(message);
                }
            }
        }
        Collections.sort(notices, new Comparator<TIMMessage>() {
            @Override
            public int compare(TIMMessage a, TIMMessage b) {
                return Long.compare(b.timestamp(), a.timestamp());
            }
        });
        return notices;
    }

    private TIMMessage find(String id) {
        for (TIMMessage message : notices()) {
            if (message.getMsgId().equals(id)) {
                return message;
            }
        }
        return null;
    }

    /** The notice's own JSON, with the message's id, sender, time, text and read state. */
    private PushInfo toPushInfo(TIMMessage message) {
        BaseMessage base = new BaseMessage(message);
        PushInfo notice = new Gson().fromJson(base.extMap, PushInfo.class);
        notice.id = base.msgId;
        notice.extraMap = base.extMap;
        notice.imUserName = base.getSender();
        notice.sendTime = ChatUtils.getChatTimeStr(base.timeStamp);
        notice.isRead = new TIMMessageExt(message).getCustomInt() == READ ? "Y" : "N";
        if (TextUtils.isEmpty(notice.msgContent)) {
            notice.msgContent = base.msgContent;
        }
        return notice;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
