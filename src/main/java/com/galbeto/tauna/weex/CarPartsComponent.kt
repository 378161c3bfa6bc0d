/*
 * Weex component that hosts a CustomDrawPartView, creating it when Weex asks for the component's
 * host view.
 */
package com.galbeto.tauna.weex

import android.content.Context
import android.view.View
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXVContainer
import com.galbeto.tauna.widget.CustomDrawPartView

class CarPartsComponent(instance: WXSDKInstance, parent: WXVContainer<*>, basicComponentData: BasicComponentData<View>)
    : WXComponent<CustomDrawPartView>(instance, parent, basicComponentData) {

    /**
     * Set only in initComponentHostView, so reading it before Weex creates the host view throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDrawPartView: CustomDrawPartView

    override fun initComponentHostView(context: Context): CustomDrawPartView {
        mDrawPartView = CustomDrawPartView(context)
        return mDrawPartView
    }

}
