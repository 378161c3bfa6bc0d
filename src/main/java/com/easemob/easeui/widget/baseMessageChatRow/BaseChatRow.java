/*
 * Base for chat message rows shown by a list adapter. The constructor inflates the subclass layout
 * and finds the shared views. Each setUpView call rebinds the row to a message. Unless the adapter
 * is a live-mode BaseMessageAdapter or another kind of adapter, it fills the timestamp, avatar,
 * bubble background and read label and wires the click listeners. It then lets the subclass bind
 * its own content through onSetUpView. Status callbacks, created on demand, carry send and receive
 * progress back to the row, and each completion refreshes the whole adapter on the UI thread.
 */
package com.easemob.easeui.widget.baseMessageChatRow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.adapter.BaseMessageAdapter;
import com.easemob.easeui.callback.BaseMessageCallback;
import com.easemob.easeui.utils.ChatUtils;
import com.easemob.easeui.utils.TimUserUtils;
import com.tencent.imsdk.TIMManager;

public abstract class BaseChatRow extends LinearLayout {

    protected static final String TAG = BaseChatRow.class.getSimpleName();

    protected BaseMessage message;
    protected BaseMessageCallback.BaseMessageListItemClickListener itemClickListener;

    protected LayoutInflater inflater;
    protected Context context;
    protected Activity activity;
    protected BaseAdapter adapter;

    /**
     * Index of this message in the adapter; setUpBaseView reads the item just before it to decide
     * whether to show a timestamp.
     */
    protected int position;

    protected ImageView userAvatarView;
    protected View bubbleLayout;
    protected TextView usernickView;

    /**
     * Never assigned in this class, so it stays null unless a subclass looks it up; every use here
     * is null-checked.
     */
    protected TextView percentageView;
    protected ProgressBar progressBar;
    protected ImageView statusView;

    protected TextView ackedView;
    protected TextView deliveredView;
    protected TextView timeStampView;

    /**
     * Each is created at most once per row, on first use, and then attached to whichever message
     * is currently bound.
     */
    protected BaseMessageCallback.BaseMessageStatusCallback messageSendCallback = null;
    protected BaseMessageCallback.BaseMessageStatusCallback messageReceiveCallback = null;

    public BaseChatRow(Context context, BaseMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        // The context must be an Activity, since callbacks post to its UI thread and pushView
        // starts screens from it; any other context throws a ClassCastException here.
        activity = (Activity) context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);

        initView();
    }

    protected abstract void onBubbleClick();

    private void initView() {
        // Order matters: the subclass layout comes first, then the shared lookups, then
        // onFindViewById so a subclass can find its own views once the layout exists; ids the
        // layout lacks leave their fields null.
        onInflatView();
        timeStampView = (TextView) findViewById(R.id.timestamp);
        userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
        bubbleLayout = findViewById(R.id.bubble);
        usernickView = (TextView) findViewById(R.id.tv_userid);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        ackedView = (TextView) findViewById(R.id.tv_ack);
        deliveredView = (TextView) findViewById(R.id.tv_delivered);

        onFindViewById();
    }

    protected abstract void onInflatView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    private void setClickListener() {
        if (bubbleLayout != null) {

            bubbleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no item click listener, a tap does nothing at all, not even the default
                    // onBubbleClick.
                    if (itemClickListener != null) {
                        //判断有没有回调bubble点击事件
                        boolean isDefaultAction = itemClickListener.onBubbleClick(message);
                        //没有就执行本类中默认的操作
                        if (!isDefaultAction)
                            onBubbleClick();
                    }
                }
            });

            bubbleLayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message);
                    }

                    // Consumes the long press so no click follows it.
                    return true;
                }
            });
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(message);
                    }
                }
            });
        }

    }

    private void setUpBaseView() {
        // set time stamp
        TextView timestamp = (TextView) findViewById(R.id.timestamp);
        if (timestamp != null) {
            // The first row always shows its time; later rows compare with the previous adapter
            // item and hide the time when the two are close enough, so a run of messages shares
            // one time header.
            if (position == 0) {
                timestamp.setText(ChatUtils.getChatTimeStr(message.timeStamp));
                timestamp.setVisibility(View.VISIBLE);
            } else {
                // show time stamp unless it is close enough to the last message
                BaseMessage prevMessage = (BaseMessage) adapter.getItem(position - 1);
                if (prevMessage != null && ChatUtils.isCloseEnough(prevMessage.timeStamp, message.timeStamp)) {
                    timestamp.setVisibility(View.GONE);
                } else {
                    timestamp.setText(ChatUtils.getChatTimeStr(message.timeStamp));
                    timestamp.setVisibility(View.VISIBLE);
                }
            }
        }
        // set user avatar
        if (message.direct == BaseMessage.Direct.SEND) {
            // Sent track cards and the local track tip hide the avatar; other sent messages show
            // the logged-in user's avatar, and received messages show the sender's.
            if (TextUtils.equals("trackMsg", message.customMsgKey)) {
                // 发送轨迹卡片
                if (userAvatarView != null) {
                    userAvatarView.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals("localTipTrackMsg", message.customMsgKey)) {
                // 本地发送轨迹提示卡片
                if (userAvatarView != null) {
                    userAvatarView.setVisibility(View.GONE);
                }
            } else {
                if (userAvatarView != null) {
                    userAvatarView.setVisibility(View.VISIBLE);
                    TimUserUtils.setUserAvatar(TIMManager.getInstance().getLoginUser(), userAvatarView);
                }
            }
        } else {
            if (userAvatarView != null) {
                userAvatarView.setVisibility(View.VISIBLE);
                TimUserUtils.setUserAvatar(message.sendUserName, userAvatarView);
            }
        }

        // show avatar, hide nickname, set bubble and ack state
        if (adapter instanceof BaseMessageAdapter) {
            // Only an avatar that was not hidden above is shown again, so the track cards stay
            // without one.
            if (userAvatarView != null && userAvatarView.getVisibility() != View.GONE)
                userAvatarView.setVisibility(View.VISIBLE);
            if (usernickView != null)
                usernickView.setVisibility(View.GONE);
            if (bubbleLayout != null) {
                // set chat bubble
                if (message.direct == BaseMessage.Direct.SEND) {
                    // A null drawable from the adapter keeps the bubble background from the
                    // layout.
                    Drawable drawable = ((BaseMessageAdapter) adapter).getMyBubbleBg();
                    if (drawable != null)
                        bubbleLayout.setBackgroundDrawable(((BaseMessageAdapter) adapter).getMyBubbleBg());
                } else if (message.direct == BaseMessage.Direct.RECEIVE) {
                    Drawable drawable = ((BaseMessageAdapter) adapter).getOtherBuddleBg();
                    if (drawable != null)
                        bubbleLayout.setBackgroundDrawable(((BaseMessageAdapter) adapter).getOtherBuddleBg());
                }

            }
            if (ackedView != null) {
                if (message.direct == BaseMessage.Direct.SEND) {
                    // The read label applies only to sent messages; received rows hide it.
                    if (message.isAcked()) {
                        ackedView.setText("已读");
                    } else {
                        ackedView.setText("未读");
                    }
                    ackedView.setVisibility(View.VISIBLE);
                } else {
                    ackedView.setVisibility(View.GONE);
                }
            }
        }

        // Posts onUpdateView to the UI thread, which by default refreshes the whole adapter.
        updateView();
    }

    public void setUpView(BaseMessage message, int position, BaseMessageCallback.BaseMessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;

        // Base setup and listeners are skipped in live mode and for any adapter that is not a
        // BaseMessageAdapter, leaving the subclass alone to configure the row.
        if (adapter instanceof BaseMessageAdapter && !((BaseMessageAdapter) adapter).isLive()) {
            // 直播时不进行基础设置
            setUpBaseView();
            setClickListener();
        }

        onSetUpView();

        // Runs after onSetUpView, so the progress bar, percentage and delivered views end hidden
        // even if the subclass showed them; later progress callbacks only change the percentage
        // text.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (percentageView != null) {
            percentageView.setVisibility(View.GONE);
        }

        if (deliveredView != null) {
            deliveredView.setVisibility(View.GONE);
        }
    }

    protected void setMessageSendCallback() {
        // Built lazily once and reused; each call attaches it to the message currently bound.
        if (messageSendCallback == null) {
            messageSendCallback = new BaseMessageCallback.BaseMessageStatusCallback() {
                @Override
                public void onError(int code, String desc) {
                    // Failure and success both just refresh the list so the row redraws from the
                    // message's current state.
                    updateView();
                }

                @Override
                public void onProgress(final int progress, String status) {
                    // Posted through runOnUiThread so the view is touched on the UI thread
                    // whichever thread reports progress; for example, a progress of 42 shows
                    // "42%".
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (percentageView != null)
                                percentageView.setText(progress + "%");
                        }
                    });

                }

                @Override
                public void onSuccess() {
                    updateView();
                }
            };
        }
        message.setMessageStatusCallback(messageSendCallback);
    }

    protected void setMessageReceiveCallback() {
        // Same shape as the send callback but kept in its own field, so a row can hold one of
        // each; both are installed through the same setMessageStatusCallback call on the message.
        if (messageReceiveCallback == null) {
            messageReceiveCallback = new BaseMessageCallback.BaseMessageStatusCallback() {

                @Override
                public void onError(int code, String error) {
                    updateView();
                }

                @Override
                public void onProgress(final int progress, String status) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (percentageView != null)
                                percentageView.setText(progress + "%");
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    updateView();
                }
            };
        }
        message.setMessageStatusCallback(messageReceiveCallback);

    }

    protected void updateView() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                onUpdateView();
            }
        });
    }

    protected void onUpdateView() {
        // Subclasses can override this to update only their own views instead of the whole list.
        adapter.notifyDataSetChanged();
    }

    public boolean getBooleanParam(String key) {
        // Missing or empty values give false; otherwise Boolean.parseBoolean accepts only "true"
        // in any letter case, so "TRUE" gives true while "yes" or "1" give false.
        String sValue = getStringParam(key);
        if (!TextUtils.isEmpty(sValue)) {
            return Boolean.parseBoolean(sValue);
        }
        return false;
    }

    public String getStringParam(String key) {
        // Looks the key up in the bound message's extMap through MessageHelper, so it reflects
        // whatever message setUpView bound last.
        return MessageHelper.getInstance().getExtraMapStringParam(message.extMap, key);
    }

    protected void pushView(Bundle b, String viewName) {
        Intent in = new Intent();
        // Resolves viewName as a class in the context's package, starts it with the optional
        // extras, then applies the slide-in transition, which needs the context to be an Activity.
        in.setClassName(context, viewName);
        if (b != null) {
            in.putExtras(b);
        }
        getContext().startActivity(in);
        ((Activity) getContext()).overridePendingTransition(R.anim.slide_in_from_right, R.anim.activity_close_enter);
    }

}
