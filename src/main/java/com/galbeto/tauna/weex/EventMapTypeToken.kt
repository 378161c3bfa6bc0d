/*
 * Gson type token that keeps the Map<String, Any> type at runtime.
 */
package com.galbeto.tauna.weex

import com.google.gson.reflect.TypeToken

class EventMapTypeToken : TypeToken<Map<String, Any>>()
