/*
 * Renders a system message in the shared title, content and picture layout, and shows the content
 * as HTML markup.
 */
package com.easemob.easeui.widget.MessageBoxRow;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.domain.PushInfo;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.galbeto.fauna.util.GlideUtil;

public class SystemMsgBoxRow extends MessageBoxBaseRow {

    public SystemMsgBoxRow(Context context, PushInfo message, int position, EaseChatMessageList.OnItemClickListener listener) {
        super(context, message, position, listener);

    }

    @Override
    protected void onInflatView() {
        inflater.inflate(R.layout.message_box_system_logistics_layout, this);
    }

    @Override
    protected void initChildView() {
        msgTitleText.setText(message.msgTitle);
        msgContentText.setText(Html.fromHtml(message.msgContent));

        // Mutates message.msgPic so the suffix is added only once per message: "a.jpg" becomes
        // "a.jpg!S" on the first bind and stays so on later binds; an empty or null picture is
        // left alone.
        if (!TextUtils.isEmpty(message.msgPic) && !message.msgPic.endsWith("!S")) {
            message.msgPic += "!S";
        }
        // 加载消息盒子中系统消息的图片
        GlideUtil.getInstance().loadImage(context, message.msgPic, msgImg, MessageHelper.smallOptions());
    }
}
