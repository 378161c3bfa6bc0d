/*
 * Feeds a ListView with PushInfo messages, drawing each as one of three row views chosen from its
 * msgType. The list starts empty and is filled by callers through getData. getItemViewType maps an
 * item to a type, and createItemRow builds a fresh row for that type. getView reuses recycled
 * rows, rebinding each one with setUpView and the stored click listener.
 */
package com.easemob.easeui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easemob.easeui.domain.PushInfo;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.MessageBoxRow.ActivityMsgBoxRow;
import com.easemob.easeui.widget.MessageBoxRow.LogisticsMsgBoxRow;
import com.easemob.easeui.widget.MessageBoxRow.MessageBoxBaseRow;
import com.easemob.easeui.widget.MessageBoxRow.SystemMsgBoxRow;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxAdapter extends BaseAdapter {

    private Context context;

    /**
     * Live backing list returned by getData; edits made through it appear on screen after
     * notifyDataSetChanged is called.
     */
    private List<PushInfo> data;

    /**
     * Handed to each row when it is created and again on every bind, so a listener set later
     * reaches rows the next time they are drawn.
     */
    private EaseChatMessageList.OnItemClickListener itemClickListener;

    private final int SYSTEM_TYPE = 1;

    private final int LOGISTICS_TYPE = 2;

    private final int ACTIVITY_TYPE = 3;

    public MessageBoxAdapter(Context mContext) {
        this.context = mContext;
        data = new ArrayList<>();
    }

    public MessageBoxBaseRow createItemRow(PushInfo message, int position) {
        MessageBoxBaseRow row = null;
        // getItemViewType yields only 1, 2 or 3, so one of the three cases always builds the row.
        switch (getItemViewType(position)) {
            case SYSTEM_TYPE:
                row = new SystemMsgBoxRow(context, message, position, itemClickListener);
                break;
            case LOGISTICS_TYPE:
                row = new LogisticsMsgBoxRow(context, message, position, itemClickListener);
                break;
            case ACTIVITY_TYPE:
                row = new ActivityMsgBoxRow(context, message, position, itemClickListener);
                break;
            default:
                break;
        }
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushInfo model = data.get(position);
        // The list only passes back a recycled view of the same view type, so it can be cast and
        // rebound instead of rebuilt; a new row is made only when none is offered.
        if (convertView == null) {
            convertView = createItemRow(model, position);
        }
        ((MessageBoxBaseRow) convertView).setUpView(model, position, itemClickListener);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        PushInfo model = data.get(position);
        // An unknown or null msgType falls back to SYSTEM_TYPE. For example, "logistics" gives 2,
        // while null fails all three TextUtils.equals checks and gives 1.
        String msgType = model.msgType;
        // 系统消息
        if (TextUtils.equals(msgType, "system")) {
            return SYSTEM_TYPE;
        } else if (TextUtils.equals(msgType, "logistics")) {
            return LOGISTICS_TYPE;
        } else if (TextUtils.equals(msgType, "activity")) {
            return ACTIVITY_TYPE;
        } else {
            return SYSTEM_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns 1, 2 or 3, and each must be below this count
        return ACTIVITY_TYPE + 1;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setItemClickListener(EaseChatMessageList.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<PushInfo> getData() {
        return data;
    }

}
