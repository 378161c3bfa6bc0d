/*
 * String keys and URL scheme prefixes shared as compile-time constants by the Weex layer.
 */
package com.galbeto.fauna.weex.base

class WeexConstants {
    companion object {
        const val webDataKey = "webData"
        const val webViewTypeKey = "webViewType"
        const val spuDetailKey = "spuDetail"
        const val carpartScheme = "carpart://"
        const val carpartEpcScheme = "carpartepc://"
    }
}
