/*
 * Runs an Alipay payment off the main thread and reports the outcome through a local broadcast
 * whose "alipayResult" extra carries a result code.
 */
package com.galbeto.tauna.util.alipay

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.galbeto.tauna.base.BaseActivity

class AlipayHelper {
    companion object {
        private val instanceLazy = lazy {
            Holder.instance
        }

        val instance: AlipayHelper by instanceLazy
    }
    /**
     * Receivers filter on this action.
     */
    val resultAction = "alipay_result"
    private val successResult = "0"
    private val pendingResult = "1"
    private val failureResult = "2"

    fun pay(orderInfo: String?, activity: Activity) {
        // A null order returns without sending any broadcast.
        if (orderInfo == null) return

        // payV2 blocks until the payment ends. Status "9000" maps to successResult and any other
        // status to failureResult. The activity must be a BaseActivity, or the broadcast cast
        // throws.
        val payRunnable = Runnable {
            val result = PayTask(activity).payV2(orderInfo, true)
            val payResult = AlipayResult(result)

            val resultStatus = payResult.resultStatus

            val intent = Intent()
            intent.action = resultAction

            if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
                intent.putExtra("alipayResult", successResult)
            } else {// 支付失败
                intent.putExtra("alipayResult", failureResult)
            }
            (activity as BaseActivity).sendLocalBroadcast(intent)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    private object Holder {
        val instance = AlipayHelper()
    }
}
