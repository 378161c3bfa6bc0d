package com.galbeto.fauna.vincode

import android.app.Activity

import com.google.gson.Gson
import com.kernal.smartvision.ocr.Devcode
import com.kernal.vinparseengine.VinParseInfo

class VinUtil {

    companion object {
        //这里对外暴露了一个 instance
        fun getInstance() = Holder.INSTANCE
    }

    private object Holder {
        val INSTANCE = VinUtil()
    }

    /**
     * Both values throw if read before init is called.
     */
    lateinit var devcode: String
        private set
    lateinit var importTempalgeID: String
        private set

    var debug: Boolean = false
        private set

    val VIN_CODE_SCAN_ACTION = "vinCodeScanAction"

    val PLATE_SCAN_ACTION = "plateScanAction"
    /**
     * Request codes 20 to 23 tell plate and VIN, choose and crop results apart, so they must stay
     * distinct.
     */
    val PLATE_CHOOSE_PHOTO_REQUEST_CODE = 20
    val VIN_CHOOSE_PHOTO_REQUEST_CODE = 21
    val PLATE_CROP_PHOTO_REQUEST_CODE = 22
    val VIN_CROP_PHOTO_REQUEST_CODE = 23

    /**
     * 初始化调用
     */
    fun init(devcode: String, importTempalgeID: String, debug: Boolean) {
        this.devcode = devcode
        this.importTempalgeID = importTempalgeID
        this.debug = debug
    }

    /**
     * @param vinCode 待解析的vin码
     * @return String  返回的为拼接好的JSON字符串
     */
    fun parseVin(mActivity: Activity, vinCode: String): String {
        val resultList = VinParseInfo(mActivity).getVinParseInfo(Devcode.devcode, vinCode)
        // The whole parse result is turned into one JSON string with a new Gson; a refused
        // licence gives no result and an empty string.
        return if (resultList == null) "" else Gson().toJson(resultList)
    }
}
