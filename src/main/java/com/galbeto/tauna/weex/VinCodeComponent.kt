/*
 * Weex component that hosts a VinCodeView and sends a recognized vin code back to the script side
 * as a scanResult event. Building the host view registers a broadcast receiver for the vin code
 * scan action before the view is created and bound to the hosting activity. Each matching
 * broadcast's recogResult string is sent as vinCode with scanType vinCode. Then stopScanning
 * finishes the view and unregisters the receiver. The receiver field is set while registered and
 * cleared on unregister, and startScanning only logs.
 */
package com.galbeto.tauna.weex

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup

import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXVContainer
import com.galbeto.fauna.vincode.ChoosePhotoInterface
import com.galbeto.fauna.vincode.VinCodeView
import com.galbeto.fauna.vincode.VinUtil
import com.galbeto.tauna.activity.WeexActivity
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.util.ULog

class VinCodeComponent : WXComponent<VinCodeView> {
    private var receiver : BroadcastReceiver? = null
    private var vinCodeView : VinCodeView? = null
    constructor(instance : WXSDKInstance, parent : WXVContainer<*>, basicComponentData : BasicComponentData<View>) : super(instance, parent, basicComponentData) {

    }

    private fun initReceiver(context: Context) {
        if (receiver == null) {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent == null) {
                        return
                    }
                    // Unlike the plate flow, the result arrives as one string extra, not an array.
                    // It is passed through with no empty-string fallback.
                    val vinCode = intent.getStringExtra("recogResult")
                    ULog.e("recogResult: $vinCode")
                    val map = HashMap<String, Any>()
                    map["scanType"] = "vinCode"
                    map["vinCode"] = vinCode
                    fireEvent("scanResult", map)
                    stopScanning()
                }
            }
        }

        // Only broadcasts from senders holding the permission from Constants reach this receiver.
        context.registerReceiver(receiver!!, IntentFilter(VinUtil.getInstance().VIN_CODE_SCAN_ACTION), Constants.getBroadcastPermission(), null)
    }

    @JSMethod
    fun startScanning() {
        ULog.e("=============startScanning")
    }

    @JSMethod
    fun stopScanning() {
        ULog.e("=============stopScanning")
        vinCodeView?.finishView(true)
        // Nulling the field after unregistering keeps a second stopScanning from unregistering
        // again, which would throw for an unknown receiver.
        receiver?.let {
            context?.unregisterReceiver(it)
            receiver = null
        }
    }

    override fun initComponentHostView(context: Context): VinCodeView {
        initReceiver(context)
        vinCodeView = VinCodeView(context)
        vinCodeView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val instance = getInstance()
        var cpi: ChoosePhotoInterface? = null
        if (instance.getContext() is WeexActivity) {
            cpi = (instance.getContext() as WeexActivity).getChoosePhotoInterface()
        }
        // Casting the instance context to Activity throws for a non-Activity context. Outside a
        // WeexActivity, the photo chooser passed is null.
        vinCodeView!!.setActivity(instance.getContext() as Activity, cpi)
        if (instance.getContext() is BaseActivity) {
            (instance.getContext() as BaseActivity).addVinCodeComponent(this)
        }
        return vinCodeView!!
    }
}
