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
    val taunaIpBaseUrl = "http://203.0.113.10:5480/$taunaModuleName/"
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

    /** Java callers reach the object as `Constants.instance`. */
    @JvmField val instance = this

    // Names the screens use for the values above: each joins a sender to its receiver.
    val WECHAT_LOGIN_ACTION = wechatLoginResult
    val WECHAT_SHARE_ACTION = wechatShareResult
    val WECHAT_PAY_ACTION = wechatPayResult
    val DINGTALK_SHARE_ACTION = dingtalkShareResult
    val BROADCAST_PERMISSION = broadcastAction
    fun getBroadcastPermission() = broadcastAction
    val LOGIN_SUCCESS_ACTION = loginSuccessAction
    /** The local broadcast DoduoWeexDownloadUtil sends when a weex file is downloaded. */
    val DOWNLOAD_WEEX_ACTION = weexFileDownResult
    /** ActivityUtil.popView sends it when a secondary task closes. */
    val BACK_TO_MAIN_ACTION = finishTaskAction
    val weexCanvasResultAction = weexCanvasResult
    val filterAction = "transfer_finish_action"

    /** The share dialogs answer under key "action" with one of these values. */
    val SHARE_ACTION_KEY = action
    val SHARE_ACTION_IMAGES = multipleImage
    val SHARE_ACTION_TEXT = singleImage
    val SHARE_ACTION_LINK = share
    val SHARE_ACTION_BACK = "back"
    fun actionExtraKey() = SHARE_ACTION_KEY
    fun singleImageShareAction() = SHARE_ACTION_TEXT
    fun multiImageShareAction() = SHARE_ACTION_IMAGES
    fun alternativeShareAction() = SHARE_ACTION_BACK

    // Request and result codes.
    val codeThree = weexCodeThree
    val codeFour = 4
    val codeSix = 6
    val codeSeven = 7
    val codeNine = 9
    val codeEleven = 11
    val codeThirtySix = weexCodeThirtySix
    val activityResultCode = 12
    /** WxUploadPhotoUtil starts the photo picker with request code 100. */
    val SELECT_PHOTO_REQUEST_CODE = requestCode100
    /** UCrop answers under its default request code 69. */
    val CROP_PHOTO_REQUEST_CODE = requestCode69
    /** ShareUtils opens the share dialog with codeNine. */
    val SHARE_DIALOG_REQUEST_CODE = codeNine
    val SHARE_RESULT_REQUEST_CODE = 10
    /** PushUtils asks Huawei to resolve an error with request code requestTimeout. */
    val HUAWEI_RESOLVE_ERROR_REQUEST_CODE = requestTimeout
    /** The weex addressMap page starts the address picker with request code 0. */
    val SELECT_ADDRESS_REQUEST_CODE = 0
    val LOCATION_REQUEST_CODE = codeEleven
    val serviceAddressResultCode = 13

    // The verify-code screen reads its mode under pageFrom.
    fun verifyTypeKey() = pageFrom
    fun registerVerifyType() = pageFromRegister
    fun loginVerifyType() = pageFromVerifyCodeLogin
    fun registerRequestCode() = codeSeven
    fun verifySuccessResultCode() = codeThree
    fun refreshVerifyCodeResultCode() = codeFour
    fun registerSuccessResultCode() = codeSix

    // Keys of the large photo preview: the grid writes them under the extra* names.
    val selectedPathsKey = extraPickData
    val currentPositionKey = extraCurrentPic
    val selectCountKey = extraLastPic
    val maxSelectCountKey = extraTotalPic
}
