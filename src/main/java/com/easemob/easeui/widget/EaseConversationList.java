/*
 * Shows one mixed list in a single ListView. setConversationData fills it with service notices
 * followed by conversations, and setUsersData replaces it with users; both then notify the one
 * adapter built with the view. The adapter reads the shared items list for its count and rows,
 * reuses a recycled row or inflates ease_row_chat_history, and has bind fill the row by the item's
 * runtime type. A conversation's last message arrives later through an asynchronous callback, so
 * each row is tagged with its item and the callback writes only while that tag still matches.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.easeui.R;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.domain.PushInfo;
import com.easemob.easeui.utils.ChatUtils;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list: service notices (PushInfo) and conversations (TIMConversation), each with
 * its unread count, or the recent contacts (EaseUser).
 */
public class EaseConversationList extends ListView {
    /**
     * The one source the adapter reads; its items can be of different types, and bind tells them
     * apart with instanceof.
     */
    private final List<Object> items = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so an id names a different item after the list is
            // replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row still shows its earlier item until bind overwrites it, which is why
            // bind resets the message and time texts.
            View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.ease_row_chat_history, parent, false);
            bind(row, items.get(position));
            return row;
        }
    };

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter is attached once here; later data changes only call notifyDataSetChanged.
        setAdapter(adapter);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /** The service notices first, then the conversations. */
    public void setConversationData(List<PushInfo> services, List<TIMConversation> conversations) {
        // The list is cleared first, so each call replaces the contents. With 2 notices and 3
        // conversations, the first conversation sits at position 2.
        items.clear();
        items.addAll(services);
        items.addAll(conversations);
        adapter.notifyDataSetChanged();
    }

    public void setUsersData(List<EaseUser> users) {
        items.clear();
        items.addAll(users);
        adapter.notifyDataSetChanged();
    }

    private void bind(View row, final Object item) {
        final TextView name = (TextView) row.findViewById(R.id.name);
        final TextView message = (TextView) row.findViewById(R.id.message);
        final TextView time = (TextView) row.findViewById(R.id.time);
        TextView unread = (TextView) row.findViewById(R.id.unread_msg_number);
        // Stays 0 for EaseUser rows, so their badge is hidden.
        long unreadCount = 0;
        // The tag lets the asynchronous callback below see whether this row has been reused for
        // another item.
        row.setTag(item);
        // Cleared because a recycled row may still hold earlier text, and a conversation's text
        // only arrives later.
        message.setText("");
        time.setText("");
        if (item instanceof PushInfo) {
            PushInfo push = (PushInfo) item;
            name.setText(push.msgTypeName);
            message.setText(push.msgContent);
            time.setText(push.sendTime);
            // A missing msgCount counts as zero, which hides the badge.
            unreadCount = push.msgCount == null ? 0 : push.msgCount;
        } else if (item instanceof TIMConversation) {
            final TIMConversation conversation = (TIMConversation) item;
            EaseUI.EaseUserProfileProvider profiles = EaseUI.getInstance().getUserProfileProvider();
            // Without a profile provider or a matching user, the peer id is shown as the name.
            EaseUser user = profiles == null ? null : profiles.getEaseUser(conversation.getPeer());
            name.setText(user != null ? user.getEaseUserNick() : conversation.getPeer());
            TIMConversationExt conversationExt = new TIMConversationExt(conversation);
            unreadCount = conversationExt.getUnreadMessageNum();
            final View boundRow = row;
            // Requests one message of the conversation; onError leaves message and time blank.
            conversationExt.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMMessage> messages) {
                    // The row may show another item by now.
                    if (boundRow.getTag() == item && !messages.isEmpty()) {
                        // The digest and the formatted timestamp of that message fill the fields
                        // that were cleared earlier.
                        message.setText(EaseCommonUtils.getMessageDigest(messages.get(0), getContext()));
                        time.setText(ChatUtils.getChatTimeStr(messages.get(0).timestamp()));
                    }
                }
            });
        } else if (item instanceof EaseUser) {
            name.setText(((EaseUser) item).getEaseUserNick());
        }
        unread.setText(String.valueOf(unreadCount));
        // INVISIBLE rather than GONE keeps the badge's space in the row's layout.
        unread.setVisibility(unreadCount > 0 ? VISIBLE : INVISIBLE);
    }
}
