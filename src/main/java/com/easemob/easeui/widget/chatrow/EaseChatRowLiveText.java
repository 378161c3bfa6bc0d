/*
 * Shows one live-room chat message as a colored "name：text" line, or hides the row entirely for
 * the cmdLiveUserIsBuying type. The live parameters come from MessageHelper for the bound message.
 * The sender is compared with the logged-in IM user and with the stored anchor name to pick the
 * name prefix, its color and the background.
 */
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.model.SqLiveParam;
import com.easemob.easeui.utils.PreferenceManager;
import com.easemob.easeui.widget.baseMessageChatRow.BaseChatRow;
import com.tencent.imsdk.TIMManager;

public class EaseChatRowLiveText extends BaseChatRow {
    private TextView content;
    private LinearLayout liveMsgContainer;

    public EaseChatRowLiveText(Context context, BaseMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onFindViewById() {
        liveMsgContainer = (LinearLayout) findViewById(R.id.live_msg_container);
        content = (TextView) findViewById(R.id.content);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(R.layout.ease_chat_row_live, this);
    }

    @Override
    protected void onSetUpView() {
        SqLiveParam sqLiveParam = MessageHelper.getInstance().getSqLiveParam(message);
        if (TextUtils.equals(sqLiveParam.type, "cmdLiveUserIsBuying")) {
            liveMsgContainer.setVisibility(GONE);
            setVisibility(GONE);
        } else {
            // Both views are set back to VISIBLE because the other branch leaves them GONE, so a
            // row hidden at an earlier setup shows again.
            setVisibility(VISIBLE);
            liveMsgContainer.setVisibility(VISIBLE);
            String tempNickName = sqLiveParam.nickName;
            // An empty nickname falls back to a fixed platform name, so userName is never empty
            // from here on.
            String userName = TextUtils.isEmpty(tempNickName) ? "示例平台" : tempNickName;
            String loginUser = TIMManager.getInstance().getLoginUser();
            String fromId = message.getSender();
            StringBuilder spannableBuilder = new StringBuilder();
            // Messages from others get the sender's name, messages from the logged-in user get "我"
            // (me); either way a full-width colon follows.
            if (!TextUtils.isEmpty(userName) && !TextUtils.equals(loginUser, fromId)) {
                spannableBuilder.append(userName);
                spannableBuilder.append("：");
            } else if (TextUtils.equals(loginUser, fromId)) {
                userName = "我";
                spannableBuilder.append(userName);
                spannableBuilder.append("：");
            }
            if (!TextUtils.isEmpty(message.msgContent)) {
                spannableBuilder.append(message.msgContent);
            }
            SpannableString spannableString = new SpannableString(spannableBuilder.toString());
            String livenickanme = PreferenceManager.getInstance().getCurrentLiveAnchorUserName();
            ForegroundColorSpan spanColor;
        //首先判断是不是自己发的
            if (TextUtils.equals(loginUser, fromId)) {
                spanColor = new ForegroundColorSpan(getResources().getColor(R.color.purple_1));
                content.setBackgroundDrawable(getResources().getDrawable(R.drawable.ease_room_chat_orange_bg));
            }else {
                //再查看是不是主播发的
                if (TextUtils.equals(sqLiveParam.nickName, livenickanme)) {
                    spanColor = new ForegroundColorSpan(getResources().getColor(R.color.red_1));
                    content.setBackgroundDrawable(getResources().getDrawable(R.drawable.ease_chat_bubble_bg));
                } else {
                    //观众显示紫色
                    spanColor = new ForegroundColorSpan(getResources().getColor(R.color.purple_1));
                    content.setBackgroundDrawable(getResources().getDrawable(R.drawable.ease_chat_bubble_bg));
                }
            }
            // The color covers the name plus the one-character colon, e.g. "Ann：hi" colors indices
            // 0 to 4, that is "Ann：".
            spannableString.setSpan(spanColor,0,!TextUtils.isEmpty(userName) ? userName.length() + 1 :0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setText(spannableString);
        }
    }

    @Override
    protected void onBubbleClick() {

    }
}
