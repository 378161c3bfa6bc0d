/*
 * Weex component that hosts a PlateView and reports recognition results to the script side as a
 * scanResult event. When the framework builds the host view, initComponentHostView first registers
 * a broadcast receiver for the plate scan action, then creates the view and binds it to the
 * hosting activity. A matching broadcast carries a string array whose first entry becomes
 * plateNumber; stopScanning then destroys the view and unregisters the receiver. The receiver
 * field is set while registered and cleared on unregister, and startScanning only logs.
 */
package com.galbeto.tauna.weex

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.kernal.plateid.CoreSetup
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXVContainer
import com.galbeto.fauna.vincode.ChoosePhotoInterface
import com.galbeto.fauna.vincode.PlateView
import com.galbeto.fauna.vincode.VinUtil
import com.galbeto.tauna.activity.WeexActivity
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.util.ULog

class PlateComponent : WXComponent<PlateView> {

    private var plateView : PlateView? = null
    private var receiver : BroadcastReceiver? = null

    constructor(instance : WXSDKInstance, parent : WXVContainer<*>, basicComponentData : BasicComponentData<View>) : super(instance, parent, basicComponentData) {

    }

    private fun initReceiver(context: Context) {
        if (receiver == null) {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent == null) {
                        return
                    }
                    val recogResult = intent.getStringArrayExtra("recogResult")
                    ULog.e("recogResult: ${Gson().toJson(recogResult)}")
                    //接收
                    var plateNumber = if (recogResult?.isNotEmpty() == true) {
                        recogResult[0]
                    } else {
                        ""
                    }
                    val map = HashMap<String, Any>()
                    map["scanType"] = "plateNumber"
                    map["plateNumber"] = plateNumber ?: ""
                    fireEvent("scanResult", map)
                    stopScanning()
                }
            }
        }

        // The permission argument limits delivery to senders holding the permission from
        // Constants. An existing receiver object is reused rather than rebuilt.
        context.registerReceiver(receiver!!, IntentFilter(VinUtil.getInstance().PLATE_SCAN_ACTION), Constants.getBroadcastPermission(), null)
    }

    @JSMethod
    fun startScanning() {
        ULog.e("=============startScanning")
    }

    @JSMethod
    fun stopScanning() {
        ULog.e("=============stopScanning")
        plateView?.onDestroy()
        // Clearing the field after unregistering lets a repeated stopScanning skip the call, since
        // unregistering an unknown receiver throws. It also lets initReceiver build a fresh
        // receiver.
        receiver?.let {
            context?.unregisterReceiver(it)
            receiver = null
        }
    }

    override fun initComponentHostView(context: Context): PlateView {
        initReceiver(context)
        plateView = PlateView(context)
        plateView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        var coreSetup = CoreSetup()
        coreSetup.takePicMode = false
        val instance = getInstance()
        var cpi: ChoosePhotoInterface? = null
        if (instance.getContext() is WeexActivity) {
            cpi = (instance.getContext() as WeexActivity).getChoosePhotoInterface()
        }
        // The instance context is cast to Activity, so a non-Activity context throws
        // ClassCastException here. Outside a WeexActivity, cpi stays null.
        plateView!!.init(instance.getContext() as Activity, coreSetup, cpi)
        if (instance.getContext() is BaseActivity) {
            (instance.getContext() as BaseActivity).addPlateComponent(this)
        }
        return plateView!!
    }


}
