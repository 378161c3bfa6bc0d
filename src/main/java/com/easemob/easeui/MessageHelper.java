/*
 * Acts as a process-wide hub that message and chat screens use to reach app-level handlers.
 * Components register listeners or single callbacks here, and other code calls the matching notify
 * or on methods, which forward the event to whatever is registered and do nothing when nothing is.
 * Multi-listener lists are created lazily on first registration and skip duplicates, while each
 * setter replaces its single-slot callback. Push payloads arrive as JSON strings: getLaunchIntent
 * maps their code field to a target screen plus extras, and clickPushMessageEvent throttles taps,
 * then either launches that intent or hands live and store ids to network listeners. Cached
 * image-loading options and small helpers for message parameters, serialization and foreground
 * checks round it out.
 */
package com.easemob.easeui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.domain.PushInfo;
import com.easemob.easeui.model.EaseNotifier;
import com.easemob.easeui.model.SqLiveParam;
import com.easemob.easeui.utils.PreferenceManager;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.galbeto.fauna.util.CallbackManager;
import com.galbeto.fauna.util.GlideImageOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageHelper {
    /**
     * Time of the last click that isFastDoubleClick accepted. It starts at 0, so the first call is
     * never treated as a double click.
     */
    private static long lastClickTime;
    /**
     * Request code passed to startActivityForResult when clickPushMessageEvent starts a target
     * from an Activity context.
     */
    public static final int COMMON_REQUEST_CODE = 2017;
    /**
     * Image-option caches. Each one is built on the first call to its same-named static getter and
     * then reused for the rest of the process.
     */
    private static GlideImageOptions options;
    private static GlideImageOptions smallOptions;
    private static GlideImageOptions bigImageOptions;
    private static GlideImageOptions userPhotoImageOptions;
    private static GlideImageOptions emojiOptions;




    /**
     * Returns the single instance held by MessageHelperHolder. The JVM initializes that holder
     * class on first access, so the instance is built lazily and only once, with no lock needed
     * here.
     */
    public static MessageHelper getInstance(){
        return MessageHelperHolder.instance;
    }
    /**
     * Listeners for raw new-message strings. The list is created on first add and is read and
     * changed only while holding the CallbackManager class lock.
     */
    private List<ReceiveNewMessageListener> listeners;
    private OnNewMsgReceived   onNewMsgReceivedCallback;  //预留的用于处理接收到的新消息
    private OnGetEaseUserInfoResult onGetEaseUserInfoResult;
    private OnFloatingWindowClickListener onFloatingWindowClickListener;
    private OnGetAnchorImUserName onGetAnchorImUserName;

    private EaseUI easeUI;
    private UpdateUserContractInfo updateUserContractInfo;

    private SyncGetEaseUserInfo syncGetEaseUserInfo;
    /**
     * Every registered listener receives each notifyNetworkResult call, in registration order.
     */
    private List<NetworkResultListener> networkResultListenerList;
    private EventListener eventListener;
    private OnNetWorkError onNetWorkError;
    /**
     * Deduplicated by each listener's flag value rather than by object identity; see
     * addQueryMessageResultListener.
     */
    private List<QueryMessageResultListener> resultListenerList;
    /**
     * Consulted in registration order by notifyDoNetwork until one reports that it handled the
     * request.
     */
    private List<NotifyNeedNetworkListener> needNetworkListeners;
    /**
     * Chain consulted by handleCmdMsg. Registration order decides which service gets the first
     * chance at a message.
     */
    private List<HandleCmdMessageService> handleCmdMessageServices;
    /**
     * Cached after the first non-empty read from PreferenceManager; see getCmdUserName.
     */
    private String cmdUserName;
    private EaseNotifier easeNotifier;
    private OnSendMsgBtnClickEvent onSendMsgBtnClickEvent;
    /**
     * Broadcast list used by notifyOnEvent. It is separate from the single eventListener slot used
     * by onEvent.
     */
    private List<EventListener> eventListenerList;
    public static boolean isMessageBoxFragmentRunning = false;
    private NotifyQueryMessageListener notifyQueryMessageListener;
    private ChatRoomChangedListener chatRoomChangedListener;
    private MessageTraceListener messageTraceListener;
    private OnDialogItemSelectListener dialogItemSelectListener;
    private ReadMessageCallback readMessageCallback;  // 消息被阅读回调
    private OnSendGoodSucc onSendGoodSucc;
    public static int LIVE_WELL_COM = 20;
    public static int MESSAGE_TYPE_LIVE = 9; //直播消息类别
    public static int MESSAGE_TYPE_LIVE_TIP = 19; //直播消息类别
    public static int ORDER_TRACK_MSG = 21;
    private LiveClickGoodListener liveClickGoodListener;
    private GetGroupDetailInfoListener getGroupDetailInfoListener;
    private MessageAvatarClickListener messageAvatarClickListener;
    private SetCancelLoginResult mCancelLoginResult;
    private MessageReceiptListener messageReceiptListener;

    private MessageHelper(){
    }

    public static void init(){
    }

    /**
     * Ignores null and already-present listeners, so adding the same instance twice still delivers
     * each event to it once.
     */
    public void addEventListener(EventListener l){
        if(l == null){
            return;
        }
        if(eventListenerList == null){
            eventListenerList = new ArrayList<>();
        }
        if(!eventListenerList.contains(l)){
            eventListenerList.add(l);
        }
    }

    /**
     * Appends services in call order. An instance already in the list is not added again, so
     * handleCmdMsg offers each message to it at most once.
     */
    public void addHandleCmdMsgService(HandleCmdMessageService handleCmdMessageService){
        if(handleCmdMessageServices == null){
            handleCmdMessageServices = new ArrayList<>();
        }
        if(!handleCmdMessageServices.contains(handleCmdMessageService)){
            handleCmdMessageServices.add(handleCmdMessageService);
        }
    }

    public void addNeedNetworkListener(NotifyNeedNetworkListener listener){
        if(listener == null){
            return;
        }
        if(needNetworkListeners == null){
            needNetworkListeners = new ArrayList<>();
        }
        if(needNetworkListeners.contains(listener)){
            return;
        }
        needNetworkListeners.add(listener);
    }

    public void addNetworkResultListener(NetworkResultListener l){
        if(l == null){
            return;
        }
        if(networkResultListenerList == null){
            networkResultListenerList = new ArrayList<>();
        }
        if(networkResultListenerList.contains(l)){
            return;
        }
        networkResultListenerList.add(l);
    }



    /**
     * Two listeners count as the same when their flag values match, even if they are different
     * objects. Example: with a flag-0 listener already stored, adding another flag-0 listener is
     * ignored, while one with flag 3 is appended. Since flag defaults to 0, callers that need
     * several listeners at once must give them distinct flags.
     */
    public void addQueryMessageResultListener(QueryMessageResultListener queryMessageResultListener){
        if(queryMessageResultListener == null){
            return;
        }
        if(resultListenerList == null){
            resultListenerList = new ArrayList<>();
        }
        boolean contain = false;
        for(QueryMessageResultListener listener : resultListenerList){
            if(listener.flag == queryMessageResultListener.flag){
                contain = true;
                break;
            }
        }
        if(!contain){
            resultListenerList.add(queryMessageResultListener);
        }
    }

    public void addReceiveNewMessageListener(final ReceiveNewMessageListener listener) {
        // Locks on the CallbackManager class object, the same lock that onReceiveNewMessage and
        // removeReceiveNewMessageListener take. The list is therefore never changed here while one
        // of those methods is working on it.
        synchronized (CallbackManager.class) {
            if(listeners == null){
                listeners = new ArrayList<>();
            }
            if(listeners.contains(listener)){
                return;
            }
            listeners.add(listener);
        }
    }

    /**
     * Delegates to the notifier obtained through getEaseUi, so it also triggers the lazy lookup of
     * the EaseUI instance.
     */
    public void cancelNotify(String cmdName){
        getEaseNotify().cancelNotify(cmdName);
    }


    /**
     * Only TEXT messages can qualify, and their action parameter must equal notify exactly. A null
     * message or any other type yields false.
     */
    public boolean checkIsNotifyMsg(BaseMessage message){
        if(message == null){
            return false;
        }
        if(message.msgType == BaseMessage.BaseMessageType.TEXT){
            String cmdName = message.getJsonStringParam("action");
            return TextUtils.equals(cmdName, "notify");
        }
        return false;
    }


    public void clickPushMessageEvent(Context context, String extMapString) {
        // Drops the tap if it comes within a second of the last accepted click. This check runs
        // before any other work, so a fast second tap neither reports to the trace listener nor
        // launches anything.
        if(isFastDoubleClick()){
            return;
        }
        if (TextUtils.isEmpty(extMapString)) {
            return;
        }
        if(messageTraceListener != null){
            messageTraceListener.onMessageClick();
        }
        // getLaunchIntent always sets a class name on the intent it returns, so the component read
        // on the next line is present.
        Intent intent = getLaunchIntent(context, extMapString);
        String className = intent.getComponent().getClassName();
        boolean isActivity = (context instanceof Activity);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // requires FLAG_ACTIVITY_NEW_TASK. The flag is therefore added whenever context is not an
        // Activity.
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // For the live screen the intent is not started here. Instead, the live id from the extras
        // goes to notifyDoNetwork under the key live, so a registered network listener can act on
        // it.
        if(TextUtils.equals(className, "com.galbeto.fauna.broadcastlive.LiveActivity")){
            Bundle bundle = intent.getExtras();
            String liveUUID = bundle.getString("id");
            getInstance().notifyDoNetwork("live", liveUUID);
        }else if(TextUtils.equals(className, "com.galbeto.fauna.activity.store.StorePageActivity")){
            Bundle bundle = intent.getExtras();
            String storeUUID = bundle.getString("id");
            if(!TextUtils.isEmpty(storeUUID)){
                getInstance().notifyDoNetwork("enterStore", storeUUID);
            }
        }else if(TextUtils.equals(className, "com.galbeto.tauna.activity.MainActivity")){
            // The main screen and every other target are started directly, with a result request
            // when the context is an Activity.
            if (isActivity) {
                ((Activity) context).startActivityForResult(intent,COMMON_REQUEST_CODE);
            } else {
                context.startActivity(intent);
            }
        }else{
            if (isActivity) {
                ((Activity) context).startActivityForResult(intent,COMMON_REQUEST_CODE);
            } else {
                context.startActivity(intent);
            }
        }
        // The slide-in transition is applied whenever the context is an Activity, whichever branch
        // ran above.
        if(isActivity){
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.activity_close_enter);
        }
    }

    /**
     * Parses with Boolean.parseBoolean, so only a case-insensitive true gives true. Example: an
     * extMap value of TRUE yields true, while yes, a missing key or an unparsable extMap yields
     * false.
     */
    public boolean getBooleanParam(String param, BaseMessage message) {
        String str = getStringParam(param, message);
        if(!TextUtils.isEmpty(str)){
            return Boolean.parseBoolean(str);
        }
        return false;
    }

    /**
     * Reads PreferenceManager only while the cached name is null or empty. Once a non-empty value
     * is found, it is kept for later calls even if the preference changes.
     */
    public String getCmdUserName() {
        if(TextUtils.isEmpty(cmdUserName)){
            cmdUserName = PreferenceManager.getInstance().getCmdImUserName();
        }
        return cmdUserName;
    }

    public EaseNotifier getEaseNotify(){
        return getEaseUi().getNotifier();
    }

    /**
     * Caches the EaseUI singleton on first use so that later calls skip the lookup.
     */
    public EaseUI getEaseUi(){
        if (easeUI == null) {
            easeUI = EaseUI.getInstance();
        }
        return easeUI;
    }

    /**
     * Parses extMap as a JSON object on every call. A missing key gives an empty string through
     * optString; a null or malformed extMap gives null, and the parse error is only printed.
     */
    public String getExtraMapStringParam(String extMap, String param) {
        if(extMap == null){
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(extMap);
            return jsonObject.optString(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds, but does not start, the intent for a push payload. Gson parses the JSON into
     * PushInfo, and a payload that parses to null, such as an empty string, opens MainActivity
     * with no extras. Otherwise the code field picks the target class and fills a fresh bundle.
     * Any branch that leaves pageName null falls back to MainActivity, carrying whatever extras
     * that branch had already added.
     */
    public Intent getLaunchIntent(final Context context, final String json){
        Gson gson = new Gson();
        PushInfo pushInfo = gson.fromJson(json, PushInfo.class);
        String pageName = null;
        Intent intent = new Intent();
        if(pushInfo == null){
            pageName = "com.galbeto.tauna.activity.MainActivity";
            intent.setClassName(context, pageName);
            return intent;
        }
        Bundle bundle = new Bundle();
        // A null code skips the switch entirely, so such payloads also reach MainActivity, with an
        // empty bundle.
        String code = pushInfo.code;
        if (code != null) {
            switch (code) {
                case "spuDetail":
                    pageName = "com.galbeto.fauna.activity.goods.GoodsDetailActivity";
                    bundle.clear();
                    bundle.putString("spuId", pushInfo.id);
                    break;
                case "store":
                    bundle.clear();
                    // With an empty id, the store case opens MainActivity instead and adds no id
                    // extra.
                    if (!TextUtils.isEmpty(pushInfo.id)) {
                        bundle.putString("id", pushInfo.id);
                        pageName = "com.galbeto.fauna.activity.store.StorePageActivity";
                    }
                    else
                        pageName = "com.galbeto.tauna.activity.MainActivity";
                    break;
                // Role B opens the list with userType B and orderStatus allOrder, and role S opens
                // it with userType S and orderStatus all. Any other non-empty role opens the same
                // screen with no extras. An empty role breaks early, leaving pageName null, so
                // MainActivity opens.
                case "orderList":
                    //订单列表、采购单列表、销售单列表
                    bundle.clear();
                    if (!TextUtils.isEmpty(pushInfo.role)) {
                        if (TextUtils.equals("B", pushInfo.role)) {
                            bundle.putString("userType", "B");
                            bundle.putString("orderStatus", "allOrder");
                        }
                        else if (TextUtils.equals("S", pushInfo.role)) {
                            bundle.putString("userType", "S");
                            bundle.putString("orderStatus", "all");
                        }
                    }
                    else {
                        break;
                    }
                    pageName = "com.galbeto.fauna.kotlin.activity.order.MyOrdersActivity";
                    break;
                // Example: {"code":"orderDetail","id":"123","role":"S"} gives orderId 123L and
                // isBuyer false on OrderDetailActivity. A non-numeric id throws before the role is
                // read or pageName is set, so the catch leaves MainActivity as the target with an
                // empty bundle. A null id skips orderId but still opens the detail page.
                case "orderDetail":  // 需要传订单id和角色B/S
                    //订单详情、采购单、销售单详情页
                    try {
                        bundle.clear();
                        if (pushInfo.id != null) {
                            bundle.putLong("orderId", Long.parseLong(pushInfo.id));
                        }
                        if (!TextUtils.isEmpty(pushInfo.role)) {
                            if (TextUtils.equals("B", pushInfo.role)) {//如果是采购单，需要参数isBuyer
                                bundle.putBoolean("isBuyer", true);
                            }
                            else if (TextUtils.equals("S", pushInfo.role)) {//如果是销售单
                                bundle.putBoolean("isBuyer", false);
                            }
                        }
                        pageName = "com.galbeto.fauna.activity.order.OrderDetailActivity";
                    } catch (NumberFormatException ignored) {
                    }
                    break;
                case "depositIndex":
                    pageName = "com.galbeto.fauna.activity.wallet.WalletInformationActivity";
                    break;
                case "depositTrade":
                    pageName = "com.galbeto.fauna.activity.wallet.WalletBillListActivity";
                    break;
                // The key is copied as paymentRecordKey without a check, so a payload without a
                // key still opens the detail page with a null extra.
                case "depositDetail":   // 需要交易流水号
                    bundle.clear();
                    bundle.putString("paymentRecordKey", pushInfo.key);
                    pageName = "com.galbeto.fauna.activity.wallet.WalletBillDetailActivity";
                    break;
                case "bankCardList":
                    pageName = "com.galbeto.fauna.activity.wallet.BankListActivity";
                    break;
                // Long.parseLong throws NumberFormatException for a null or non-numeric id. The
                // catch swallows it, pageName stays null, and MainActivity opens instead.
                case "paymentInquire":  // 需要传订单id
                    try {
                        bundle.clear();
                        bundle.putLong("orderId", Long.parseLong(pushInfo.id));
                        pageName = "com.galbeto.fauna.activity.order.PaymentSearchActivity";
                    } catch (NumberFormatException ignored) {
                    }
                    break;

                // The key is always stored as activityKey, but only the listed kinds choose a
                // screen. Any other kind leaves pageName null, so MainActivity opens carrying that
                // activityKey extra. The three group kinds also pass the kind itself as
                // activityKind.
                case "activity":    // 需要传活动标识符和类型
                    bundle.clear();
                    bundle.putString("activityKey", pushInfo.key);
                    if (TextUtils.equals(pushInfo.kind, "HP_KIND")) { //混批
                        pageName = "com.galbeto.fauna.activity.activities.MixedBatchActivity";
                    }
                    else if (TextUtils.equals(pushInfo.kind, "MS_KIND")) { // 秒杀
                        pageName = "com.galbeto.fauna.activity.activities.SeckillingActivity";
                    }
                    else if (TextUtils.equals(pushInfo.kind, "DAILY_MS_KIND")) {//多轮秒
                        pageName = "com.galbeto.fauna.activity.activities.MultipleSeckillingActivity";
                    }
                    else if (TextUtils.equals(pushInfo.kind, "GROUP_COMMON_KIND") ||  //普通团
                            TextUtils.equals(pushInfo.kind, "GROUP_STATION_KIND") ||  // 团站
                            TextUtils.equals(pushInfo.kind, "GROUP_SPEED_KIND")) {  // 急速团
                        bundle.putString("activityKind", pushInfo.kind);
                        pageName = "com.galbeto.fauna.activity.activities.GroupActivity";
                    }
                    break;
                // As in paymentInquire, an id that does not parse as a long sends the user to
                // MainActivity instead of the web page.
                case "h5":   // 需要链接id
                    try {
                        bundle.clear();
                        bundle.putLong("id", Long.parseLong(pushInfo.id));
                        pageName = "com.galbeto.tauna.activity.common.WebPageActivity";
                    } catch (NumberFormatException ignored) {
                    }
                    break;
                // Passes the url through as webUrl exactly as given, including null, and always
                // opens the web page.
                case "url":   // 需要链接
                    bundle.clear();
                    bundle.putString("webUrl", pushInfo.url);
                    pageName = "com.galbeto.tauna.activity.common.WebPageActivity";
                    break;
                // This case and loanIndex pass the same fixed pageFrom string and differ only in
                // the target class.
                case "repayList":
                    bundle.clear();
                    bundle.putString("pageFrom", "全部待还");
                    pageName = "com.galbeto.fauna.activity.installment.InstallmentRecordActivity";
                    break;
                case "loanIndex":
                    bundle.clear();
                    bundle.putString("pageFrom", "全部待还");
                    pageName = "com.galbeto.fauna.activity.installment.InstallmentInformationActivity";
                    break;
                case "workOrderList":
                    bundle.clear();
                    pageName = "com.galbeto.fauna.activity.service.MyFeedBackActivity";
                    break;
                // Only a non-empty url opens the gallery, as a one-item image list with download
                // shown and delete hidden. Otherwise the bundle stays empty and MainActivity
                // opens.
                case "photoGallery":
                    if (!TextUtils.isEmpty(pushInfo.url)) {
                        bundle.clear();
                        ArrayList<String> pictureDatas = new ArrayList<>();
                        pictureDatas.add(pushInfo.url);
                        bundle.putStringArrayList("imgList", pictureDatas);
                        bundle.putBoolean("showDownloadImg", true);
                        bundle.putBoolean("showDeleteImg", false);
                        pageName = "com.galbeto.tauna.activity.common.PhotoGalleryActivity";
                    }
                    break;
                case "evaluateList":
                    pageName = "com.galbeto.fauna.activity.evaluate.MyEvaluateActivity";
                    break;
                // pageId and initParams are each added only when non-empty, but the target screen
                // opens even when both are missing.
                case "weex":
                    bundle.clear();
                    if (!TextUtils.isEmpty(pushInfo.name)) {
                        bundle.putString("pageId", pushInfo.name);
                    }
                    if (!TextUtils.isEmpty(pushInfo.jsonParam)) {
                        bundle.putString("initParams", pushInfo.jsonParam);
                    }
                    pageName = "com.galbeto.tauna.activity.WeexActivity";
                    break;
                // Sends the user to the login screen with action set to logout, so that screen can
                // tell this launch apart from a normal one.
                case "logout":
                    bundle.clear();
                    bundle.putString("action", "logout");
                    pageName = "com.galbeto.tauna.activity.login.LoginActivity";
                    break;
                case "shoppingCart":
                    pageName = "com.galbeto.fauna.activity.TransferCartActivity";
                    break;
                // An empty id opens MainActivity with jumpToPos 1. A non-numeric id throws after
                // the clear, so pageName stays null and MainActivity opens with no extras.
                case "topicDetail":
                    try {
                        bundle.clear();
                        if (TextUtils.isEmpty(pushInfo.id)) {
                            bundle.putString("jumpToPos", "1");
                            pageName = "com.galbeto.tauna.activity.MainActivity";
                        }
                        else {
                            bundle.putLong("topicId", Long.parseLong(pushInfo.id));
                            pageName = "com.galbeto.fauna.activity.topic.TopicDetailActivity";
                        }
                    } catch (NumberFormatException ignored) {
                    }
                    break;
                case "storeGoodsManage":
                    bundle.clear();
                    pageName = "com.galbeto.fauna.activity.product.StoreProductManageActivity";
                    break;
                // clickPushMessageEvent later recognizes this class name and reads back the id
                // extra stored here.
                case "live":    // 需要直播uuid
                    bundle.clear();
                    if (!TextUtils.isEmpty(pushInfo.id)) {
                        bundle.putString("id", pushInfo.id);
                        pageName = "com.galbeto.fauna.broadcastlive.LiveActivity";
                    } else {
                        pageName = "com.galbeto.tauna.activity.MainActivity";
                    }
                    break;
                case "topicDeleteReason":   // 话题被删除原因
                    bundle.clear();
                    bundle.putString("deleteReason", pushInfo.deleteReason);
                    pageName = "com.galbeto.fauna.kotlin.activity.topic.TopicDeleteReasonActivity" ;
                    break;
                case "modifyStoreInfo":
                    pageName = "com.galbeto.fauna.activity.store.ModifyBuyerStoreDataActivity";
                    break;
                // Needs a non-empty key, passed as returnSn along with a fixed title text. The
                // role, when present, is passed through unchanged as userType. Without a key,
                // MainActivity opens instead.
                case "returnOrderDetail":    // 售后单详情需要key
                    {
                        bundle.clear();
                        if (!TextUtils.isEmpty(pushInfo.key)) {
                            bundle.putString("returnSn", pushInfo.key);
                            bundle.putString("titleText", "退款单详情");
                            if (!TextUtils.isEmpty(pushInfo.role)) {
                                bundle.putString("userType",pushInfo.role);
                            }
                            pageName = "com.galbeto.fauna.kotlin.activity.returnOrder.ReturnOrderDetailActivityV3";
                        }
                    }
                    break;
                case "shopManagement":
                    bundle.clear();
                    // FLAG_ACTIVITY_CLEAR_TOP is set on the intent itself rather than in the
                    // bundle, so it survives the putExtras at the end. If MainActivity is already
                    // in the task, the activities above it are cleared.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    bundle.putString("jumpToPos", "4");
                    pageName = "com.galbeto.tauna.activity.MainActivity" ;
                    break;
                // Any unrecognized code opens MainActivity with jumpToPos 0.
                default:
                    bundle.clear();
                    bundle.putString("jumpToPos", "0");
                    pageName = "com.galbeto.tauna.activity.MainActivity" ;
                    break;
            }
        }
        // pageName is still null when a case breaks early, a parse fails, an activity kind is
        // unknown or the code is null. This fallback catches all of those.
        if(pageName == null){
            //默认打开主页
            pageName = "com.galbeto.tauna.activity.MainActivity";
        }
        intent.setClassName(context, pageName);
        // putExtras copies the bundle's entries into the intent, so an empty bundle adds nothing.
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Returns a new SqLiveParam on every call, so callers never get null. Fields are filled from
     * the message's jsonObject only when it is present, and missing keys give empty strings
     * through optString.
     */
    public SqLiveParam getSqLiveParam(BaseMessage message){
        SqLiveParam param = new SqLiveParam();
        JSONObject json = message.jsonObject;
        if(json != null){
            param.type = json.optString("sqLiveType");
            param.nickName = message.jsonObject.optString("nickName");
        }
        return param;
    }

    /**
     * Reads from the message's extMap string, not from its jsonObject, unlike getSqLiveParam.
     */
    public String getStringParam(String param, BaseMessage message) {
        String str = getInstance().getExtraMapStringParam(message.extMap, param);
        return str;
    }

    /**
     * Offers the message to each registered service in registration order and stops at the first
     * that returns true, so later services never see a message an earlier one claimed. With no
     * services registered, nothing happens.
     */
    public void handleCmdMsg(final BaseMessage message){
        if(handleCmdMessageServices == null){
            return;
        }
        for(HandleCmdMessageService service : handleCmdMessageServices){
            if(service.handleCmdMessage(message)){
                break;
            }
        }
    }

    /**
     * True only when the sqLiveType field read by getSqLiveParam equals enterRoom.
     */
    public boolean isEnterRoomMsg(BaseMessage baseMessage){
        SqLiveParam param = getSqLiveParam(baseMessage);
        if(param != null && TextUtils.equals(param.type, "enterRoom")){
            return true;
        }
        return false;
    }

    /**
     * True only when the sqLiveType field equals cmdLiveUserIsBuying.
     */
    public boolean isOnBuyMessage(BaseMessage baseMessage){
        SqLiveParam param = getSqLiveParam(baseMessage);
        if(param != null && TextUtils.equals(param.type, "cmdLiveUserIsBuying")){
            return true;
        }
        return false;
    }

    /**
     * Builds the long-press menu from msg_long_click_event_layout. Copy and its divider are hidden
     * when showDelete is true or the message is CUSTOM, IMAGE, LOCATION or VOICE. Copy therefore
     * appears only for other message types with showDelete false, while delete is always shown.
     */
    public void longClickMsgEvent(final Context context, boolean showDelete, final BaseMessage contextMenuMessage){
        final AlertDialog.Builder mDialog = new AlertDialog.Builder(context);
        View dialogV= LayoutInflater.from(context).inflate(R.layout.msg_long_click_event_layout,null);
        TextView deleteMsg = (TextView) dialogV.findViewById(R.id.delete_msg);
        View divide = dialogV.findViewById(R.id.divider);
        final AlertDialog alertDialog =  mDialog.create();
        TextView copyMsg = (TextView) dialogV.findViewById(R.id.copy_msg);
        alertDialog.setView(dialogV);
        if (showDelete || contextMenuMessage.msgType == BaseMessage.BaseMessageType.CUSTOM || contextMenuMessage.msgType == BaseMessage.BaseMessageType.IMAGE ||
                contextMenuMessage.msgType == BaseMessage.BaseMessageType.LOCATION || contextMenuMessage.msgType == BaseMessage.BaseMessageType.VOICE) {
            //不显示copy选项
            divide.setVisibility(View.GONE);
            copyMsg.setVisibility(View.GONE);
        }



        // Each click dismisses the dialog first and then forwards the message to the dialog item
        // listener. With no listener set, the dialog just closes.
        deleteMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                onDeleteItemSelected(contextMenuMessage);
            }
        });
        copyMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                onCopyItemSelected(contextMenuMessage);
            }
        });
        alertDialog.show();
    }

    /**
     * Passes the name to the single anchor-name callback. If none is set, the name is dropped.
     */
    public void notifyAnchorImUserName(String cmdUserName){
        if(onGetAnchorImUserName != null){
            onGetAnchorImUserName.onGetAnchorImUserName(cmdUserName);
        }
    }

    /**
     * 通知需要发起网络请求，第一个处理了该请求的监听器之后的不再通知
     * @param where 网络请求as标识
     * @param param 请求参数
     * */
    public synchronized void notifyDoNetwork(String where, Object... param){
        // A null or empty key throws IllegalArgumentException before any listener is consulted, so
        // callers must always pass one, such as the live or enterStore keys used by
        // clickPushMessageEvent.
        if(TextUtils.isEmpty(where)){
            throw new IllegalArgumentException("param 'where' must not be null");
        }
        if(needNetworkListeners == null || needNetworkListeners.isEmpty()){
            return;
        }
        // Stops at the first listener whose doNetwork returns true, so later listeners are
        // skipped. If none returns true, the request is simply dropped. The method is synchronized
        // on this instance, so two calls never run this loop at the same time.
        for(NotifyNeedNetworkListener l : needNetworkListeners){
            if(l.doNetwork(where, param)){
                break;
            }
        }
    }

    /**
     * @param where 网络请求as标识
     * @param response 网络请求返回的结果
     * */
    public void notifyNetworkResult(String where, String response, Object... param) {
        if(TextUtils.isEmpty(where)){
            throw new IllegalArgumentException("param 'where' must not be null");
        }
        if(networkResultListenerList == null || networkResultListenerList.isEmpty()){
            return;
        }
        // Unlike notifyDoNetwork, every listener gets the result in registration order, whatever
        // the others do.
        for(NetworkResultListener l : networkResultListenerList){
            l.onNetworkResult(where, response, param);
        }
    }

    /**
     * Sends the whole varargs array to every listener in eventListenerList. If the list has not
     * been created yet, nothing happens.
     */
    public void notifyOnEvent(Object... e){
        if(eventListenerList != null){
            for(EventListener eventListener : eventListenerList){
                eventListener.onEvent(e);
            }
        }
    }

    /**
     * Forwards the error object to the single network-error callback, if one is set.
     */
    public void notifyOnNetWorkError(Object e){
        if(onNetWorkError != null){
            onNetWorkError.onNetWorkError(e);
        }
    }

    public void notifyQueryMessageList(String storeId, int storeIdType, int curPage){
        if(notifyQueryMessageListener != null){
            notifyQueryMessageListener.queryMessageList(storeId, storeIdType, curPage);
        }
    }

    /**
     * Delivers to every stored listener. Because of deduplication by flag, that means one listener
     * per distinct flag value.
     */
    public void notifyQueryMessageResult(List<PushInfo> pushInfos, String result, String message){
        if(resultListenerList == null || resultListenerList.isEmpty()){
            return;
        }
        for(QueryMessageResultListener listener : resultListenerList){
            listener.onQueryMessageResult(pushInfos, result, message);
        }
    }

    /**
     * 通知接收到新的消息
     *
     * @param   message
     *          消息对象
     */
    public void notifyReceiveNewMsg(BaseMessage message) {
        // Uses the single OnNewMsgReceived callback. The string-based path through
        // onReceiveNewMessage is a separate channel with its own listener list.
        if(onNewMsgReceivedCallback != null){
            onNewMsgReceivedCallback.onNewMsgReceived(message);
        }
    }

    public void notifyUpdateUserContractInfo() {
        if(updateUserContractInfo != null){
            updateUserContractInfo.onUpdateUserContractInfo();
        }
    }

    public void notifyWhileSyncGetEaseUserInfoEnd(EaseUser easeUser){
        if(syncGetEaseUserInfo != null){
            syncGetEaseUserInfo.onSyncGetEaseUserInfo(easeUser);
        }
    }

    /**
     * Uses the same default avatar for loading and for failure. The built instance is reused after
     * the first call.
     */
    public static GlideImageOptions options(){
        if(options == null){
            options = new GlideImageOptions.Builder().showImageOnLoading(R.drawable.em_default_avatar).showImageOnFail(R.drawable.em_default_avatar).build();
        }
        return options;

    }

    /**
     * Tells the cancel-login callback that the account logged in elsewhere. If no callback is set,
     * the event is lost.
     */
    public void onAccountLoginOtherDevices(){
        if(mCancelLoginResult != null){
            mCancelLoginResult.cancelLoginResult();
        }
    }

    public void onChatRoomDelete(String chatRoomId) {
        if(chatRoomChangedListener != null){
            chatRoomChangedListener.onChatRoomDelete(chatRoomId);
        }
    }

    public void onCopyItemSelected(final BaseMessage message){
        if(dialogItemSelectListener != null){
            dialogItemSelectListener.onCopySelected(message);
        }
    }

    public void onDeleteItemSelected(final BaseMessage message) {
        if(dialogItemSelectListener != null){
            dialogItemSelectListener.onDeleteSelected(message);
        }
    }

    /**
     * Reaches only the single listener set by setEventListener, unlike notifyOnEvent, which
     * broadcasts to the list.
     */
    public void onEvent(Object... ae){
        if(eventListener != null){
            eventListener.onEvent(ae);
        }
    }

    public void onFloatingWindowClick(){
        if(onFloatingWindowClickListener != null){
            onFloatingWindowClickListener.onFloatingWindowClick();
        }
    }

    public void onGetGroupDetailInfoSucc(TIMGroupDetailInfo timGroupDetailInfo){
        if(getGroupDetailInfoListener != null){
            getGroupDetailInfoListener.getGroupDetailInfoSucc(timGroupDetailInfo);
        }
    }

    public void onJoinChatRoomSucc(String chatRoomId) {
        if(chatRoomChangedListener != null){
            chatRoomChangedListener.onJoinChatRoomSucc(chatRoomId);
        }
    }

    public void onLiveGoodsClick(int isWellStock, Long goodsId){
        if(liveClickGoodListener != null){
            liveClickGoodListener.onLiveGoodClick(isWellStock, goodsId);
        }
    }

    public void onMemberExited(String chatRoomId, List<String> exitUsers) {
        if(chatRoomChangedListener != null){
            chatRoomChangedListener.onMemberExited(chatRoomId, exitUsers);
        }
    }

    public void onMemberJoined(String chatRoomId, List<TIMGroupMemberInfo> joinedUsers) {
        if(chatRoomChangedListener != null){
            chatRoomChangedListener.onMemberJoined(chatRoomId, joinedUsers);
        }
    }

    /**
     * Returns without doing anything when no read callback is registered.
     */
    public void onMessageReaded(String msgId) {
        if(readMessageCallback == null){
            return;
        }
        readMessageCallback.onMessageRead(msgId);
    }

    public void onMsgAvatarClicked(BaseMessage baseMessage){
        if(messageAvatarClickListener != null){
            messageAvatarClickListener.onMsgAvatarClick(baseMessage);
        }
    }

    /**
     * Its static field is initialized when the holder class is first loaded, which happens on the
     * first getInstance call. JVM class initialization runs once, so there is exactly one
     * instance.
     */
    private static class MessageHelperHolder{
        public static MessageHelper instance = new MessageHelper();
    }

    public void onReceiveNewMessage(final String message) {
        // Holds the shared CallbackManager class lock for the whole loop, so every listener is
        // called while that lock is held.
        synchronized (CallbackManager.class) {
            if (listeners != null) {
                for (ReceiveNewMessageListener listener : listeners) {
                    listener.onReceiveNewMessage(message);
                }
            }
        }
    }

    public void onRecvReceipt(List<TIMMessageReceipt> msgReceipts){
        if(messageReceiptListener != null){
            messageReceiptListener.onRecvReceipt(msgReceipts);
        }
    }

    public void onSendGoodSucc(int close_live) {
        if(onSendGoodSucc != null){
            onSendGoodSucc.onSendGoodSucc(close_live);
        }
    }

    public void onSendMsgBtnClicked(EaseUser user) {
        if(onSendMsgBtnClickEvent != null){
            onSendMsgBtnClickEvent.onSendMsgClicked(user);
        }
    }

    /**
     * Starts the activity named by viewName and adds the bundle's extras when the bundle is
     * non-null. The cast for the transition means context must be an Activity.
     */
    public void pushView(Context context, Bundle bundle, String viewName){
        Intent result = new Intent();
        result.setClassName(context, viewName);
        if(bundle != null){
            result.setClassName(context, viewName);
            result.putExtras(bundle);
        }
        context.startActivity(result);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.activity_close_enter);
    }

    /**
     * Checks only the suffix. Example: a.jpg!L and b.png!L match, while a.jpg, a.JPG!L or an empty
     * url do not.
     */
    public boolean regex(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        return url.endsWith(".jpg!L") || url.endsWith(".png!L");
    }

    /**
     * Empties the list but keeps it, so later adds reuse it.
     */
    public void removeAllQueryMessageResultListener(){
        if(resultListenerList != null){
            resultListenerList.clear();
        }
    }

    /**
     * Removing a listener that was never added, or calling this before any add, does nothing.
     */
    public void removeEventListener(EventListener listener){
        if(listener == null){
            return;
        }
        if(eventListenerList != null && !eventListenerList.isEmpty()){
            if(eventListenerList.contains(listener)){
                eventListenerList.remove(listener);
            }
        }
    }

    /**
     * Does nothing for a null listener, an absent list or a listener that was never registered.
     */
    public void removeNetworkResultListener(NetworkResultListener l){
        if(l == null){
            return;
        }
        if(networkResultListenerList == null || networkResultListenerList.isEmpty()){
            return;
        }
        if(networkResultListenerList.contains(l)){
            networkResultListenerList.remove(l);
        }
    }

    public void removeNotifyDoNetworkListener(NotifyNeedNetworkListener notifyNeedNetworkListener){
        if(notifyNeedNetworkListener == null){
            return;
        }
        if(needNetworkListeners == null || needNetworkListeners.isEmpty()){
            return;
        }
        if(needNetworkListeners.contains(notifyNeedNetworkListener)){
            needNetworkListeners.remove(notifyNeedNetworkListener);
        }
    }

    /**
     * Edits data in place and returns the same list. Each conversation whose peer equals the
     * imUserName of any push info is removed. After a removal, index steps back so the element
     * that shifted into that slot is checked next. Example: peers [a, b, c] with push infos for a
     * and c leave [b]. A null pushInfoMessages returns data untouched.
     */
    public List<TIMConversation> removeOldNotifyMsg(List<TIMConversation> data, List<PushInfo> pushInfoMessages){
        if(pushInfoMessages == null){
            return data;
        }
        for(int index = 0 ; index < data.size(); ++index){
            TIMConversation info = data.get(index);
            for(int i = 0; i < pushInfoMessages.size(); ++i){
                if(TextUtils.equals(pushInfoMessages.get(i).imUserName, info.getPeer())){
                    data.remove(index);
                    --index;
                    break;
                }
            }
        }
        return data;
    }

    /**
     * Removal here uses the list's equals-based remove, not the flag comparison used when adding.
     */
    public void removeQueryMessageResultListener(QueryMessageResultListener queryMessageResultListener){
        if(queryMessageResultListener == null){
            return;
        }
        if(resultListenerList != null && !resultListenerList.isEmpty()){
            resultListenerList.remove(queryMessageResultListener);
        }
    }

    /**
     * 取消注册新消息接收器
     *
     * @param   listener
     *          接收器
     */
    public void removeReceiveNewMessageListener(final ReceiveNewMessageListener listener) {
        // Returns for a null listener before touching the list, while holding the same lock that
        // registration and dispatch use.
        synchronized (CallbackManager.class) {
            if(listener == null) {
                return;
            }
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Each set method from here on replaces the single stored callback. Passing null turns the
     * matching notify or on method into a no-op.
     */
    public void setChatRoomChangedListener(ChatRoomChangedListener chatRoomChangedListener){
        this.chatRoomChangedListener = chatRoomChangedListener;
    }

    public void setDialogItemSelectListener(OnDialogItemSelectListener dialogItemSelectListener) {
        this.dialogItemSelectListener = dialogItemSelectListener;
    }

    public void setEventListener(EventListener eventListener){
        this.eventListener = eventListener;
    }

    public void setGetGroupDetailInfoListener(GetGroupDetailInfoListener getGroupDetailInfoListener){
        this.getGroupDetailInfoListener = getGroupDetailInfoListener;
    }

    public void setLiveClickGoodListener(LiveClickGoodListener liveClickGoodListener){
        this.liveClickGoodListener = liveClickGoodListener;
    }

    public void setMessageAvatarClickListener(MessageAvatarClickListener messageAvatarClickListener) {
        this.messageAvatarClickListener = messageAvatarClickListener;
    }

    public void setMessageReceiptListener(MessageReceiptListener messageReceiptListener){
        this.messageReceiptListener = messageReceiptListener;
    }

    public void setMessageTraceListener(MessageTraceListener messageTraceListener){
        this.messageTraceListener = messageTraceListener;
    }

    public void setNotifyQueryMessageListener(NotifyQueryMessageListener notifyQueryMessageListener){
        this.notifyQueryMessageListener = notifyQueryMessageListener;
    }

    public void setOnFloatingWindowClickListener(OnFloatingWindowClickListener onFloatingWindowClickListener){
        this.onFloatingWindowClickListener = onFloatingWindowClickListener;
    }

    public void setOnGetAnchorImUserName(OnGetAnchorImUserName onGetAnchorImUserName){
        this.onGetAnchorImUserName = onGetAnchorImUserName;
    }

    public void setOnGetEaseUserInfoResultListener(OnGetEaseUserInfoResult onGetEaseUserInfoResult){
        this.onGetEaseUserInfoResult = onGetEaseUserInfoResult;
    }

    public void setOnNetWorkError(OnNetWorkError onNetWorkError){
        this.onNetWorkError = onNetWorkError;
    }

    public void setOnNewMsgReceivedCallback(OnNewMsgReceived callback){
        this.onNewMsgReceivedCallback = callback;
    }

    /**
     * Stores nothing despite its name. It forwards a page-enter event with the class and intent to
     * the trace listener, if one is set.
     */
    public void setOnPageEnter(Class<?> clazz, Intent bundle){
        if(messageTraceListener != null){
            messageTraceListener.onPageEnter(clazz, bundle);
        }
    }

    /**
     * Forwards a page-exit event, with the time value passed through as given, to the trace
     * listener.
     */
    public void setOnPageExit(Class<?> clazz, Intent bundle, long time){
        if(messageTraceListener != null){
            messageTraceListener.onPageExit(clazz, bundle, time);
        }
    }

    public void setOnSendGoodSucc(OnSendGoodSucc onSendGoodSucc){
        this.onSendGoodSucc = onSendGoodSucc;
    }

    public void setOnSendMsgBtnClickEvent(OnSendMsgBtnClickEvent onSendMsgBtnClicked) {
        this.onSendMsgBtnClickEvent = onSendMsgBtnClicked;
    }

    public void setReadMessageCallback(ReadMessageCallback readMessageCallback) {
        this.readMessageCallback = readMessageCallback;
    }

    public void setSyncGetEaseUserInfo(SyncGetEaseUserInfo syncGetEaseUserInfo){
        this.syncGetEaseUserInfo = syncGetEaseUserInfo;
    }

    public void setUpdateUserContractInfoListener(UpdateUserContractInfo listener){
        this.updateUserContractInfo = listener;
    }

    public void setmCancelLoginResult(SetCancelLoginResult mCancelLoginResult) {
        this.mCancelLoginResult = mCancelLoginResult;
    }

    /**
     * Uses Java object serialization, so obj and every object it references must be Serializable.
     * A NotSerializableException is an IOException, so it is caught and the method returns the
     * initial empty array. Example: a String gives a non-empty array, while a non-serializable
     * object gives length 0.
     */
    public  byte[]   toByteArray(Object obj) {
        byte[] bytes = new byte[0];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
            bytes = bos.toByteArray();
            oos.close();
            bos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * Reverses toByteArray and returns null when the bytes are not a valid serialization stream or
     * name a class that cannot be loaded, after printing the error. Example:
     * toObject(toByteArray("x")) returns "x". The zero-length array that toByteArray returns on
     * failure gives null here, because the stream header cannot be read.
     */
    public Object  toObject(byte[] bytes) {
        Object obj = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            bis = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bis);
            obj = ois.readObject();
            ois.close();
            bis.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * 查看本应用是否在前台运行
     * @param context
     * @return true 本应用在前台运行
     */
    public static boolean isAppRunningForeground(Context context){
        // getRunningTasks(1) asks only for the topmost task. A SecurityException from that call is
        // treated as not in the foreground.
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo>runningTaskInfos = null;
        try {
            runningTaskInfos = activityManager.getRunningTasks(1);
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
        if(runningTaskInfos != null && runningTaskInfos.size() >= 1){

            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
            // Compares this app's package name with the package of the top task's base activity,
            // ignoring case. An empty or null task list also yields false.
            if(context.getPackageName().equalsIgnoreCase(runningTaskInfo.baseActivity.getPackageName())){
                //已经运行中
                return true;
            }else{
                //和传入路径不同
                return false;
            }
        }else{
            //当前没有任务在运行中
            return false;
        }
    }

    /**
     * 防止快速点击
     * @return
     */
    public static boolean isFastDoubleClick(){
        // Example: an accepted click at 10,000 ms sets lastClickTime. A call at 10,400 ms returns
        // true without updating it, so the window is still measured from 10,000. A call at 11,000
        // ms returns false and becomes the new reference. A zero or negative difference counts as
        // a new click.
        long time = System.currentTimeMillis();
        long timeDValue = time - lastClickTime;
        if(0 < timeDValue && timeDValue < 1000){
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Parses the payload the same way getLaunchIntent does. It is true only for the store and live
     * codes, the two whose taps clickPushMessageEvent can hand to notifyDoNetwork. A null input or
     * a payload that parses to null gives false.
     */
    public static boolean needProgress(String extra){
        if(extra == null){
            return false;
        }
        Gson gson = new Gson();
        PushInfo pushInfo = gson.fromJson(extra, PushInfo.class);
        if(pushInfo == null){
            return false;
        }
        return TextUtils.equals(pushInfo.code, "store") || TextUtils.equals(pushInfo.code, "live");
    }

    /**
     * Placeholder options for small images, using one drawable for both loading and failure.
     */
    public static GlideImageOptions smallOptions(){
        if(smallOptions == null){
            smallOptions = new GlideImageOptions.Builder().showImageOnLoading(R.drawable.ease_img_placeholder).showImageOnFail(R.drawable.ease_img_placeholder).build();
        }
        return smallOptions;

    }

    public static GlideImageOptions userPhotoImageOptions(){
        if(userPhotoImageOptions == null){
            userPhotoImageOptions = new GlideImageOptions.Builder().showImageOnLoading(R.drawable.em_default_avatar).showImageOnFail(R.drawable.em_default_avatar).build();
        }
        return userPhotoImageOptions;

    }

    /**
     * 表情资源id
     * @return
     */
    public static GlideImageOptions emojiOptions(){
        if(emojiOptions == null){
            emojiOptions = new GlideImageOptions.Builder().showImageOnLoading(R.drawable.ease_default_expression).showImageOnFail(R.drawable.ease_default_expression).build();
        }
        return emojiOptions;

    }

    /**
     * 大图资源id
     * @return
     */
    public static GlideImageOptions bigImageOptions(){
        if(bigImageOptions == null){
            bigImageOptions = new GlideImageOptions.Builder().showImageOnLoading(R.drawable.ease_img_placeholder_big).showImageOnFail(R.drawable.ease_img_placeholder_big).build();
        }
        return bigImageOptions;
    }

    public interface MessageAvatarClickListener {
        void onMsgAvatarClick(BaseMessage message);
    }

    public interface MessageReceiptListener {
        void onRecvReceipt(List<TIMMessageReceipt> msgReceipts);
    }

    /**
     * onReceiveNewMessage calls this while holding the CallbackManager class lock.
     */
    public interface ReceiveNewMessageListener {
        void onReceiveNewMessage(String message);
    }

    public interface ReadMessageCallback {
        void onMessageRead(String msgId);
    }

    public interface NetworkResultListener {
        void onNetworkResult(String where, String response, Object... param);
    }

    /**
     * Return true to claim the request. notifyDoNetwork then stops asking later listeners.
     */
    public interface NotifyNeedNetworkListener {
        boolean doNetwork(String where, Object... param);
    }

    public interface GetGroupDetailInfoListener {
        void getGroupDetailInfoSucc(TIMGroupDetailInfo timGroupDetailInfo);
    }

    /**
     * flag is the identity key used by addQueryMessageResultListener to reject duplicates. It
     * defaults to 0.
     */
    public abstract static class QueryMessageResultListener {
        public int flag = 0;

        public abstract void onQueryMessageResult(List<PushInfo> pushInfos, String result, String message);
    }

    public interface NotifyQueryMessageListener {
        void queryMessageList(String storeId, int storeIdType, int curPage);
    }

    public interface OnSendMsgBtnClickEvent {
        void onSendMsgClicked(EaseUser user);
    }

    public interface EventListener {
        void onEvent(Object... args);
    }

    public interface OnNetWorkError {
        void onNetWorkError(Object error);
    }

    public interface OnGetAnchorImUserName {
        void onGetAnchorImUserName(String imUserName);
    }

    public interface SyncGetEaseUserInfo {
        void onSyncGetEaseUserInfo(EaseUser easeUser);
    }

    public interface OnFloatingWindowClickListener {
        void onFloatingWindowClick();
    }

    public interface OnSendGoodSucc {
        void onSendGoodSucc(int type);
    }

    public interface LiveClickGoodListener {
        void onLiveGoodClick(int isWellStock, Long goodsId);
    }

    /**
     * Return true to consume the message so that handleCmdMsg stops before later services.
     */
    public interface HandleCmdMessageService {
        boolean handleCmdMessage(BaseMessage message);
    }

    public interface UpdateUserContractInfo {
        void onUpdateUserContractInfo();
    }

    public interface OnNewMsgReceived {
        void onNewMsgReceived(BaseMessage message);
    }

    /**
     * Every event from the chat-room methods above goes to the single implementation set through
     * setChatRoomChangedListener.
     */
    public interface ChatRoomChangedListener {
        void onChatRoomDelete(String chatRoomId);

        void onJoinChatRoomSucc(String chatRoomId);

        void onMemberExited(String chatRoomId, List<String> exitUsers);

        void onMemberJoined(String chatRoomId, List<TIMGroupMemberInfo> joinedUsers);
    }

    public interface SetCancelLoginResult {
        void cancelLoginResult();
    }

    public interface MessageTraceListener {
        void onMessageClick();

        void onPageEnter(Class<?> clazz, Intent intent);

        void onPageExit(Class<?> clazz, Intent intent, long time);
    }

    public interface OnDialogItemSelectListener {
        void onCopySelected(BaseMessage message);

        void onDeleteSelected(BaseMessage message);
    }

    public interface OnGetEaseUserInfoResult {
        void onGetEaseUserInfoResult(EaseUser easeUser);
    }

}
