package com.easemob.easeui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.domain.PushInfo;
import com.easemob.easeui.utils.PreferenceManager;
import com.easemob.easeui.widget.EaseConversationList;
import com.galbeto.fauna.util.Base64Util;
import com.galbeto.fauna.util.CacheUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list: first one row per kind of service notice (asked of the app with
 * MessageHelper.notifyQueryMessageList and an empty type, and cached for the notification click),
 * then the signed-in user's conversations, less those with the services. It reloads when it comes
 * to the front and, while in front, when a message arrives; the peer of each one-to-one conversation that is no
 * contact yet is saved as a recent contact.
 */
public abstract class EaseConversationListFragment extends EaseBaseFragment {
    protected EaseConversationList conversationListView;
    protected ViewGroup errorItemContainer;
    protected ViewGroup tabContainer;
    private List<PushInfo> services = new ArrayList<>();

    /** Gets the service rows (flag 0; the message box's own listener has flag 1). */
    private final MessageHelper.QueryMessageResultListener serviceListener = new MessageHelper.QueryMessageResultListener() {
        @Override
        public void onQueryMessageResult(List<PushInfo> pushInfos, String msgType, String errMsg) {
            if (TextUtils.isEmpty(msgType) && TextUtils.isEmpty(errMsg) && pushInfos != null) {
                services = pushInfos;
                CacheUtil.setUrlCache(Base64Util.objectToString(new ArrayList<>(pushInfos)), EaseConstant.SERVICE_TYPE_CACHE_KEY);
                showConversations();
            }
        }
    };

    private final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            refresh();
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
    }

    @Override
    protected void initView() {
        conversationListView = (EaseConversationList) getView().findViewById(R.id.list);
        errorItemContainer = (ViewGroup) getView().findViewById(R.id.fl_error_item);
        tabContainer = (ViewGroup) getView().findViewById(R.id.tab_container);
    }

    @Override
    protected void setUpView() {
        titleBar.setTitle("消息");
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            onConnectionDisconnected();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageHelper.getInstance().addQueryMessageResultListener(serviceListener);
        TIMManager.getInstance().addMessageListener(messageListener);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageHelper.getInstance().removeQueryMessageResultListener(serviceListener);
        TIMManager.getInstance().removeMessageListener(messageListener);
    }

    /** Shows the conversations now and asks for the service rows again. */
    public void refresh() {
        showConversations();
        MessageHelper.getInstance().notifyQueryMessageList(null, 0, 0);
    }

    private void showConversations() {
        List<TIMConversation> conversations = MessageHelper.getInstance().removeOldNotifyMsg(
                TIMManagerExt.getInstance().getConversationList(), services);
        EaseUI.EaseUserProfileProvider profiles = EaseUI.getInstance().getUserProfileProvider();
        for (TIMConversation conversation : conversations) {
            if (conversation.getType() == TIMConversationType.C2C
                    && (profiles == null || profiles.getEaseUser(conversation.getPeer()) == null)) {
                saveUser(PreferenceManager.getInstance().getToChatUser(conversation.getPeer()));
            }
        }
        conversationListView.setConversationData(services, conversations);
    }

    public void onConnectionConnected() {
        errorItemContainer.setVisibility(View.GONE);
    }

    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
    }

    /** Keeps a peer of a conversation as a contact. */
    protected void saveUser(EaseUser easeUser) {
    }
}
