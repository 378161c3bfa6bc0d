/*
 * Reads the arguments into fields, then lets the base class run initView and setUpView, which gets
 * the IM conversation before the message list is bound to it. Text from the input, a picked
 * picture and a chosen map point each become a one-element TIMMessage that goes through
 * sendMessage, the same path a resend takes. The new-message and receipt listeners are held only
 * between onResume and onPause, so a chat out of view does not reload its list. Both listeners
 * match the conversation's type and peer, so traffic of other chats is ignored.
 */
package com.easemob.easeui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.TimConstants;
import com.easemob.easeui.callback.BaseMessageCallback;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.SwipeRefreshLayout;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;

import java.util.List;

/**
 * A chat with one user (chatType 1) or group (2), named by the arguments (userId, userNick,
 * chatType and the goods and order of the chat): its messages, the input with picture and
 * location buttons, and the bottom order bar. Sent messages join the list once the IM service has
 * them; messages and read receipts that arrive for this chat reload it while it is in front.
 */
public class EaseChatFragment extends EaseBaseFragment {
    /**
     * Request codes of the two pickers; onActivityResult tells the results apart by them, so they
     * must differ.
     */
    protected static final int REQUEST_CODE_MAP = 1;
    protected static final int REQUEST_CODE_LOCAL = 3;

    /**
     * Kept so setUpView can read the nick after onActivityCreated has filled the other fields.
     */
    protected Bundle fragmentArgs;
    /**
     * EaseConstant.CHATTYPE_GROUP selects a group conversation in onConversationInit; any other
     * value selects a one-to-one one.
     */
    protected int chatType;
    /**
     * Peer of the conversation, and the title when no nick is given.
     */
    protected String toChatUsername;
    /**
     * Null until onConversationInit runs; isThisChat checks this, so listener calls before setup
     * match nothing.
     */
    protected TIMConversation conversation;
    protected EaseChatMessageList messageList;
    protected ListView listView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected EaseChatInputMenu inputMenu;
    protected LinearLayout progressView;
    protected LinearLayout progress;
    protected View topTipView;
    protected View container;
    protected InputMethodManager inputManager;
    protected ClipboardManager clipboard;
    /**
     * The message last long-pressed, recorded before onMessageBubbleLongClick runs so an override
     * can act on it later.
     */
    protected BaseMessage contextMenuMessage;

    /** Paging of lists that load page by page: whether more may follow, the page size, the next start. */
    protected boolean haveMoreData = true;
    protected int pagesize = 20;
    /**
     * Offset of the next page; addSize moves it forward.
     */
    protected int start = 0;

    /**
     * When true, onBackPressed opens the main screen before closing the chat.
     */
    protected boolean isBackToMain;
    protected boolean isLive;

    /**
     * Decides in initView whether the bottom order bar is shown.
     */
    protected boolean showBottomOrderView;
    protected TextView bottomOrderNumText;
    protected View bottomSendOrderBtn;
    protected View bottomOrderListBtn;
    protected String orderSn;
    protected String orderId;
    protected String storeId;
    protected String returnSn;
    /**
     * Null when the arguments have no buyerUserId, so absence is told apart from 0.
     */
    protected Long buyerUserId;
    protected boolean isOrderTrackMsg;

    protected int selectGoodsIndex;
    protected String goodsId;
    protected String spuId;
    protected String goodsName;
    protected String goodsPrice;
    protected String goodsImg;
    protected String goodsUrl;

    /**
     * On a batch of new messages, reloads the list and selects its last row if any message belongs
     * to this chat; the break keeps a batch with several matches from reloading more than once.
     */
    private final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            for (TIMMessage message : list) {
                if (isThisChat(message.getConversation())) {
                    messageList.refreshSelectLast();
                    break;
                }
            }
            // Returning false does not stop the batch from reaching the other registered
            // listeners.
            return false;
        }
    };

    /**
     * A batch of receipts with at least one for this chat reloads the list once so read marks
     * update, without moving the selection.
     */
    private final MessageHelper.MessageReceiptListener receiptListener = new MessageHelper.MessageReceiptListener() {
        @Override
        public void onRecvReceipt(List<TIMMessageReceipt> msgReceipts) {
            for (TIMMessageReceipt receipt : msgReceipts) {
                if (isThisChat(receipt.getConversation())) {
                    messageList.refresh();
                    break;
                }
            }
        }
    };

    /**
     * Matching on type as well as peer keeps a group and a one-to-one chat with the same id apart;
     * TextUtils.equals treats two null peers as equal.
     */
    private boolean isThisChat(TIMConversation other) {
        return conversation != null && conversation.getType() == other.getType()
                && TextUtils.equals(conversation.getPeer(), other.getPeer());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The fields must be filled before super.onActivityCreated, since that call runs initView
        // and setUpView, which read them.
        fragmentArgs = getArguments();
        // With no type passed, the chat is one-to-one.
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        isBackToMain = fragmentArgs.getBoolean(EaseConstant.EXTRA_IS_BACK_TO_MAIN);
        isLive = fragmentArgs.getBoolean(EaseConstant.EXTRA_IS_LIVE);
        // Bundle getters give false, null or 0 for absent keys, so a chat opened without order
        // data has no order fields.
        showBottomOrderView = fragmentArgs.getBoolean("showJump2OrderList");
        isOrderTrackMsg = fragmentArgs.getBoolean(TimConstants.TIM_MESSAGE_EXT_IS_ORDER_TRACK_MSG);
        orderSn = fragmentArgs.getString(TimConstants.TIM_MESSAGE_EXT_ORDER_SN);
        orderId = fragmentArgs.getString(TimConstants.TIM_MESSAGE_EXT_ORDER_ID);
        storeId = fragmentArgs.getString(TimConstants.TIM_MESSAGE_EXT_STORE_ID);
        returnSn = fragmentArgs.getString(TimConstants.TIM_MESSAGE_EXT_RETURN_SN);
        // getLong would give 0 for a missing key, so containsKey keeps the field null instead.
        buyerUserId = fragmentArgs.containsKey("buyerUserId") ? fragmentArgs.getLong("buyerUserId") : null;
        selectGoodsIndex = fragmentArgs.getInt("img_selected");
        goodsId = fragmentArgs.getString(EaseConstant.EXTRA_CURRENT_GOODS_ID);
        spuId = fragmentArgs.getString(EaseConstant.EXTRA_CURRENT_SPU_ID);
        goodsName = fragmentArgs.getString(EaseConstant.EXTRAN_CURRENT_GOODS_NAME);
        goodsPrice = fragmentArgs.getString(EaseConstant.EXTRA_CURRENT_GOODS_PRICE);
        goodsImg = fragmentArgs.getString(EaseConstant.EXTRA_CURRNT_GOODS_IMG);
        goodsUrl = fragmentArgs.getString(EaseConstant.EXTRA_CURRENT_GOODS);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        messageList = (EaseChatMessageList) getView().findViewById(R.id.message_list);
        listView = messageList.getListView();
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        inputMenu = (EaseChatInputMenu) getView().findViewById(R.id.input_menu);
        progressView = (LinearLayout) getView().findViewById(R.id.ease_progressView);
        progress = (LinearLayout) getView().findViewById(R.id.progress);
        topTipView = getView().findViewById(R.id.top_tip_view);
        container = getView();
        bottomOrderNumText = (TextView) getView().findViewById(R.id.bottom_order_num_text);
        bottomSendOrderBtn = getView().findViewById(R.id.bottom_send_order_btn);
        bottomOrderListBtn = getView().findViewById(R.id.bottom_order_list_btn);
        // The bar is shown only when the opener passed showJump2OrderList as true.
        getView().findViewById(R.id.bottom_order_view).setVisibility(showBottomOrderView ? View.VISIBLE : View.GONE);
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Text from the input goes through sendTextMessage, which refuses blank text.
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
    }

    @Override
    protected void setUpView() {
        String nick = fragmentArgs.getString(EaseConstant.EXTRA_USER_NICK);
        // Falls back to the user id when the nick is null or empty.
        titleBar.setTitle(TextUtils.isEmpty(nick) ? toChatUsername : nick);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs this fragment's onBackPressed, so the return to the main screen applies to
                // the title bar's back button as well.
                onBackPressed();
            }
        });
        // Order matters: the conversation must exist before onMessageListInit binds the list to
        // it.
        onConversationInit();
        onMessageListInit();
        setLoadMoreListener();
        registerExtendMenuItem();
    }

    protected void onConversationInit() {
        // Group type for CHATTYPE_GROUP, C2C for anything else.
        conversation = TIMManager.getInstance().getConversation(
                chatType == EaseConstant.CHATTYPE_GROUP ? TIMConversationType.Group : TIMConversationType.C2C, toChatUsername);
    }

    protected void onMessageListInit() {
        messageList.init(getActivity(), conversation, new BaseMessageCallback.BaseMessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(BaseMessage message) {
                // Returns false for every bubble; the fragment adds no handling of its own.
                return false;
            }

            @Override
            public void onBubbleLongClick(BaseMessage message) {
                // Recorded first so the hook and later code see the same message.
                contextMenuMessage = message;
                onMessageBubbleLongClick(message);
            }

            @Override
            public void onUserAvatarClick(BaseMessage message) {
                MessageHelper.getInstance().onMsgAvatarClicked(message);
            }

            @Override
            public void onResendClick(BaseMessage message) {
                // A resend passes the stored TIMMessage back through sendMessage, with the same
                // success and failure handling as a new one.
                sendMessage(message.getMessage());
            }
        });
    }

    /** A long press on a message. */
    public void onMessageBubbleLongClick(BaseMessage message) {
    }

    /** A pull at the list's top loads the messages again. */
    protected void setLoadMoreListener() {
        swipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // A pull reloads the list rather than fetching an older page, and the spinner is
                // stopped at once without waiting for anything from refresh.
                messageList.refresh();
                swipeRefreshLayout.setLoading(false);
            }
        });
    }

    /** The picture and location buttons of the input. */
    protected void registerExtendMenuItem() {
        // Opens the system picture picker; its result comes back under REQUEST_CODE_LOCAL.
        inputMenu.registerExtendMenuItem("图片", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_LOCAL);
            }
        });
        inputMenu.registerExtendMenuItem("位置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen gets a from extra naming the chat; its result comes back under
                // REQUEST_CODE_MAP with latitude, longitude and address.
                startActivityForResult(new Intent(getActivity(), EaseMapActivity.class).putExtra("from", "easeChatFragment"), REQUEST_CODE_MAP);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result without data, sends nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_MAP) {
            // Missing coordinates default to 0, and a missing address gives null.
            sendLocationMessage(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0), data.getStringExtra("address"));
        } else if (requestCode == REQUEST_CODE_LOCAL && data.getData() != null) {
            // If pathOf gives null or an empty path, sendImageMessage returns without sending.
            sendImageMessage(pathOf(data.getData()));
        }
    }

    /** The file behind a picked picture. */
    private String pathOf(Uri uri) {
        // A file: Uri already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other Uris are looked up in the media store's DATA column; a null cursor or no row
        // leaves path null.
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while the chat is in front; onPause removes it again.
        TIMManager.getInstance().addMessageListener(messageListener);
        MessageHelper.getInstance().setMessageReceiptListener(receiptListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        TIMManager.getInstance().removeMessageListener(messageListener);
        // Cleared so receipts stop reaching this fragment once it leaves the front.
        MessageHelper.getInstance().setMessageReceiptListener(null);
    }

    /** Leaves the chat, back to the main screen when the chat was opened from a notification. */
    public void onBackPressed() {
        if (isBackToMain) {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_CLEAR_TOP closes the screens above an existing main screen in the task
            // instead of stacking a new one on them.
            intent.setClassName(getActivity(), "com.galbeto.tauna.activity.MainActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // The keyboard is hidden before finish, while the activity still has its focused view.
        hideKeyboard();
        getActivity().finish();
    }

    /** Blank text is not sent. */
    protected void sendTextMessage(String content) {
        // Whitespace-only text such as "  " is refused with a toast; accepted text is sent
        // untrimmed, spaces included.
        if (content == null || content.trim().isEmpty()) {
            Toast.makeText(getActivity(), "不能发送空白消息", Toast.LENGTH_SHORT).show();
            return;
        }
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(content);
        message.addElement(elem);
        sendMessage(message);
    }

    protected void sendImageMessage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        TIMMessage message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(imagePath);
        message.addElement(elem);
        sendMessage(message);
    }

    /**
     * The address becomes the element's description, which getMessageDigest shows after the
     * location tag.
     */
    protected void sendLocationMessage(double latitude, double longitude, String address) {
        TIMMessage message = new TIMMessage();
        TIMLocationElem elem = new TIMLocationElem();
        elem.setLatitude(latitude);
        elem.setLongitude(longitude);
        elem.setDesc(address);
        message.addElement(elem);
        sendMessage(message);
    }

    /** Sends through the IM service; the message joins the list when the service has it. */
    protected void sendMessage(TIMMessage message) {
        // Nothing is added to the list before the callback; a failed send only shows a toast with
        // the error description.
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // The callback can arrive after the fragment has left its activity, and then the
                // toast is skipped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "消息发送失败：" + desc, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                // If the list has no adapter yet, the sent message is not added to it.
                if (messageList.getBaseMessageAdapter() != null) {
                    messageList.getBaseMessageAdapter().sendMsgSucc(new BaseMessage(sent));
                }
            }
        });
    }

    /** Counts the items loaded so far, so the next page starts after them. */
    protected void addSize(int size) {
        // Example: after pages of 20 and 13 items, start is 33.
        start += size;
    }
}
