/*
 * Settings for the Tencent IM SDK, message type codes and keys for message extension data. The
 * first five fields are non-final statics that other code can reassign; the rest are final
 * constants.
 */
package com.easemob.easeui;

/**
 * 腾讯即时聊天常量
 */

public class TimConstants {
    public static int ACCOUNT_TYPE = 800; // 账号类型
    public static String COUNTRY_CODE = "86"; // 国际码
    public static int LANGUAGE_CODE = 2052; // 语言
    public static String APP_VERSION = "1.0"; // app版本
    public static int TIMEOUT = 8000; // 超时时间
    /**
     * The five type codes run in sequence from 13001 to 13005, one per message kind.
     */
    public static final int TIM_MESSAGE_TYPE_TEXT = 13001; // 文本消息
    public static final int TIM_MESSAGE_TYPE_IMAGE = 13002; // 图片消息
    public static final int TIM_MESSAGE_TYPE_VOICE = 13003; // 语音消息
    public static final int TIM_MESSAGE_TYPE_LOCATION = 13004; // 位置消息
    public static final int TIM_MESSAGE_TYPE_CUSTOM = 13005; // 自定义消息

    /**
     * The key "storeId" has the same string value as EaseConstant.EXTRA_STORE_ID.
     */
    public static final String TIM_MESSAGE_EXT_STORE_ID = "storeId"; // 店铺id
    public static final String TIM_MESSAGE_EXT_IS_ORDER_TRACK_MSG = "isOrderTrackMsg"; // 是否是物流消息
    public static final String TIM_MESSAGE_EXT_ORDER_SN = "orderSn"; // 订单sn
    public static final String TIM_MESSAGE_EXT_ORDER_ID = "orderId"; // 订单id
    public static final String TIM_MESSAGE_EXT_RETURN_SN = "returnSn"; // 退货sn
}
