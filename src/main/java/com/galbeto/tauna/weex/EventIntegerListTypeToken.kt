/*
 * Gson type token that keeps the ArrayList<Int> element type at runtime.
 */
package com.galbeto.tauna.weex

import com.google.gson.reflect.TypeToken

class EventIntegerListTypeToken : TypeToken<ArrayList<Int>>()
