/*
 * Named page destinations as enum constants. The declaration order sets each ordinal, and name()
 * returns the identifier exactly as written, so renaming a constant changes string matches against
 * it.
 */
package com.galbeto.tauna.weex

enum class WeexPushVCName {
    balanceActivityOrder,
    balanceOrder,
    spuDetail,
    personalCenter,
    shopManagement,
    orderList,
    map,
    ggl,
    coupon,
    activity,
    search,
    topicDetail,
    storeDetail,
    orderDetail,
    webView,
    jumpWithMessage,
    jumpWithPageParam,
    annualInvoice,
    jumpToNativeJoin,
    modifyStoreInfo,
    shoppingCart,
    wallet,
    addressMap,
    chat,
    conversationList,
    storeNavigate,
    openUrl,
    browseImages,
    browser,
}
