/*
 * Image component that is a plain WXImage subclass, inheriting all of its behavior with no
 * additions.
 */
package com.galbeto.fauna.weex.component

import android.view.View
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXImage
import com.taobao.weex.ui.component.WXVContainer

class FaunaWXImageComponent(
    instance: WXSDKInstance,
    parent: WXVContainer<*>,
    basicComponentData: BasicComponentData<View>
) : WXImage(instance, parent, basicComponentData)
