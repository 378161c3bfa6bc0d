/*
 * Shared string and int constants used as broadcast actions, Intent extra keys, shared-preference
 * and view attribute names, and values of the "action" field in command message JSON.
 * BaseMessage's is*Msg checks compare the JSON action with several of these.
 * MessageBoxNotificationClickReceiver uses the cache and network keys. Matching is on the exact
 * string value, so code should refer to the constant rather than retype a literal.
 */
package com.easemob.easeui;

public class EaseConstant {
    public static final String BROADCAST_CHAT_NEW_MESG_ACTION = "broadcast_chat_new_msg_action";
    /**
     * The two literals join at compile time into one constant string.
     */
    public static final String MESSAGE_BOX_NOTIFICATION_CLICK_ACTION = "com.galbeto.fauna" +
            ".android.msgBoxClickAction";

    /**
     * Plain int codes, separate from BaseMessage.ChatType and from the SDK's conversation type.
     */
    public static final int CHATTYPE_CHATROOM = 3;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_SINGLE = 1;
    /**
     * Keys for Intent extras that pass chat screen settings; the sender and receiver must use the
     * same constant.
     */
    public static final String EXTRA_USER_NICK = "userNick";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_SHOW_USER_AVATAR = "showUserAvatar";
    public static final String EXTRA_SHOW_USERNICK = "showUserNick";

    // 显示滚动文字
    public static final String EXTRA_SHOW_RIGHT_TEXT = "showRightText";

    public static final String EXTRA_CURRENT_GOODS = "currentGoods";

    public static final String EXTRAN_CURRENT_GOODS_NAME = "currentGoodsName";

    public static final String EXTRA_CURRNT_GOODS_IMG = "currentGoodsImg";

    public static final String EXTRA_CURRENT_GOODS_PRICE = "currentGoodsPrice";

    public static final String EXTRA_CURRENT_GOODS_ID = "goodsId";

    public static final String EXTRA_CURRENT_SPU_ID = "spuId";

    // 是否直播
    public static final String EXTRA_IS_LIVE = "isLive";

    // 是否显示直播中提示
    public static final String EXTRA_IS_LIVE_TIP = "isLiveTip";

    // 店铺名称
    public static final String EXTRA_TITLE_STR = "titleStr";

    public static final String EXTRA_CURRENT_USER_MOBILE = "currentUserMobile";

    public static final String EXTRA_CURRENT_SQ_USER_NAME = "sqCurrentUserName";

    public static final String EXTRA_STORE_ID = "storeId";

    public static final String EXTRA_IS_BACK_TO_MAIN = "isBackToMain";

    public static final String EXTRA_IS_SELLER = "isSeller"; // 是否卖家聊家

    // 是否显示从新聊天
    public static final String EXTRA_IS_NEW_CHAT = "isNewChat";

    // 是否接收到了被踢的cmd消息
    public static final String EXTRA_RECEIVE_KICK_CMD_MSG = "receiveKickCmdMsg";

    // 直播间内移除所有用户
    public static final String EXTRA_REMOVE_USER_IN_GROUP = "removeUserInGroup";

    // 关注主播主键id
    public static final String EXTRA_ANCHOR_ID = "anchorId";

    /**
     * Keys for fields inside live-room command payloads, as opposed to the action values further
     * down.
     */
    public static final String CMD_LIVE_ON_BUY_USER_NAME = "cmdLiveOnBuyUserName"; // 正在购买的用户名称
    public static final String CMD_LIVE_USER_IS_BUYING = "cmdLiveUserIsBuying"; // 用户购买状态，true:购买中,false:未在购买

    public static final String CMD_LIVE_GIFT_NAME = "cmdLiveGiftName"; // 礼物名称
    public static final String CMD_LIVE_GIFT_IMG = "cmdLiveGiftImg"; // 礼物图片
    public static final String CMD_LIVE_GIFT_USER_NAME = "cmdLiveGiftUserName"; // 送礼人用户名
    public static final String CMD_LIVE_GIFT_USER_PHOTO = "cmdLiveGiftUserPhoto"; // 送礼人头像
    public static final String CMD_LIVE_GIFT_CURRENT_COUNT = "cmdLiveGiftCurrentCount"; // 当前礼物数量
    public static final String CMD_LIVE_GIFT_ID = "cmdLiveGiftId"; // 礼物id
    public static final String CMD_LIVE_MAIN_GOODS_UPDATE = "mainGoodsUpdate"; // 直播商品更新
    public static final String CMD_LIVE_GOODS_UPDATE = "liveGoodsUpdate"; // 直播商品更新

    /**
     * These strings differ from CMD_LIVE_FORBID_TALK and CMD_LIVE_KEEP_TALK, so isForbidTalkMsg
     * and isKeepTalkMsg do not match them.
     */
    public static final String CMD_LIVE_FORBID_CHAT_ROOM_TALK = "forbidRoomTalk"; // 全局禁言
    public static final String CMD_LIVE_KEEP_CHAT_ROOM_TALK = "keepRoomTalk"; // 全局解禁

    /**
     * Names for the shared-preferences file and the image view attributes.
     */
    public static final String EASEUI_SHARED_NAME = "easeui_shared";

    public static final String EASEUI_IMAGEVIEW_BORDER_COLOR = "border_color";

    public static final String EASEUI_IMAGEVIEW_BORDER_WIDTH = "border_width";

    public static final String EASEUI_IMAGEVIEW_SHAPE_TYPE = "shape_type";

    public static final String EASEUI_IMAGEVIEW_RADIUS = "radius";

    /**
     * 表情替换的type
     */
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";

    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";

    /**
     * 语音电话，视频电话，拒绝接听的message attribute
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    /**
     * Values of the "action" field in command JSON, read through BaseMessage.getCmdMessageAction
     * and the is*Msg checks.
     */
    public static final String CMD_UPDATE_LIKE_COUNT_ACTION = "likeUpdate"; // 点播喜欢数更新动作标记
    public static final String UPDATE_USER_CONTRACT_ACTION = "updateUserContractInfo"; // 更新好友信息动作标记
    public static final String CHECK_IN_BLACK_LIST_ACTION = "checkInBlackList"; // 检测用户是否在黑名单内动作标记
    public static final String ADD_TO_BLACK_LIST_ACTION = "addToBlackList"; // 添加用户到黑名单动作标记
    public static final String REMOVE_FROM_BLACK_LIST_ACTION = "removeFromBlackList"; // 从黑名单移除用户动作标记
    /**
     * isLogoutMsg matches this value and isKillAppMsg matches the next.
     */
    public static final String LOGOUT_CMD_ACTION = "logout"; // 退出登录动作标记
    public static final String KILL_APP_CMD_ACTION = "killApp"; // 终止app动作标记
    public static final String RE_LOGIN_CMD_ACTION = "reLogin"; // 重新登录动作标记
    /**
     * These values differ from CMD_LIVE_FORBID_TALK and CMD_LIVE_KEEP_TALK, so isForbidTalkMsg and
     * isKeepTalkMsg do not match them.
     */
    public static final String FORBID_USER_TALK = "forbidUserTalk"; // 禁言用户动作标记
    public static final String KEEP_USER_TALK = "keepUserTalk"; // 解禁用户动作标记
    public static final String CMD_GIFT_ACTION = "reward"; // 礼物动作标记
    /**
     * isUpdateUserInfoMsg matches this value.
     */
    public static final String UPDATE_USER_INFO_ACTION = "updateUserInfo"; // 更新联系人信息动作标记
    /**
     * The receiver passes this key to MessageHelper.notifyDoNetwork together with a PushInfo id.
     */
    public static final String DO_NETWORK_KEY_READ_MESSAGE_BOX_MSG = "readMessageBoxMsg"; //已读一条消息盒子消息
    public static final String DO_NETWORK_KEY_DELETE_MESSAGE_BOX_MSG = "deleteMessageBoxMsg"; //删除一条消息盒子消息
    public static final String DO_NETWORK_KEY_REQUEST_SERVICE_NO = "requestServiceNo"; //请求客服编号
    public static final String DO_NETWORK_KEY_CHECK_IS_NEW_CHAT = "checkIsNewChat"; //检测是否显示从新发起交易接口
    public static final String SERVICE_NOTIFY_KEY = "notify"; // 客户通知
    public static final String RECV_NEW_MSG = "recvNewMsg"; // 收到新消息
    /**
     * The receiver passes this key together with the msgType read from the message's extension
     * data.
     */
    public static final String READ_ALL_MESSAGE_BY_TYPE_KEY = "readAllMessageByType"; // 读取某一推送类型下的所有未读消息
    public static final String SEND_ORDER_TRACK_MESSAGE_KEY = "sendOrderMsgKey"; // 发送物流消息
    public static final String CLICK_ORDER_TRACK_MESSAGE_KEY = "clickOrderTrack"; // 点击查看物流消息
    public static final String DISMISS_PROGRESS_KEY = "dissmissProgress"; // 解散进度条
    /**
     * Cache key for a Base64 string of a serialized PushInfo list, which the receiver reads at the
     * medium cache model.
     */
    public static final String SERVICE_TYPE_CACHE_KEY = "serviceTypeCacheKey"; // 推送类型缓存key
    public static final String LIVE_NEW_MSG_RECV_ACTION = "liveRecvNewMsg"; // 直播间收到新消息
    /**
     * isDeleteConversationMsg matches this value.
     */
    public static final String DELETE_CONVERSATION = "deleteConversation"; // 删除会话
    /**
     * isForbidTalkMsg and isKeepTalkMsg match these two values.
     */
    public static final String CMD_LIVE_FORBID_TALK = "forbidTalk"; // 禁言
    public static final String CMD_LIVE_KEEP_TALK = "keepTalk"; // 解禁
    public static final String CHECK_CAN_START_CONVERSATION_ACTION = "checkCanStartConversation"; // 检查是否可以发起会话
    public static final String CLICK_RETURN_ORDER_TRACK_MESSAGE_KEY = "clickReturnOrderTrack"; // 查看退货物流信息
    /**
     * isUpdateExpressMsg matches this value.
     */
    public static final String UPDATE_EXPRESS_CMD_ACTION = "updateExpress"; // 更新物流信息
    public static final String EASE_CHAT_LOGIN_SUCC_ACTION = "easeChatLoginSucc"; // 登录Tim成功
    public static final String CMD_ONLINE_NUMBER_UPDATE = "onlineNumberUpdate";
}
