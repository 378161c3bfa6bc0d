/*
 * Base for message box rows. The constructor stores the message, inflates the subclass layout,
 * then looks up every view id used by any of the row layouts. setUpView rebinds the row to a
 * message and wires the bubble taps before handing over to initChildView. A tap goes first to the
 * list's listener; if there is no listener or it returns false, onBubbleClick dispatches the
 * message's extraMap and, for an unread message, asks for a read-marking request.
 */
package com.easemob.easeui.widget.MessageBoxRow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.domain.PushInfo;
import com.easemob.easeui.widget.EaseChatMessageList;

public abstract class MessageBoxBaseRow extends LinearLayout {

    private final String TAG = MessageBoxBaseRow.class.getSimpleName();
    protected PushInfo message;
    protected int position;
    protected Context context;
    protected Activity activity;
    protected LayoutInflater inflater;
    protected EaseChatMessageList.OnItemClickListener listener;

    protected RelativeLayout bubbleLayout;
    protected TextView timeStampView;
    protected ImageView msgImg;
    protected TextView msgTitleText;
    protected TextView msgContentText;

    protected LinearLayout actContainer;
    protected ImageView actImg;
    protected TextView actDesc;

    protected boolean answerChildBubbleClick = true;

    public MessageBoxBaseRow(Context context, PushInfo message, int position, EaseChatMessageList.OnItemClickListener listener) {
        super(context);
        this.context = context;
        // The context must be an Activity, both here and in pushView; any other context throws a
        // ClassCastException.
        this.activity = (Activity) context;
        this.message = message;
        this.position = position;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        init();
    }

    protected String basePackageStr = "com.galbeto.fauna.activity.";

    /**
     * onInflatView must run first so the lookups below search the inflated layout; an id missing
     * from that layout leaves its field null, which is why bubbleLayout and actContainer are
     * null-checked before use.
     */
    private void init() {
        onInflatView();
        bubbleLayout = (RelativeLayout) findViewById(R.id.bubble);
        timeStampView = (TextView) findViewById(R.id.timestamp);
        msgImg = (ImageView) findViewById(R.id.msg_img);
        msgContentText = (TextView) findViewById(R.id.message_desc);
        msgTitleText = (TextView) findViewById(R.id.msg_title);

        actContainer = (LinearLayout) findViewById(R.id.activity_container);
        actImg = (ImageView) findViewById(R.id.act_img);
        actDesc = (TextView) findViewById(R.id.act_desc);
    }

    protected void onFindViewById() {
    }

    protected abstract void onInflatView();

    protected abstract void initChildView();


    public void setUpView(final PushInfo message, final int position, final EaseChatMessageList.OnItemClickListener listener) {
        this.message = message;
        this.position = position;
        this.listener = listener;
        // An empty sendTime leaves the timestamp text unchanged.
        if (!TextUtils.isEmpty(message.sendTime)) {
            timeStampView.setText(message.sendTime);
        }
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read from the field at tap time, while position and message
                    // come from this call's parameters.
                    EaseChatMessageList.OnItemClickListener currentListener = MessageBoxBaseRow.this.listener;
                    if (currentListener != null) {
                        // A listener that returns true has handled the tap itself; false falls
                        // through to the default handling.
                        if (!currentListener.onItemClickListener(position, message)) {
                            onBubbleClick();
                        }
                    } else {
                        onBubbleClick();
                    }
                }
            });

            bubbleLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    EaseChatMessageList.OnItemClickListener currentListener = MessageBoxBaseRow.this.listener;
                    if (currentListener != null) {
                        currentListener.onItemLongClickListener(position, message);
                    }
                    // Returning true consumes the long press so it does not also fire a click.
                    return true;
                }
            });
        }

        // Runs last so a subclass can replace the bubble listeners set above.
        initChildView();
    }

    protected void onBubbleClick() {
        // Repeated taps close together are dropped, and a message without extraMap has nothing to
        // act on.
        if(MessageHelper.isFastDoubleClick()) {
            return;
        }
        if (TextUtils.isEmpty(message.extraMap)) {
            return;
        }
        // 统一走MessageHelper的点击消息事件
        MessageHelper.getInstance().clickPushMessageEvent(context, message.extraMap);

        // 未读情况, 走更新消息为已读的网络请求
        if (TextUtils.equals(message.isRead, "N")) {
            // 消息id, 网络请求入参;
            MessageHelper.getInstance().notifyDoNetwork("readMessageBoxMsg", message.id);
        }
    }

    protected void pushView(Bundle b, String viewName) {
        Intent in = new Intent();
        // viewName is a full class name resolved within the context's package; the Bundle, if
        // given, becomes the intent extras.
        in.setClassName(context, viewName);
        if (b != null) {
            in.putExtras(b);
        }
        getContext().startActivity(in);
        ((Activity) getContext()).overridePendingTransition(R.anim.slide_in_from_right, R.anim.activity_close_enter);
    }



}
