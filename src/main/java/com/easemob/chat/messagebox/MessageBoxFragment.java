/*
 * Shows the paged list of message-box items (PushInfo) for one message type, reusing the chat
 * screen's layout with the input menu hidden. initView reads the serviceInfo argument, and
 * onConversationInit registers three MessageHelper listeners and requests the first page. Query
 * replies fill the list through messageList, while pull-up loading and incoming Tencent IM notify
 * messages request further or fresh pages. Item taps, long-press deletion and the read-all button
 * send named requests through notifyDoNetwork, and the replies come back to the network listeners.
 * Listeners are added in onConversationInit and onResume and removed in onDestroy and onPause.
 */
package com.easemob.chat.messagebox;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chat.ChatHelper;
import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.domain.PushInfo;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.SwipeRefreshLayout;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.galbeto.fauna.util.MsgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息盒子界面
 */
public class MessageBoxFragment extends EaseChatFragment implements TIMMessageListener {
    /**
     * The item this screen was opened for. Its msgType filters query replies, and its imUserName
     * names the IM conversation and the notification to cancel.
     */
    protected PushInfo serviceContent;
    /**
     * Starting list handed to messageList.initMessageBox. Rows are later read and changed through
     * messageList.getData().
     */
    protected List<PushInfo> data = new ArrayList<>();
    protected MessageHelper.QueryMessageResultListener queryMessageResultListener;
    private MessageHelper.NetworkResultListener deleteMsgResultListener;
    private MessageHelper.NetworkResultListener dismissProgressListener;


    @Override
    protected void initView() {
        super.initView();
        serviceContent = (PushInfo) fragmentArgs.getSerializable("serviceInfo");
        messageList = (EaseChatMessageList) getView().findViewById(R.id.message_list);
        progressView = (LinearLayout) getView().findViewById(R.id.ease_progressView);
        progress = (LinearLayout) getView().findViewById(R.id.progress);
        inputMenu = (EaseChatInputMenu) getView().findViewById(R.id.input_menu);
        listView = messageList.getListView();
        // Message boxes are read-only, so the input bar is hidden here and again in onResume and
        // setUpView.
        inputMenu.setVisibility(View.GONE);
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        swipeRefreshLayout.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Opening the screen cancels the pending notification for this item's imUserName.
        MessageHelper.getInstance().cancelNotify(serviceContent.imUserName);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onConversationInit() {
        // The spinner covers the first load and is hidden by the first query reply, whether or not
        // it carries an error.
        progressView.setVisibility(View.VISIBLE);
        queryMessageResultListener = new MessageHelper.QueryMessageResultListener() {
            @Override
            public void onQueryMessageResult(List<PushInfo> msgList, String msgType, String errMsg) {
                swipeRefreshLayout.setLoading(false);
                if (progressView.getVisibility() == View.VISIBLE)
                    progressView.setVisibility(View.GONE);

                if (TextUtils.isEmpty(errMsg)) {
                    // Replies for another message type are dropped, so this list shows only its
                    // own type.
                    if (!TextUtils.equals(serviceContent.msgType, msgType))
                        return;

                    if (msgList == null)
                        return;
                    // A full page means more may follow. With pagesize 20, a reply of 20 rows
                    // keeps loading enabled; 13 rows stops it, and pulling up then only shows a
                    // toast.
                    haveMoreData = pagesize == msgList.size() ? true : false;
                    // A start of 0 marks a first-page or refresh request, so the old rows are
                    // cleared before the new page is appended. The reply's row count is passed to
                    // addSize first.
                    if (0 == start) {
                        messageList.getData().clear();
                    }
                    addSize(msgList.size());
                    messageList.getData().addAll(msgList);
                    messageList.notifyMessageBoxDataChanged();
                } else {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        queryMessageResultListener.flag = 1;
        //监听删除消息的网络请求结果
        deleteMsgResultListener = new MessageHelper.NetworkResultListener() {
            @Override
            public void onNetworkResult(String action, String errMsg, Object... args) {
                // The overlay is hidden for every network reply this listener receives, before the
                // action is checked.
                progress.setVisibility(View.GONE);
                if (TextUtils.equals(action, "deleteMessageBoxMsg")) {
                    if (TextUtils.isEmpty(errMsg)) {
                        if (args == null)
                            return;
                        if (args.length > 0) {
                            // args[0] is the row position sent with the delete request in the
                            // long-press handler. The bound check skips removal when the list has
                            // shrunk in the meantime.
                            int pos = (int) args[0];
                            if (pos < messageList.getData().size()) {
                                messageList.getData().remove(pos);
                                messageList.notifyMessageBoxDataChanged();
                            }
                        }
                    }
                }
            }
        };
        //监听关闭菊花事件
        dismissProgressListener = new MessageHelper.NetworkResultListener() {
            @Override
            public void onNetworkResult(String action, String errMsg, Object... args) {
                // This reply hides the overlay that an item tap shows when its event needs
                // progress.
                if (TextUtils.equals(action, "dissmissProgress")) {
                    if (progress != null)
                        progress.setVisibility(View.GONE);
                }
            }
        };
        MessageHelper.getInstance().addNetworkResultListener(deleteMsgResultListener);
        MessageHelper.getInstance().addNetworkResultListener(dismissProgressListener);
        MessageHelper.getInstance().addQueryMessageResultListener(queryMessageResultListener);
        // The listeners are registered before the request, so the first reply finds them in place.
        MessageHelper.getInstance().notifyQueryMessageList(serviceContent.msgType, start, pagesize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Marks the screen as open for MessageHelper until onDestroy clears the flag.
        MessageHelper.isMessageBoxFragmentRunning = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This drops every query listener held by MessageHelper, not only this fragment's.
        MessageHelper.getInstance().removeAllQueryMessageResultListener();
        MessageHelper.getInstance().removeNetworkResultListener(deleteMsgResultListener);
        MessageHelper.getInstance().removeNetworkResultListener(dismissProgressListener);
        MessageHelper.isMessageBoxFragmentRunning = false;
    }

    @Override
    protected void onMessageListInit() {
        messageList.initMessageBox(getActivity(), data);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Only text messages that MessageHelper treats as notifications trigger a reload. start is
        // set to 0, so the reply clears and refills the list; the conversation is marked read when
        // the chat session is logged in, and the pending notification is cancelled.
        for (TIMMessage msgObj : msgs) {
            BaseMessage msg = new BaseMessage(msgObj);
            if (msg.msgType == BaseMessage.BaseMessageType.TEXT) {
                //通知消息则从头刷新列表
                if (MessageHelper.getInstance().checkIsNotifyMsg(msg)) {
                    MessageHelper.getInstance().notifyQueryMessageList(serviceContent.msgType, start = 0, pagesize);
                    if (ChatHelper.getInstance().isChatLogin()) {
                        msg.conExt.setReadMessage(null, null);
                    }
                    MessageHelper.getInstance().cancelNotify(serviceContent.imUserName);
                }
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // IM messages are listened to only while the screen is in front, so notify messages that
        // arrive while it is paused do not reload the list.
        TIMManager.getInstance().removeMessageListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TIMManager.getInstance().addMessageListener(this);
        if (inputMenu != null) {
            inputMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setLoadMoreListener() {
        // Loading happens from the bottom end: each pull asks for the page at the current start,
        // as long as haveMoreData holds.
        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        swipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (haveMoreData) {
                    MessageHelper.getInstance().notifyQueryMessageList(serviceContent.msgType, start, pagesize);
                } else {
                    swipeRefreshLayout.setLoading(false);
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_more_messages), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        setLoadMoreListener();
        topTipView.setVisibility(View.GONE);
        messageList.setItemClickListener(new EaseChatMessageList.OnItemClickListener() {
            @Override
            public boolean onItemClickListener(int pos, PushInfo pushObj) {
                // The overlay is shown only when the tap's extras call for it, and
                // dismissProgressListener hides it again.
                if (MessageHelper.needProgress(pushObj.extraMap))
                    progress.setVisibility(View.VISIBLE);
                // The click event is dispatched first. Unread items (isRead "N") then get a
                // readMessageBoxMsg request carrying their id and type.
                MessageHelper.getInstance().clickPushMessageEvent(getActivity(), pushObj.extraMap);
                //消息置为已读
                if (TextUtils.equals(pushObj.isRead, "N"))
                    MessageHelper.getInstance().notifyDoNetwork("readMessageBoxMsg", pushObj.id, pushObj.msgType);
                return true;
            }

            @Override
            public void onItemLongClickListener(final int pos, final PushInfo content) {
                MsgUtil.confirm(getActivity(), "确认删除该消息？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position and the item go with the request, and
                        // deleteMsgResultListener removes that position when the reply has no
                        // error.
                        progress.setVisibility(View.VISIBLE);
                        MessageHelper.getInstance().notifyDoNetwork("deleteMessageBoxMsg", pos, content);
                        dialog.dismiss();
                    }
                });

            }
        });

        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With isBackToMain set, the main activity is started by class name with CLEAR_TOP
                // before this activity finishes.
                if (isBackToMain) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(),"com.galbeto.tauna.activity.MainActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                hideKeyboard();
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_close_enter, R.anim.slide_out_to_right);
            }
        });
        titleBar.setTitle(serviceContent.msgTypeName);

        // The C2C conversation named by imUserName is marked read, but only when that name is set
        // and the user is logged in.
        if (!TextUtils.isEmpty(serviceContent.imUserName) && ChatHelper.getInstance().isLoggedIn()) {
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, serviceContent.imUserName);
            if (conversation != null) {
                TIMConversationExt timConversationExt = new TIMConversationExt(conversation);
                timConversationExt.setReadMessage(null, null);
            }
        }
        if (inputMenu != null) {
            inputMenu.setVisibility(View.GONE);
        }
        titleBar.setJump2StorePageText("全部已读");
        titleBar.setJump2StorePageTextVisible(View.VISIBLE);
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an unread count of zero only a toast is shown. Otherwise a confirmation
                // dialog sends readAllMessageByType for this type.
                if (serviceContent != null && serviceContent.msgCount.intValue() == 0) {
                    Toast.makeText(getActivity(), "当前没有未读消息", Toast.LENGTH_SHORT).show();
                } else {
                    MsgUtil.pureConfirm(getActivity(), "确定要把全部消息置为已读吗？",
                            "确定", "取消", false, "", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //全部已读
                                    MessageHelper.getInstance().notifyDoNetwork("readAllMessageByType", serviceContent.msgType);
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                }
            }
        });
    }
}
