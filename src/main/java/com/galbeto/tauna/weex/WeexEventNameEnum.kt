package com.galbeto.tauna.weex

/**
 * Each constant's name() is its exact spelling, case included. Renaming one changes the string
 * that name() returns and valueOf() accepts. Reordering changes ordinal().
 */
enum class WeexEventNameEnum {
    getNativeInfo,//获取当前原生的信息
    login,
    reload,//重新请求数据
    logout,//退出
    clearCache,//清空原生的缓存数据
    pushVC,//跳转到新页面 PushVC
    popVC,//关闭页面popVC
    scan,//扫码
    setDebugEnv,//设置DebugEnv
    getDebugEnv,//获取DebugEnv
    share,//分享
    pay,//支付
    annualFee,//年费
    call,//直接打电话
    startShake,//开始摇一摇
    stopShake,//停止摇一摇
    getGeoInfo,//获取地理定位信息
    selectImage,//选择图片
    chat,//聊天
    setPageStart,//设置当前页面是初始页面
    backToPageStart,//返回至首页
    disablePhysicalBack,//设置内部是否可以物理返回
    backToMain,//跳转到主页
    setCityStation,//设置城市服务站
    getLocateCityStation,//获取地理位置对应的城市服务站
    updateUserInfo,//更新用户信息
    updateTaunaUserInfo,//更新tauna用户信息
    updateStatusBarColor,
    sharePlus,
    shareV2,
    clickMessage,
    bindWeChat,
    saveView,
    setProxyUser,
    proxyUserLogout,
    getCarInfoByVIN,
    queryByPartName,
    initCarPartDrawView,
    queryMorePartBySelected,
    uploadLog,
    switchContentApp,
    parseVin,//解析vin码
    updateJSession,
    setScreenOrientation,
    updateApp,
    appRefresh,
    canOpenApp,
    openApp,
    chooseLocation,
    pushVCPlus,
    popVCPlus,
    handleBackPressed
}
