package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easemob.easeui.R;
import com.easemob.easeui.adapter.BaseMessageAdapter;
import com.easemob.easeui.adapter.MessageBoxAdapter;
import com.easemob.easeui.callback.BaseMessageCallback;
import com.easemob.easeui.domain.PushInfo;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;

/**
 * The list of a chat screen inside a pull-to-load layout: either the messages of a conversation
 * (init) or the notices of the message box (initMessageBox).
 */
public class EaseChatMessageList extends RelativeLayout {
    private final ListView listView;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private BaseMessageAdapter baseMessageAdapter;
    private MessageBoxAdapter messageBoxAdapter;
    private OnItemClickListener itemClickListener;
    private boolean showUserNick;

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_chat_message_list, this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        listView = (ListView) findViewById(R.id.list);
    }

    /** Shows the messages of the conversation; taps on them go to listener. */
    public void init(Context context, TIMConversation conversation, BaseMessageCallback.BaseMessageListItemClickListener listener) {
        baseMessageAdapter = new BaseMessageAdapter(listView, context, conversation, new TIMConversationExt(conversation));
        baseMessageAdapter.setListItemClickListener(listener);
        listView.setAdapter(baseMessageAdapter);
    }

    /** Shows the message box's notices, starting with data. */
    public void initMessageBox(Context context, List<PushInfo> data) {
        messageBoxAdapter = new MessageBoxAdapter(context);
        messageBoxAdapter.getData().addAll(data);
        messageBoxAdapter.setItemClickListener(itemClickListener);
        listView.setAdapter(messageBoxAdapter);
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public BaseMessageAdapter getBaseMessageAdapter() {
        return baseMessageAdapter;
    }

    /** The message box's notices as shown; call notifyMessageBoxDataChanged after changing them. */
    public List<PushInfo> getData() {
        return messageBoxAdapter.getData();
    }

    public void notifyMessageBoxDataChanged() {
        messageBoxAdapter.notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (messageBoxAdapter != null) {
            messageBoxAdapter.setItemClickListener(itemClickListener);
        }
    }

    public void setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
    }

    /** Loads the conversation's newest messages again. */
    public void refresh() {
        baseMessageAdapter.refresh();
    }

    /** Loads them again and shows the last one. */
    public void refreshSelectLast() {
        baseMessageAdapter.refreshSelectLast();
    }

    public interface OnItemClickListener {
        /** True when the tap is handled; else the row does its own action. */
        boolean onItemClickListener(int position, PushInfo item);

        void onItemLongClickListener(int position, PushInfo item);
    }
}
