package com.galbeto.fauna.weex.websocket

/**
 * Reason phrases of the HTTP status codes a WebSocket handshake answers with.
 */
class Status {
    fun reasonPhrase(code: String): String = when (code) {
        "101" -> "Switching Protocols"
        "200" -> "OK"
        "301" -> "Moved Permanently"
        "302" -> "Found"
        "400" -> "Bad Request"
        "401" -> "Unauthorized"
        "403" -> "Forbidden"
        "404" -> "Not Found"
        "426" -> "Upgrade Required"
        "500" -> "Internal Server Error"
        "502" -> "Bad Gateway"
        "503" -> "Service Unavailable"
        else -> "Unknown"
    }
}
