/*
 * Process-wide holder for one ChoosePhotoInterface: a caller registers it, notify calls forward
 * the request code and Activity to it, and remove clears it again.
 */
package com.galbeto.fauna.vincode

import android.app.Activity

class InterfaceManager {

    companion object {
        //这里对外暴露了一个 instance
        val instance: InterfaceManager by lazy { Holder.INSTANCE }
    }

    object Holder {
        val INSTANCE = InterfaceManager()
    }

    private var choosePhotoInterface: ChoosePhotoInterface? = null

    fun addChoosePhotoInterface(choosePhotoInterface: ChoosePhotoInterface) {
        // A later registration replaces the earlier one; only one listener is kept.
        this.choosePhotoInterface = choosePhotoInterface
    }

    fun notifyChoosePhotoInterface(requestCode: Int, activity: Activity) {
        // Does nothing when no listener is registered.
        choosePhotoInterface?.choosePhoto(requestCode, activity)
    }

    fun removeChoosePhotoInterface() {
        choosePhotoInterface = null
    }
}
