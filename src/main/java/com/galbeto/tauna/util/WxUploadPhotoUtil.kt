/*
 * Lets a Weex page pick photos on a selection screen, uploads each file in its own request and
 * hands the server's answers to a JS callback. uploadPhotos stores the target, form data and
 * callback, clears the previous run and opens SelectPhotosActivity. startUpload, given the chosen
 * paths, then sends the files. Three or fewer go out at once; more go out in batches of batchSize,
 * each completed batch starting the next from onNext. All state is kept in one shared instance, so
 * a new uploadPhotos call replaces the callback and clears earlier results.
 */
package com.galbeto.tauna.util

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.taobao.weex.WXSDKInstance
import com.taobao.weex.bridge.JSCallback
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.WeexActivity
import com.galbeto.tauna.activity.common.SelectPhotosActivity
import com.galbeto.tauna.api.CommonApi
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.Constants

import io.reactivex.Observable

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * @Description: 上传照片方法
 */
class WxUploadPhotoUtil private constructor() {

    //Weex SDK实例
    private var wxInstance: WXSDKInstance? = null
    //JS回调
    private var callback: JSCallback? = null
    //上传的Url
    private var uploadUrl: String? = null
    //自定义表格Url
    private var formPath: String? = null
    //表单参数
    private var formParams: Map<String, Any>? = null
    //己上传的图片数量
    private var uploadedCount = 0
    //返回值Map
    private var resultMap: HashMap<String, Any> = HashMap()
    //按文件顺序排列的字符串返回值
    private var selectedPaths: ArrayList<String> = ArrayList()
    //返回值列表
    private var resultData: ArrayList<Any> = ArrayList()
    //上传图片列表
    private var files: ArrayList<File> = ArrayList()
    //批量上传数量
    private val batchSize = 3

    companion object {

        /**
         * Always returns the same instance, which Holder creates the first time it is accessed.
         */
        fun getLazyInstance(): WxUploadPhotoUtil = Holder.instance
    }

    private object Holder {

        val instance = WxUploadPhotoUtil()

    }

    /**
     * Keeps the input order, so files[k] matches the k-th selected path.
     */
    private fun toFiles(list: List<String>): ArrayList<File> {
        val fileList = ArrayList<File>()
        list.map { fileList.add(File(it)) }
        return fileList
    }

    /**
     * Builds the string results in the order of files, not in the order the answers arrived. Only
     * files that have an entry in resultMap contribute, so after a failure it returns just the
     * successful uploads.
     */
    private fun collectSelectedPaths() {
        var selectedFiles = mutableListOf<File>()
        files.map { file ->
            if (resultMap.containsKey(file.absolutePath)) {
                selectedFiles.add(file)
            }
        }
        selectedFiles.map {
            selectedPaths.add(resultMap[it.absolutePath] as String)
        }
    }

    /**
     * uploadedCount is not reset here; startUpload zeroes it instead.
     */
    private fun clearAll() {
        files.clear()
        resultMap.clear()
        selectedPaths.clear()
        resultData.clear()
    }

    fun uploadPhotos(wxsdkInstance: WXSDKInstance, picNumber: Int, uploadUrl: String?, formPath: String?,
            uploadType: String?, formParams: Map<String, Any>?, callback: JSCallback?) {
        this.callback = callback
        this.wxInstance = wxsdkInstance
        this.formPath = formPath
        this.formParams = formParams
        this.uploadUrl = uploadUrl

        // A null or empty URL becomes "", so the uploadUrl!! in the plain-upload branch does not
        // throw.
        if (TextUtils.isEmpty(uploadUrl)) this.uploadUrl = ""

        clearAll()

        // The Weex context must be a BaseActivity, or this cast throws.
        val activity = wxsdkInstance.context as BaseActivity
        val bundle = Bundle()
        bundle.putString("picNumber", picNumber.toString())
        bundle.putString("uploadType", uploadType)
        val intent = Intent(activity, SelectPhotosActivity::class.java).putExtras(bundle)
        activity.startActivityForResult(intent, Constants.requestCode100)
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
    }

    /**
     * 批量上传图片
     */
    fun uploadBatch(i: Int) {
        // The end index is clamped to the list size. For example, with 7 files, i=6 gives subTo=7,
        // so the last batch holds one file.
        val subTo = if (i + batchSize < files.size) i + batchSize else files.size
        files.subList(i, subTo).takeIf { DoduoCommonUtil.instance.isListNotEmpty(it) }?.map {
            uploadFile(it)
        }
    }

    fun startUpload(array: ArrayList<String>) {
        uploadedCount = 0
        files = toFiles(array)
        // Batching is only used when there are more than batchSize files. Later batches are
        // started from onNext, not from here.
        if (files.size <= batchSize) {
            files.map {
                uploadFile(it)
            }
        } else {
            this.uploadBatch(uploadedCount)
        }
    }

    /**
     * 上传图片
     */
    private fun uploadFile(file: File) {
        val imageBody = RequestBody.create(MediaType.parse("image/*"), file)
        val filePart = MultipartBody.Part.createFormData("file", file.name, imageBody)

        val submitApi: Observable<Result<Any>>
        val formParams = formParams
        // The form endpoint is used only when formPath is non-empty and formParams is present.
        // Each parameter is sent as its toString() text.
        if (!TextUtils.isEmpty(formPath) && formParams != null) {
            val partMap = HashMap<String, RequestBody>()
            val setValues = formParams.keys
            for (item in setValues) {
                val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                        formParams[item].toString())
                partMap[item] = requestBody
            }
            // Paths are given the "/fauna/" prefix once. For example, "report/save" becomes
            // "/fauna/report/save". The field is overwritten, so later files see the prefixed
            // value and are not prefixed again.
            formPath = if (formPath!!.startsWith("/fauna")) formPath else "/fauna/" + formPath
            val commonApi= Net.createApi(CommonApi::class.java, true, "fauna")
            submitApi = commonApi.uploadWithParams(formPath!!, partMap, filePart)
        } else {
            val commonApi = Net.createApi(CommonApi::class.java, true, "fauna")
            submitApi = commonApi.upload(uploadUrl!!,filePart)
        }
        Net.subscribeSimple(submitApi, object : SimpleObserver<Any>() {
            // A failure ends the run: it dismisses the dialog, and the page is told once, with
            // what was uploaded before it.
            override fun onError(e: Throwable) {
                ULog.d(e.message)
                if (wxInstance?.context is WeexActivity){
                    (wxInstance!!.context as WeexActivity).progressDialog!!.dismiss()
                }
                callback?.let {
                    if (resultData.isEmpty()) collectSelectedPaths()
                    it.invoke(if (resultData.isEmpty()) selectedPaths else resultData)
                }
                callback = null
            }

            override fun onNext(response: Any) {
                // An answer without data is a failed upload.
                if (response is Result<*> && response.data == null) return onError(Exception(response.errorMsg))
                if (response is Result<*>) {
                    uploadedCount++
                    resultMap[file.absolutePath] = response.data!!
                    // The loop only checks whether uploadedCount is an exact multiple of
                    // batchSize. With 7 files, the counts 3 and 6 start the batches at indices 3
                    // and 6. A failed file never raises the count, so no later batch starts after
                    // it.
                    if (files.size > batchSize && uploadedCount != files.size) {
                        for (i in 1 until Integer.MAX_VALUE) {
                            if (uploadedCount == i * batchSize) {
                                uploadBatch(uploadedCount)
                                break
                            } else if (i * batchSize > uploadedCount) {
                                break
                            }
                        }
                    }
                    // String answers are reported once, after every file has an entry, as paths in
                    // file order. Any other data is collected in arrival order.
                    if (response.data is String) {
                        if (resultMap.size == files.size) {
                            collectSelectedPaths()
                            callback?.invoke(selectedPaths)
                        }
                    } else {
                        if (response.data != null) {
                            resultData.add(response.data!!)
                        }
                        // Checking callback != null keeps the page from being called again after
                        // onError has already answered it.
                        if (resultMap.size == files.size && callback != null) {
                            callback!!.invoke(resultData)
                        }
                    }
                }
                if (wxInstance?.context is WeexActivity){
                    // The dialog stays up until every file has a result.
                    if (resultMap.size == files.size) {
                        (wxInstance!!.context as WeexActivity).progressDialog!!.dismiss()
                    }
                }
            }
        })
    }

}
