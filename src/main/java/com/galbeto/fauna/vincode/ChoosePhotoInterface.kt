/*
 * Contract for photo picking, started from an Activity or handed an ImportPicRecog; requestCode
 * tells which recognition, plate or VIN, is wanted.
 */
package com.galbeto.fauna.vincode

import android.app.Activity

import com.kernal.plateid.controller.ImportPicRecog

interface ChoosePhotoInterface {
    /**
     * 弹出选择页面，需要自己控制页面来选择照片
     * 根据requestCode来确定是车牌还是车架号
     */
    fun choosePhoto(requestCode: Int, startActivity: Activity)

    /**
     * 控制选择 传入ImportPicRecog
     * 根据requestCode来确定是车牌还是车架号
     */
    fun choosePhoto(requestCode: Int, importPicRecog: ImportPicRecog)
}
