/*
 * Gson type token that keeps the Map<String, Any> generic type for deserialization.
 */
package com.galbeto.tauna.activity

import com.google.gson.reflect.TypeToken

internal class FireInitParamTypeToken : TypeToken<Map<String, Any>>() {}
