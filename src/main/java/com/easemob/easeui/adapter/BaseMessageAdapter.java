/*
 * Keeps an in-memory list of chat messages for one IM conversation and turns each entry into a
 * chat row view for a ListView. Messages enter by three paths: receiveNewMessage appends a batch,
 * sendMsgSucc appends one message and runs msgFilter, and refreshList (run on the handler) fetches
 * recent history through conExt and merges it in. msgFilter and refreshList apply the same rules:
 * they drop unwanted messages and append local goods-track or order-track messages built from the
 * public goods and order fields. getItemViewType maps each entry to one of 16 row types, and
 * getView builds or rebinds the matching BaseChatRow. The public goods and order fields should be
 * set before a refresh or send so that the local messages carry them.
 */
package com.easemob.easeui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.callback.BaseMessageCallback;
import com.easemob.easeui.widget.baseMessageChatRow.BaseChatRow;
import com.easemob.easeui.widget.baseMessageChatRow.BaseCustomRow;
import com.easemob.easeui.widget.baseMessageChatRow.BaseGoodsChatRow;
import com.easemob.easeui.widget.baseMessageChatRow.BaseImageRow;
import com.easemob.easeui.widget.baseMessageChatRow.BaseLocationRow;
import com.easemob.easeui.widget.baseMessageChatRow.BaseOrderTextRow;
import com.easemob.easeui.widget.baseMessageChatRow.BaseTextRow;
import com.easemob.easeui.widget.baseMessageChatRow.BaseVoiceRow;
import com.easemob.easeui.widget.chatrow.EaseChatRowLiveText;
import com.easemob.easeui.widget.chatrow.EaseChatRowLiveTipText;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMessageAdapter extends BaseAdapter {

    private Context context;
    private TIMConversation conversation;
    /**
     * Backing list for every adapter method. refreshList replaces its contents in place with clear
     * and addAll, so a list reference obtained from getList stays current.
     */
    private List<BaseMessage> list;

    private ListView listView;
    /**
     * Used to fetch history in refreshList and to mark the conversation read after each filter
     * pass.
     */
    private TIMConversationExt conExt;
    /**
     * When true, filtering also drops system and empty messages, and getItemViewType returns only
     * the two live row types.
     */
    private boolean isLive = false;

    /**
     * Set to false after the first filter or refresh pass, so the automatic scroll to the last row
     * happens only once.
     */
    private boolean isFirstRefresh = true;

    /**
     * View type ids are 0 to 15 and must stay below 16, because getViewTypeCount starts from 16.
     */
    private final int MESSAGE_TYPE_IMAGE_SEND = 0;
    private final int MESSAGE_TYPE_CUSTOM_SEND = 1;
    private final int MESSAGE_TYPE_LOCATION_SEND = 2;
    private final int MESSAGE_TYPE_VOICE_SEND = 3;
    private final int MESSAGE_TYPE_ORDER_SEND = 4;
    private final int MESSAGE_TYPE_GOODS_SEND = 5;
    private final int MESSAGE_TYPE_TEXT_SEND = 6;

    private final int MESSAGE_TYPE_IMAGE_RECEIVE = 7;
    private final int MESSAGE_TYPE_CUSTOM_RECEIVE = 8;
    private final int MESSAGE_TYPE_LOCATION_RECEIVE = 9;
    private final int MESSAGE_TYPE_VOICE_RECEIVE = 10;
    private final int MESSAGE_TYPE_ORDER_RECEIVE = 11;
    private final int MESSAGE_TYPE_GOODS_RECEIVE = 12;
    private final int MESSAGE_TYPE_TEXT_RECEIVE = 13;

    private final int MESSAGE_TYPE_LIVE_TEXT = 14;
    private final int MESSAGE_TYPE_LIVE_TIP_TEXT = 15;// 进入直播间等消息提示

    /**
     * Handed to every row in getView through setUpView, including recycled rows.
     */
    private BaseMessageCallback.BaseMessageListItemClickListener listItemClickListener;
    private Drawable myBubbleBg;
    private Drawable otherBuddleBg;

    /**
     * 是否显示头像
     */
    private boolean showAvatar;

    /** 商品详情选中的商品id */
    public int selectGoodsIndex;

    /**
     * 跟踪订单
     */
    public boolean isOrderTrackMsg;
    /**
     * Written into the order-track JSON as showJump2OrderList. The goods fields below are copied
     * by getTrackMsg into the goods-track JSON.
     */
    public boolean showBottomOrderView;
    public String goodsName;
    public String goodsImg;
    public String goodsUrl;
    public String goodsPrice;

    /**
     * Each of these order ids is written into the order-track JSON only when it is non-empty.
     */
    public String orderId;
    public String orderSn;
    public String storeId;
    public String returnSn;
    /**
     * Boxed so that null can mean absent; the null case is skipped when the JSON is built.
     */
    public Long buyerUserId;

    public String spuId;
    public String goodsId;

    /**
     * Handler message codes. Refresh requests go through the message queue; selectLast and
     * seekToPos call handleMessage directly.
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 100;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 101;
    private static final int HANDLER_MESSAGE_SEEK_TO = 102;

    /**
     * The list starts empty and nothing is fetched here. Entries appear only after a refresh, a
     * send, or receiveNewMessage.
     */
    public BaseMessageAdapter(ListView listView, Context context, TIMConversation conversation, TIMConversationExt conExt) {
        this.context = context;
        this.conversation = conversation;
        this.conExt = conExt;
        this.listView = listView;
        this.list = new ArrayList<>();
    }

    /**
     * Builds a local message with two elements: a text element holding a title and a custom
     * element holding the order JSON as bytes. returnSn is checked after orderSn, so it wins the
     * title. For example, orderSn "A1" with returnSn "R9" gives the return-number title. The
     * stored localTipTrackMsg flag is the inverse of the argument. Callers pass false, so the flag
     * is true, and that is the key the filters and getItemViewType look for.
     */
    private TIMMessage getOrderTrackMsg(boolean localTip) {
        String title = "orderTrackMsg";

        // 跟踪订单
        JSONObject group_order = new JSONObject();
        try {
            if (!TextUtils.isEmpty(this.orderId)) {
                group_order.put("orderId", this.orderId);
            }
            if (!TextUtils.isEmpty(this.orderSn)) {
                group_order.put("orderSn", this.orderSn);
                title = "订单号：" + this.orderSn;
            }
            if (!TextUtils.isEmpty(this.storeId)) {
                group_order.put("storeId", this.storeId);
            }
            if (!TextUtils.isEmpty(this.returnSn)) {
                group_order.put("returnSn", this.returnSn);
                title = "退货单号：" + this.returnSn;
            }
            // Written without a condition, unlike the id fields above.
            group_order.put("showJump2OrderList", this.showBottomOrderView);

            if (this.buyerUserId != null) {
                group_order.put("buyerUserId", this.buyerUserId);
            }

            group_order.put("isOrderTrackMsg", this.isOrderTrackMsg);
            // 是否本地提示 消息
            group_order.put("localTipTrackMsg", !localTip);
        } catch (JSONException e) {
            // If a put fails, the message is still built from whatever keys were stored before the
            // failure.
            e.printStackTrace();
        }

        TIMMessage orderMessage = new TIMMessage();
        TIMTextElem orderTipLocationElem = new TIMTextElem();
        orderTipLocationElem.setText(title);

        orderMessage.addElement(orderTipLocationElem);

        TIMCustomElem orderLocationElem = new TIMCustomElem();
        orderLocationElem.setData(group_order.toString().getBytes());

        orderMessage.addElement(orderLocationElem);

        return orderMessage;
    }

    /**
     * The first argument becomes an extra boolean key in the custom JSON; both callers pass
     * "trackMsg". The text element carries the second argument, which the filters later search for
     * to detect an existing goods-detail message.
     */
    private TIMMessage getTrackMsg(String trackMsg_trackMsg, String trackMsg) {
        TIMMessage trackMessage = new TIMMessage();
        /* TEXT elem */
        TIMTextElem trackTipEntityElem = new TIMTextElem();
        trackTipEntityElem.setText(trackMsg);

        trackMessage.addElement(trackTipEntityElem);

        TIMCustomElem trackCustomElem = new TIMCustomElem();
        JSONObject customObject = new JSONObject();
        JSONObject entityObject = new JSONObject();
        try {
            // Records the selected goods index before it is reset below.
            customObject.put("id", this.selectGoodsIndex);
            customObject.put("title", "");
            customObject.put("price", this.goodsPrice);
            customObject.put("desc", this.goodsName);
            customObject.put("img_url", this.goodsImg);
            customObject.put("item_url", this.goodsUrl);
            customObject.put(trackMsg_trackMsg, true);  // 是否是跟踪消息

            customObject.put("spuId", this.spuId);
            customObject.put("goodsId", this.goodsId);
            customObject.put("track", true);  // 是否是跟踪消息
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackCustomElem.setData(customObject.toString().getBytes());

        trackMessage.addElement(trackCustomElem);

        // Resetting to 0 turns off the selectGoodsIndex > 0 check in msgFilter and refreshList, so
        // at most one goods-track message is appended per selection.
        this.selectGoodsIndex = 0;
        return trackMessage;
    }

    /**
     * Filters the adapter list in place. It runs the removal passes first, then appends local
     * track messages at the end, marks the conversation read, and does the first-time scroll. It
     * does not notify the view itself; sendMsgSucc does that afterwards.
     */
    private void msgFilter() {
        // 直播消息过滤掉系统消息和空消息，自定义命令消息过滤掉
        for (int i = 0; i < getList().size(); i++) {
            BaseMessage baseMessage = getList().get(i);
            TIMMessage timMessage = baseMessage.getMessage();

            // Null or deleted messages are skipped, not removed, so they stay in the list.
            if (timMessage == null || timMessage.status() == TIMMessageStatus.HasDeleted) {
                continue;
            }

            // After a removal, i-- makes the loop examine the element that shifted into the same
            // slot. For example, removing index 3 sets i to 2, and the loop increment brings it
            // back to 3.
            if (this.isLive && (baseMessage.msgType == BaseMessage.BaseMessageType.SYSTEM || TextUtils.isEmpty(baseMessage.msgContent))) {
                getList().remove(i);
                i--;
            } else {
                if (baseMessage.msgType == BaseMessage.BaseMessageType.CUSTOM) {
                    if (baseMessage.isCmdMsg()) {  // 自定义命令消息可以过滤掉
                        getList().remove(i);
                        i--;
                    }
                }
            }
        }

        // 过滤 买买提推送
        for (int i = 0; i < getList().size(); i++) {
            BaseMessage baseMessage = getList().get(i);

            // A separate pass drops every message that MessageHelper reports through
            // isOnBuyMessage, in live and normal chats alike.
            if (baseMessage != null && MessageHelper.getInstance().isOnBuyMessage(baseMessage)) {
                getList().remove(i);
                i--;
            }
        }

        /** 商品详情选中的商品id */
        if (this.selectGoodsIndex > 0) {
            boolean findGoods = false;
            for (BaseMessage baseMessage : getList()) {
                if (TextUtils.isEmpty(baseMessage.msgContent)) {
                    continue;
                }
                if (baseMessage.msgContent.contains("商品详情")) {  // 找到商品详情消息
                    findGoods = true;
                    break;
                }
            }

            if (!findGoods) {
                getList().add(getList().size(), new BaseMessage(getTrackMsg("trackMsg", "商品详情")));
            }
        }

        /** 跟踪订单 */
        if (this.isOrderTrackMsg) {
            boolean findOrder = false;
            for (int orderIndex = 0; orderIndex < getList().size(); orderIndex++) {
                BaseMessage baseMessage = getList().get(orderIndex);

                // 如果已经存过
                if (baseMessage.getJsonBoolParam("localTipTrackMsg")) {
                    findOrder = true;
                    break;
                }
            }

            if (!findOrder) {  // 无此消息 本地消息
                getList().add(getList().size(), new BaseMessage(getOrderTrackMsg(false)));
            }
        } else {
            for (int orderIndex = 0; orderIndex < getList().size(); orderIndex++) {
                BaseMessage baseMessage = getList().get(orderIndex);
                // 如果已经存过 则删除之
                if (baseMessage.getJsonBoolParam("localTipTrackMsg")) {
                    getList().remove(orderIndex);
                    orderIndex--;
                }
            }
        }

        // Marks the conversation read through conExt after every filter pass.
        conExt.setReadMessage(null, null);

        // selectLast runs synchronously here, setting the selection and notifying before the
        // caller's own notify.
        if (isFirstRefresh) {
            selectLast();
            isFirstRefresh = false;
        }
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position falls through to super, which for BaseAdapter returns 0.
        if (list != null && list.size() > position) {
            BaseMessage message = list.get(position);

            // 跟踪订单
            if (message.getJsonBoolParam("localTipTrackMsg")) {
                return message.direct.equals(BaseMessage.Direct.SEND) ? MESSAGE_TYPE_ORDER_SEND : MESSAGE_TYPE_ORDER_RECEIVE;
            }

            if (message.isGoodsTrackMsg()) {// 跟踪商品
                return message.direct.equals(BaseMessage.Direct.SEND) ? MESSAGE_TYPE_GOODS_SEND : MESSAGE_TYPE_GOODS_RECEIVE;
            }

            if (this.isLive()) {  // 直播间
                if(MessageHelper.getInstance().isEnterRoomMsg(message)){
                    return MESSAGE_TYPE_LIVE_TIP_TEXT;
                } else {
                    return MESSAGE_TYPE_LIVE_TEXT;
                }
            }

            // IMAGE, CUSTOM, LOCATION and VOICE each pick a send or receive id by direction, and
            // every other type falls to the text ids. For example, a received VOICE message gives
            // 10.
            return message.msgType == BaseMessage.BaseMessageType.IMAGE ?
                    message.direct.equals(BaseMessage.Direct.SEND) ? MESSAGE_TYPE_IMAGE_SEND : MESSAGE_TYPE_IMAGE_RECEIVE :
                    message.msgType == BaseMessage.BaseMessageType.CUSTOM ?
                            message.direct.equals(BaseMessage.Direct.SEND) ? MESSAGE_TYPE_CUSTOM_SEND : MESSAGE_TYPE_CUSTOM_RECEIVE :
                            message.msgType == BaseMessage.BaseMessageType.LOCATION ?
                                    message.direct.equals(BaseMessage.Direct.SEND) ? MESSAGE_TYPE_LOCATION_SEND : MESSAGE_TYPE_LOCATION_RECEIVE :
                                    message.msgType == BaseMessage.BaseMessageType.VOICE ?
                                            message.direct.equals(BaseMessage.Direct.SEND) ? MESSAGE_TYPE_VOICE_SEND : MESSAGE_TYPE_VOICE_RECEIVE :
                                            message.direct.equals(BaseMessage.Direct.SEND) ? MESSAGE_TYPE_TEXT_SEND : MESSAGE_TYPE_TEXT_RECEIVE;
        }

        return super.getItemViewType(position);
    }

    @Override
    public BaseMessage getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<BaseMessage> getList() {
        return list;
    }

    public Drawable getMyBubbleBg() {
        return myBubbleBg;
    }

    public Drawable getOtherBuddleBg() {
        return otherBuddleBg;
    }

    /**
     * A row class is built only when convertView is null. When ListView passes back a view of the
     * same type, the holder comes from the tag. Either way setUpView rebinds the current message
     * and position, so a recycled row shows the right data.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        BaseMessage baseMessage = this.getItem(position);

        if (convertView == null) {
            switch (getItemViewType(position)) {
                case MESSAGE_TYPE_IMAGE_SEND:
                case MESSAGE_TYPE_IMAGE_RECEIVE:
                    holder = new ViewHolder();
                    // Each row is built with this adapter, so rows can read bubble backgrounds,
                    // avatar settings and the live flag from it.
                    holder.baseChatRow = new BaseImageRow(context, baseMessage, position, this);
                    convertView = holder.baseChatRow;
                    convertView.setTag(holder);
                    break;
                case MESSAGE_TYPE_CUSTOM_SEND:
                case MESSAGE_TYPE_CUSTOM_RECEIVE:
                    holder = new ViewHolder();
                    holder.baseChatRow = new BaseCustomRow(context, baseMessage, position, this);
                    convertView = holder.baseChatRow;
                    convertView.setTag(holder);
                    break;
                case MESSAGE_TYPE_LOCATION_SEND:
                case MESSAGE_TYPE_LOCATION_RECEIVE:
                    holder = new ViewHolder();
                    holder.baseChatRow = new BaseLocationRow(context, baseMessage, position, this);
                    convertView = holder.baseChatRow;
                    convertView.setTag(holder);
                    break;
                case MESSAGE_TYPE_VOICE_SEND:
                case MESSAGE_TYPE_VOICE_RECEIVE:
                    holder = new ViewHolder();
                    holder.baseChatRow = new BaseVoiceRow(context, baseMessage, position, this);
                    convertView = holder.baseChatRow;
                    convertView.setTag(holder);
                    break;
                case MESSAGE_TYPE_TEXT_SEND:
                case MESSAGE_TYPE_TEXT_RECEIVE:
                    holder = new ViewHolder();
                    holder.baseChatRow = new BaseTextRow(context, baseMessage, position, this);
                    convertView = holder.baseChatRow;
                    convertView.setTag(holder);
                    break;
                case MESSAGE_TYPE_ORDER_SEND:
                case MESSAGE_TYPE_ORDER_RECEIVE:
                    holder = new ViewHolder();
                    holder.baseChatRow = new BaseOrderTextRow(context, baseMessage, position, this);
                    convertView = holder.baseChatRow;
                    convertView.setTag(holder);
                    break;
                case MESSAGE_TYPE_GOODS_SEND:
                case MESSAGE_TYPE_GOODS_RECEIVE:
                    holder = new ViewHolder();
                    holder.baseChatRow = new BaseGoodsChatRow(context, baseMessage, position, this);
                    convertView = holder.baseChatRow;
                    convertView.setTag(holder);
                    break;
                case MESSAGE_TYPE_LIVE_TEXT:
                    holder = new ViewHolder();
                    holder.baseChatRow = new EaseChatRowLiveText(context, baseMessage, position, this);
                    convertView = holder.baseChatRow;
                    convertView.setTag(holder);
                    break;
                case MESSAGE_TYPE_LIVE_TIP_TEXT:
                    holder = new ViewHolder();
                    holder.baseChatRow = new EaseChatRowLiveTipText(context, baseMessage, position, this);
                    convertView = holder.baseChatRow;
                    convertView.setTag(holder);
                    break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Covers both new and recycled rows. If the recycled tag holds no ViewHolder, the view is
        // returned without rebinding.
        if (holder != null && holder.baseChatRow != null) {
            holder.baseChatRow.setUpView(baseMessage, position, listItemClickListener);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // 16 row types plus the header and footer counts. The total is always more than 15, the
        // largest id getItemViewType returns.
        return 16 + listView.getHeaderViewsCount() + listView.getFooterViewsCount();
    }

    public boolean isLive() {
        return isLive;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }

    /**
     * Strips SYSTEM messages in place before each notify, whether or not isLive is set, so every
     * refresh path drops them.
     */
    @Override
    public void notifyDataSetChanged() {
        // 过滤消息
        for (int i = 0; i < getList().size(); i++) {
            BaseMessage baseMessage = getList().get(i);

            if (baseMessage.msgType == BaseMessage.BaseMessageType.SYSTEM) {
                getList().remove(i);
                i--;
            }
        }

        super.notifyDataSetChanged();
    }

    /**
     * Null or empty batches are ignored. Messages are appended without deduplication or msgFilter;
     * only the SYSTEM stripping in notifyDataSetChanged applies.
     */
    public void receiveNewMessage(List<BaseMessage> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        getList().addAll(list);
        notifyDataSetChanged();
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the adapter, so queued
     * requests run one at a time on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Fetches up to 20 messages through conExt. Errors are ignored and leave the list
        // unchanged. On success it works on a copy, newList, and replaces the adapter list only at
        // the end.
        private void refreshList() {
            conExt.getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    List<BaseMessage> newList = new ArrayList<>();
                    newList.addAll(getList());

                    // If the adapter list already has entries, fetched messages are appended after
                    // the existing ones when they are new. Otherwise the else branch rebuilds the
                    // list from the fetched messages alone.
                    if (newList.size() > 0) {
                        for (int i = 0; i < timMessages.size(); i++) {
                            TIMMessage timMessage = timMessages.get(i);
                            BaseMessage baseMessage = new BaseMessage(timMessage);

                            if (timMessage == null || timMessage.status() == TIMMessageStatus.HasDeleted) {
                                continue;
                            }

                            if (isLive) {  // 直播间
                                if (baseMessage.msgType == BaseMessage.BaseMessageType.SYSTEM
                                        || TextUtils.isEmpty(baseMessage.msgContent)) {
                                    continue;
                                }
                            }

                            // Compares by unique id only against entries copied from the adapter
                            // list, because the loop bound is the adapter list size and not the
                            // growing newList.
                            boolean isNew = true;
                            for (int j = 0; j < getList().size(); j++) {
                                BaseMessage message = newList.get(j);

                                if (timMessage.getMsgUniqueId() == message.getMessage().getMsgUniqueId()) {
                                    isNew = false;
                                    break;
                                }
                            }
                            if (isNew) {
                                newList.add(baseMessage);
                            }
                        }
                    } else {
                        for (int i = 0; i < timMessages.size(); i++) {
                            TIMMessage timMessage = timMessages.get(i);

                            if (timMessage == null || timMessage.status() == TIMMessageStatus.HasDeleted) {
                                continue;
                            }

                            BaseMessage baseMessage = new BaseMessage(timMessage);

                            if (isLive) {  // 直播间
                                if (baseMessage.msgType == BaseMessage.BaseMessageType.SYSTEM
                                        || TextUtils.isEmpty(baseMessage.msgContent)) {
                                    continue;
                                }
                            }
                            // Only in the empty-list branch are all CUSTOM messages skipped.
                            if (baseMessage.msgType == BaseMessage.BaseMessageType.CUSTOM) {
                                continue;
                            }
                            // The adapter list is still empty here, so getCount() is 0 and each
                            // message is inserted at the front. A fetched order A, B, C becomes C,
                            // B, A.
                            newList.add(getCount(), baseMessage);
                        }
                    }

                    // 过滤 买买提
                    for (int i = 0; i < newList.size(); i++) {
                        BaseMessage baseMessage = newList.get(i);

                        if (baseMessage != null && MessageHelper.getInstance().isOnBuyMessage(baseMessage)) {
                            newList.remove(i);
                            i--;
                        }
                    }

                    /** 商品详情选中的商品id */
                    if (selectGoodsIndex > 0) {
                        boolean findGoods = false;
                        for (BaseMessage baseMessage : newList) {
                            if (TextUtils.isEmpty(baseMessage.msgContent)) {
                                continue;
                            }
                            if (baseMessage.msgContent.contains("商品详情")) {  // 找到商品详情消息
                                findGoods = true;
                                break;
                            }
                        }

                        if (!findGoods) {
                            newList.add(newList.size(), new BaseMessage(getTrackMsg("trackMsg", "商品详情")));
                        }
                    }

                    /** 跟踪订单 */
                    if (isOrderTrackMsg) {
                        boolean findOrder = false;
                        for (int orderIndex = 0; orderIndex < newList.size(); orderIndex++) {
                            BaseMessage baseMessage = newList.get(orderIndex);

                            // 如果已经存过
                            if (baseMessage.getJsonBoolParam("localTipTrackMsg")) {
                                findOrder = true;
                                break;
                            }
                        }

                        if (!findOrder) {  // 无此消息 本地消息
                            newList.add(newList.size(), new BaseMessage(getOrderTrackMsg(false)));
                        }
                    } else {
                        for (int orderIndex = 0; orderIndex < newList.size(); orderIndex++) {
                            BaseMessage baseMessage = newList.get(orderIndex);

                            // 如果已经存过 则删除之
                            if (baseMessage.getJsonBoolParam("localTipTrackMsg")) {
                                newList.remove(orderIndex);
                                orderIndex--;
                            }
                        }
                    }

                    // Replaced in place so that callers holding getList() see the merged result.
                    getList().clear();
                    getList().addAll(newList);

                    conExt.setReadMessage(null, null);
                    // The first-time scroll runs before the final notify, using the replaced
                    // list's count.
                    if (isFirstRefresh) {
                        selectLast();
                        isFirstRefresh = false;
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_REFRESH_LIST:
                {
                    refreshList();
                    break;
                }

                case HANDLER_MESSAGE_SELECT_LAST:
                    // The row index is offset by the header views. For example, 2 headers and 10
                    // messages select position 11. It notifies even when the list is empty.
                    if (getCount() > 0) {
                        listView.setSelection(listView.getHeaderViewsCount() + getCount() - 1);
                    }

                    notifyDataSetChanged();
                    break;

                case HANDLER_MESSAGE_SEEK_TO:{
                    // The target position, passed in arg1 and counted from the first message, not
                    // the first header.
                    final int position = msg.arg1;

                    // Selection happens only when the context is an Activity, via runOnUiThread;
                    // with any other context this request does nothing.
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(listView.getHeaderViewsCount() + position);
                                notifyDataSetChanged();
                            }
                        });
                    }

                    break;
                }
            }
        }
    };

    /**
     * Coalesces requests: a new refresh is not queued while one is still pending.
     */
    public void refresh() {
        if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
            return;
        }
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
        handler.sendMessage(msg);
    }

    public void refreshSeekTo(int position) {
        // Queues a refresh and then a seek in that order. Unlike refresh(), this does not check
        // for a pending refresh, so duplicates are possible.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    public void refreshSelectLast() {
        // Queues a refresh followed by a scroll to the last row, with no coalescing.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
    }

    public void seekToPos(int position) {
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        msg.arg1 = position;
        // Calls handleMessage directly, so the seek runs at once on the caller's thread instead of
        // waiting behind queued refreshes.
        handler.handleMessage(msg);
    }

    public void selectLast() {
        // Direct call as well: the selection and notify run synchronously, which msgFilter and
        // refreshList rely on for the first-time scroll.
        handler.handleMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
    }

    /**
     * A null message is ignored. Otherwise the message is appended, the whole list is filtered
     * again (which may also add or remove local track messages), and the view is notified.
     */
    public void sendMsgSucc(BaseMessage baseMessage) {
        if (baseMessage == null) {
            return;
        }
        getList().add(baseMessage);

        msgFilter();

        notifyDataSetChanged();
    }

    public void setListItemClickListener(BaseMessageCallback.BaseMessageListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }

    public void setLive(boolean live) {
        // Takes effect on the next filter pass and on the next getItemViewType call; rows already
        // built keep their class until they are recreated.
        isLive = live;
    }

    public void setMyBubbleBg(Drawable myBubbleBg) {
        this.myBubbleBg = myBubbleBg;
    }

    public void setOtherBuddleBg(Drawable otherBuddleBg) {
        this.otherBuddleBg = otherBuddleBg;
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    /**
     * Stored as the row's tag so a recycled view can be rebound without building a new row.
     */
    class ViewHolder {
        BaseChatRow baseChatRow;
    }
}
