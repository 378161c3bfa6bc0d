/*
 * Shows a live-room entry notice, the nickname followed by "进入直播间" (entered the live room), with
 * the nickname in orange.
 */
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.model.SqLiveParam;
import com.easemob.easeui.widget.baseMessageChatRow.BaseChatRow;

public class EaseChatRowLiveTipText extends BaseChatRow {

    private TextView content;

    public EaseChatRowLiveTipText(Context context, BaseMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onFindViewById() {
        content = (TextView) findViewById(R.id.tip_text);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(R.layout.ease_chat_row_live_tip, this);
    }

    @Override
    protected void onSetUpView() {
        SqLiveParam sqLiveParam = MessageHelper.getInstance().getSqLiveParam(message);
        // Without live parameters, or with an empty nickname, setup leaves the tip text as it is.
        if (sqLiveParam == null) {
            return;
        }
        if (!TextUtils.isEmpty(sqLiveParam.nickName)) {
            SpannableString spannableString = new SpannableString(sqLiveParam.nickName + " 进入直播间");
            // The span ends at the nickname length, so only the name is colored, not the space and
            // phrase after it.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, sqLiveParam.nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setText(spannableString);
        }
    }

    @Override
    protected void onBubbleClick() {

    }
}
