package com.galbeto.tauna.config

import android.util.DisplayMetrics

/**
 * Constants Settings
 *
 */
object Constants {
    /**
     * Both names are compile-time constants, so the base URLs below embed them when Constants
     * initialises; renaming a module changes every base URL built from it.
     */
    const val taunaModuleName = "tauna"
    const val faunaModuleName = "fauna"
    /**
     * Each base URL ends with "/", so a relative path appended to it stays inside the module:
     * faunaBaseUrl plus "login" ends in /fauna/login.
     */
    val faunaTestBaseUrl = "https://m-test.shop.example/$faunaModuleName/"
    val faunaIpBaseUrl = "http://203.0.113.10:5580/$faunaModuleName/"
    /** The fauna address the server-address screen starts from. */
    val SERVICEADRESSDEV_FAUNA = faunaIpBaseUrl
    val faunaBaseUrl = "https://www.shop.example/$faunaModuleName/"
    val faunaHttpBaseUrl = "http://www.shop.example/$faunaModuleName/"
    val taunaTestBaseUrl = "https://test.hub.example/$taunaModuleName/"
    val taunaIpBaseUrl = "203.0.113.10:5480/$taunaModuleName/"
    val taunaBaseUrl = "https://www.hub.example/$taunaModuleName/"
    val taunaHttpBaseUrl = "http://www.hub.example/$taunaModuleName/"
    val testMallHost = "m-test.shop.example"
    val testZoneHost = "test.hub.example"
    val mallHost = "www.shop.example"
    val zoneHost = "www.hub.example"
    val weexFileDownResult = "weexFileDownResult"
    val action = "action"
    val requestCode100 = 100
    val requestCode69 = 69
    val code204 = 204
    val code34 = 34
    val chooseOtherType = "chooseOtherType"
    val multipleImage = "multilpleImage"
    val singleImage = "singleImage"
    val broadcastAction = "com.galbeto.tauna.BROADCAST"
    val pageFrom = "pageFrom"
    /**
     * When a file name is appended and the result is quoted as a multipart part name, these quotes
     * close name and open filename. Appending a.jpg gives name="file"; filename="a.jpg", and the
     * outer quoting supplies the last quote.
     */
    val multipartFilenameHeader = "file\"; filename=\""
    val pageFromRegister = "page_from_register"
    val pageFromFindPassword = "page_from_findPassword"
    val pageFromVerifyCodeLogin = "page_from_verify_code_login"
    const val homeWeexBundle = "home.weex.js"
    val requestTimeout = 1000
    val privacyPolicyUrl = "https://www.shop.example/w/policy/privacy/app/"

    val fleetImagesKey="fleetImages"
    val fleetPhotosFolder="SQFLEET_PHOTOS"


    val share = "share"
    /**
     * umeng push register success action
     */
    val pushRegisterSuccessAction = "doduo_umeng_push_register_success_action"

    /**
     * umeng push receive message action
     */
    val pushReceiveMessageAction = "doduo_umeng_push_receive_message_action"

    /**
     * umeng push click message action
     */
    val pushClickMessageAction = "doduo_umeng_push_click_message_action"

    /**
     * umeng push broadcast action
     */
    val pushBroadcastAction = "com.galbeto.tauna.umeng.PUSH_BROADCAST"

    /**
     * common action for login success
     */
    val loginSuccessAction = "login_success_receiver_action"

    /**
     * common action for login cancel loading view
     */
    val loginCancelAction = "login_cancel_receiver_action"

    /**
     * common action for finish Task
     */
    val finishTaskAction = "com.galbeto.fauna.doduo.finishTaskAction"

    /**
     * wechat login result
     */
    val wechatLoginResult = "wechat_login_result"

    /**
     * dingtalk share result
     */
    val dingtalkShareResult = "dingtalk_share_result"

    val wechatShareResult = "wechat_share_result"
    val wechatPayResult = "wechat_pay_result"

    val nativeNotificationFiredEvent = "nativeNotificationFired"

    const val brandCode = "SQCD"  // 品牌code

    val multipleImageRequestCode = 4
    val singlePicCode = 5
    val pickCertificationRequestCode = 6

    val pickCertificationResultCode = 999
    val pickImageCode = 7
    val targetRefuelingStationRequestCode = 8
    val verificationResultCode = 9
    val facePhotoRequestCode = 10

    val imageRequestCode = 11

    /**
     * 刷新积分列表
     */
    val refreshCreditInfoAction = "refreshCreditInfoAction"

    /**
     * One DisplayMetrics instance is shared by every caller. A new DisplayMetrics holds zeros, so
     * its sizes read 0 until something fills it.
     */
    val displayMetrics= DisplayMetrics()

    val weexCanvasResult = "weex_canvas_result"
    val extraData = "extra_data"
    val extraCurrentPic = "extra_current_pic"
    val extraTotalPic = "extra_total_pic"
    val extraLastPic="extra_last_pic"

    val delimiterL="!L"
    val delimiterM="!M"
    val delimiterS="!S"

    val extraPickData = "extra_pick_data"


val hwPushChannel="hwPush"
val miPushChannel="miPush"
val umengChannel="umeng"
val weexCodeThirtySix=36
val qrLoginNoticePath="qrloginserver/QRCodeLoginNotice"
  //支付通道
  val yeepayChannel="yeepay"
//================webPage的moduleName==================================
  val webPageName="webPage"
  //=====================walletTopUpActivity的className==========================
  val walletTopUpActivityName="WalletTopUpActivity"

  val weexCodeThree=3
  val weexCodeFifteen=15
}
