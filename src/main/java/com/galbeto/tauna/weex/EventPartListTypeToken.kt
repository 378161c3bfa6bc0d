/*
 * Gson type token that keeps the List<PartBean> element type at runtime.
 */
package com.galbeto.tauna.weex

import com.google.gson.reflect.TypeToken
import com.mj.sdk.core.model.PartBean

class EventPartListTypeToken : TypeToken<List<PartBean>>()
