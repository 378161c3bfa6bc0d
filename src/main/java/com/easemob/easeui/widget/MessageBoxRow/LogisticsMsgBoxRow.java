/*
 * Renders a logistics entry of the message box in the shared title, content and picture layout,
 * filling the three views from the message each time the row is bound.
 */
package com.easemob.easeui.widget.MessageBoxRow;

import android.content.Context;

import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.domain.PushInfo;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.galbeto.fauna.util.GlideUtil;

public class LogisticsMsgBoxRow extends MessageBoxBaseRow {

    public LogisticsMsgBoxRow(Context context, PushInfo message, int position, EaseChatMessageList.OnItemClickListener listener) {
        super(context, message, position, listener);

    }

    @Override
    protected void onInflatView() {
        inflater.inflate(R.layout.message_box_system_logistics_layout, this);
    }

    @Override
    protected void initChildView() {
        msgTitleText.setText(message.msgTitle);
        msgContentText.setText(message.msgContent);

        // The "!S" suffix is appended on every bind, with no check for whether msgPic already ends
        // with it.
        GlideUtil.getInstance().loadImage(context, message.msgPic+"!S", msgImg, MessageHelper.smallOptions());
    }
}
