/*
 * Gson type token that keeps the ArrayList<String> element type at runtime.
 */
package com.galbeto.tauna.weex

import com.google.gson.reflect.TypeToken

class EventImageListTypeToken : TypeToken<ArrayList<String>>()
