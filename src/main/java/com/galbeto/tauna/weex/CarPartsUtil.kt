/*
 * Bridges Weex pages to singleton car-parts SDK services for VIN parsing, area search by drawing,
 * part images, and part-name and recommendation queries. Each method forwards its arguments to an
 * SDK call and turns the listener result into a JSCallback invocation, a global Weex event or an
 * ImageView update. Successful VIN lookups are saved as JSON through CacheUtil under a per-VIN
 * key. getCachedCarInfo reads that key back, and on a miss it starts a lookup with no callback to
 * fill it.
 */
package com.galbeto.tauna.weex

import android.app.Application
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.mj.sdk.core.model.PartBean
import com.mj.sdk.core.sdk.SDK_Core
import com.mj.sdk.function_character.SDK_Function_Character
import com.mj.sdk.function_character.SDK_Function_Character_Listener
import com.mj.sdk.function_image.PartEPCListener
import com.mj.sdk.function_image.PartThumbnailListener
import com.mj.sdk.function_image.SDK_Function_Image
import com.mj.sdk.function_querybydraw.SDK_Function_QueryByDraw
import com.mj.sdk.function_querybydraw.SDK_Function_QueryByDraw_Listener
import com.mj.sdk.function_querybydraw.SDK_Function_QueryByDraw_State_Listener
import com.mj.sdk.function_querybydraw.SDK_Function_QueryByRecommend_Listener
import com.mj.sdk.function_vin.SDK_Function_Vin
import com.mj.sdk.function_vin.SDK_Function_Vin_Listener
import com.mj.sdk.function_vin.VINResponseBean
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXImageStrategy
import com.galbeto.fauna.util.CacheUtil

object CarPartsUtil {

    /**
     * Prefix for VIN cache keys; vinCacheKey("X1") gives "vinCode_X1".
     */
    private const val VIN_CACHE_KEY = "vinCode_"

    fun initSdk(context: Application) {
        SDK_Core.getInstance().Init(context)
    }

    fun getCarInfoByVIN(vin: String?, callback: JSCallback?) {
        // A null VIN returns before the SDK call, so the callback is never invoked.
        if (vin == null) return
        SDK_Function_Vin.getInstance().queryVINParse(vin, object : SDK_Function_Vin_Listener {
            override fun loadFailure(error: Exception?) {
                val result = HashMap<String, Any>()
                result["success"] = "N"
                // error is nullable, so a null exception produces the text "null" here.
                result["errorMsg"] = error.toString()
                callback?.invoke(result)
            }

            override fun loadSuccess(bean: VINResponseBean?) {
                // A null bean on success invokes nothing and caches nothing.
                bean?.let {
                    val map = HashMap<String, Any>()
                    map["success"] = "Y"
                    map["carInfo"] = it
                    callback?.invoke(map)
                    // Written after the callback fires, using the same key that getCachedCarInfo
                    // reads.
                    CacheUtil.setUrlCache(Gson().toJson(it), vinCacheKey(vin))
                }
            }
        })
    }

    private fun vinCacheKey(vin: String) = "$VIN_CACHE_KEY$vin"

    fun initDraw(carType: String?, vin: String?, carBrand: String?, optionCode: String?, vehicleId: String?, instance: WXSDKInstance?) {
        // The vehicle parameters go to Init before the listeners are attached to the same
        // singleton.
        SDK_Function_QueryByDraw.getInstance().Init(carType, vin, carBrand, optionCode, vehicleId)
        SDK_Function_QueryByDraw.getInstance().setStateListener(object : SDK_Function_QueryByDraw_State_Listener {
            override fun startQueryByDraw() {
                // Events are sent only when an instance was passed; with null they are dropped.
                instance?.fireGlobalEventCallback("areaSearchPartStart", null)
            }
        }).setRequestListener(object : SDK_Function_QueryByDraw_Listener {
            override fun queryByDrawFailure(e: Exception?) {
                // Failure fires only areaSearchPartEnd, while success fires it and then
                // areaSearchPartResult.
                instance?.fireGlobalEventCallback("areaSearchPartEnd", null)
            }

            override fun queryByDrawSuccess(list: MutableList<PartBean>?) {
                instance?.fireGlobalEventCallback("areaSearchPartEnd", null)
                instance?.fireGlobalEventCallback("areaSearchPartResult", hashMapOf("result" to list))
            }
        })

    }

    fun loadImage(type: String, url: String?, view: ImageView?, strategy: WXImageStrategy?) {
        if (view == null || url == null) {
            return
        }
        // The part JSON follows the scheme prefix
        val partInfo = url.substringAfter(type)
        var part: PartBean?

        try {
            // Gson returns null for empty input and throws a JsonParseException subtype on
            // malformed JSON, and both cases end at the null check below.
            part = Gson().fromJson<PartBean>(partInfo, PartBean::class.java)
        } catch (e: JsonParseException) {
            part = null
        }

        if (part == null) return

        // Any other type parses the part but loads nothing and never calls the strategy listener.
        when (type) {
            "carpart://" -> {
                SDK_Function_Image.getInstance().getPartThumbnail(part, object : PartThumbnailListener {
                    override fun getPartThumbnailFailure(e: Exception?) {
                        strategy?.imageListener?.onImageFinish(url, view, false, null)
                    }

                    override fun getPartThumbnailSuccess(bitmap: Bitmap?) {
                        bitmap?.let {
                            view.setImageBitmap(it)
                        }
                        // Reported as success even when the bitmap is null and the view is left
                        // unchanged.
                        strategy?.imageListener?.onImageFinish(url, view, true, null)
                    }
                })
            }
            "carpartepc://" -> {
                // Same flow as the thumbnail branch, but it fetches the EPC image.
                SDK_Function_Image.getInstance().getPartEPC(part, object : PartEPCListener {
                    override fun getEPCBitmapFailure(e: Exception?) {
                        strategy?.imageListener?.onImageFinish(url, view, false, null)
                    }

                    override fun getEPCBitmapSuccess(bitmap: Bitmap?) {
                        bitmap?.let {
                            view.setImageBitmap(it)
                        }
                        strategy?.imageListener?.onImageFinish(url, view, true, null)
                    }

                })
            }
        }
    }

    fun queryByPartName(vinCode: String?, optionCode: String?, input: String, callback: JSCallback?) {
        // With no callback, the SDK query is skipped entirely.
        callback ?: return

        SDK_Function_Character.getInstance().queryByPartName(vinCode, optionCode, input, SDK_Function_Character.QueryMode.Manual_Input, "", object : SDK_Function_Character_Listener {
            override fun queryByCharacterFailure(e: Exception?) {
                // Failure and success share one callback: failure passes the message string or
                // null, and success passes the list.
                callback.invoke(e?.message)
            }

            override fun queryByCharacterSuccess(partBeans: MutableList<PartBean>?) {
                callback.invoke(partBeans)
            }
        })
    }

    fun queryMorePartBySelected(list: MutableList<PartBean>?, callback: JSCallback?) {
        SDK_Function_QueryByDraw.getInstance().queryMorePartBySelected(list, object : SDK_Function_QueryByRecommend_Listener{
            override fun queryByRecommendFailure(e: Exception?) {
                // Failure reaches JS as null, with no error detail.
                callback?.invoke(null)
            }

            override fun queryByRecommendSuccess(result: MutableList<PartBean>?) {
                callback?.invoke(result)
            }
        })
    }

    /**
     * Returns synchronously. On a cache miss it returns null now and starts getCarInfoByVIN
     * without a callback, whose success fills the cache for a later call.
     */
    fun getCachedCarInfo(vin: String?): VINResponseBean? {
        vin ?: return null
        var carInfo: VINResponseBean? = null
        val cacheData = CacheUtil.getUrlCache(vinCacheKey(vin), null)
        if (!TextUtils.isEmpty(cacheData)) {
            carInfo = Gson().fromJson<VINResponseBean?>(cacheData, VINResponseBean::class.java)
        } else {
            getCarInfoByVIN(vin, null)
        }
        return carInfo
    }
}
