/*
 * Gson type token capturing Map<String, Any>, the same type as EventMapTypeToken.
 */
package com.galbeto.tauna.weex

import com.google.gson.reflect.TypeToken

class EventMapTypeToken2 : TypeToken<Map<String, Any>>()
