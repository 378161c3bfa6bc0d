package com.galbeto.fauna.jsbridge;

/**
 * 前端接口
 */
public interface FaunaJavaScriptInterface {

    /**
     * 是否已经保存了用户登录信息，包括登录状态，用户ID，用户类型
     */
    boolean isLogin();

    /**
     * 获取用户登录身份令牌，验证用户身份时使用。
     */
    String getSessionId();


    /**
     * 钉钉中添加用户登录身份令牌，有key
     *
     * @param key
     */
    String getSessionId(String key);

    /**
     * 获取用户的ID。当用户未登录时返回0，注意检查
     */
    int getUserId();

    /**
     * 获取用户的类型，就是正常用户还是员工。
     */
    String getUserType();

    /**
     * 打开新的浏览器窗口并跳转到二级页
     *
     * @param virtualifStr -跳转的目标虚拟页标识
     * @param url          转跳url
     */
    void jumpToAnywhere(String virtualifStr, String url);

    /**
     * 会退+刷新首页
     */
    void jumpToMainView();

    /**
     * 跳转到官网
     */
    void jumpToOfficialWebsite();

    /**
     * 跳转到店铺详情
     */
    void jumpToStoreDetail(String storeId);

    /**
     * 跳转到query查询结果页
     */
    void jumpToSearch(String query);

    /**
     * 滚动到顶部
     */
    void scrollToTop();

    /**
     * 显示提示框,然后关闭当前小页面
     */
    void showDialogAndClose(String dialogTitle);

    /**
     * 显示提示框,然后跳转到电脑版
     */
    void showDialogJumpToPC(String dialogTitle);

    /**
     * 跳转到我的订单列表
     */
    void jumpToMyOrderList();

    /**
     * 跳转到卡券列表
     */
    void jumpToCoupon();

    /**
     * Takes no arguments, so the implementation alone decides the target.
     */
    void jumpToCredit();

    /**
     * 跳转到查询地图
     */
    void jumpToMap();

    /**
     * 记录日志
     */
    void log(String message);

    /**
     * 跳转到商品详情
     */
    void jumpToSpuDetail(String spuId);

    /**
     * Same as jumpToSpuDetail(spuId) but also passes a skuId.
     */
    void jumpToSpuDetail(String spuId, String skuId);

    /**
     * 跳转到个人中心
     */
    void jumpToPersonalCenter();

    /**
     * 修改标题
     *
     * @param newTitle
     */
    void setTitle(String newTitle);

    /**
     * 获取手机型号
     */
    String getSystem();

    /**
     * 获取系统名称
     */
    String getSystemName();

    /**
     * 获取系统版本号
     */
    String getOsVersion();

    /**
     * 获取app版本号
     */
    String getVersion();

    /**
     * 获取原生端信息
     */
    String getNativeInfo();

    /**
     * 查看商品详情
     */
    void viewGoodsDetail(String spuId);

    /**
     * Same as viewGoodsDetail(spuId) but also passes a skuId.
     */
    void viewGoodsDetail(String spuId, String skuId);

    /**
     * 选择城市
     *
     * @return 选择cityId
     */
    int getChooseCityId();

    /**
     * 查看团购商品详情
     */
    void viewActivityGoodsDetail(String activityId);

    /**
     * Adds a goodsId alongside the activityId of the one-argument form.
     */
    void viewActivityGoodsDetail(String activityId, String goodsId);

    /**
     * 跳转到订货会订单界面
     */
    void balanceActivityOrder(String activityId);

    /**
     * Adds a goodsId alongside the activityId of the one-argument form.
     */
    void balanceActivityOrder(String activityId, String goodsId);

    /**
     * 跳转到专题详情
     */
    void jumpToTopicDetail(String topicId);

    /**
     * 调起拨打电话界面
     */
    void call(String phoneNumber);

    /**
     * 跳转到团购订单界面
     */
    void balanceBulkOrder(String bulkId, String skuId);

    /**
     * The quantity arrives as text, so implementations must parse it and handle non-numeric
     * values. The two-argument form carries no quantity.
     */
    void balanceBulkOrder(String bulkId, String skuId, String quantity);

    /**
     * 拉起扫一扫
     */
    void scan();

    /**
     * 关闭当前页面，返回上一页
     */
    void finishCurrentView();

    /**
     * 登录
     */
    void login();

    /**
     * 调取相机
     *
     * @param index 相机类型 0：前 1：后
     */
    void openCameraByType(String index);

    /**
     * 是否横屏 1是横屏，2是竖屏
     */
    void setScreenOrientation(String orientation);

    /**
     * 分享
     *
     * @param url
     * @param title
     * @param info  描述信息
     * @param icon  icon的绝对路径
     */
    void share(String url, String title, String info, String icon);

    /**
     * 获取jpush设备id
     */
    String getJPushRegId();

    /**
     * 开始摇一摇
     */
    void startShake();

    /**
     * 关闭摇一摇
     */
    void stopShake();

    /**
     * H5 切换url
     */
    void changeUrl(String action,String url);

    /**
     * 获取手机id
     */
    String getDeviceId();

    /**
     * 跳到图片浏览器
     */
    void jumpToGallery(String json);

    /**
     * 跳到首页的创购铺页面
     */
    void jumpToGgl();

    /**
     * @param orderId
     */
    void jumpToOrderComplete(String orderId);

    /**
     * 完成绑定，注册年费
     */
    void jumpToAnnualFeeResult(String json);

    /**
     * 向原生端传递数据
     */
    void postData(Object data);

    /**
     * 跳转到活动页面
     */
    void jumpToActivity(String actionId,String activityId);

    /**
     * Takes no arguments and returns nothing, so the page gets no confirmation.
     */
    void hideRefreshItem();

    /**
     * 显示Toast提示
     */
    void showToast(String message);

    /**
     * 复制文本内容
     * @param message 复制的内容
     */
    void copyText(String message);
}
