/*
 * Adapts IUiListener so that subclasses override only onResponse, which receives each completed
 * response cast to JSONObject; cancel and error callbacks do nothing unless overridden.
 */
package com.galbeto.tauna.util

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import org.json.JSONObject

open class BaseIUiListener : IUiListener {

    override fun onCancel() {}

    override fun onComplete(response: Any?) {
        // A null or non-JSONObject response throws here.
        val jsonObject = response as JSONObject
        onResponse(jsonObject)
    }

    open fun onResponse(response: JSONObject) {

    }

    override fun onError(error: UiError?) {}
}
