/*
 * Turns one WebSocket connection's lifecycle into devtools inspector events that all share one
 * request id. It also supplies the header, request and response objects that the inspector reads.
 * reportHandshakeRequest must run before reportHandshakeResponse, because the response embeds the
 * stored request.
 */
package com.galbeto.fauna.weex.websocket

import com.taobao.weex.devtools.inspector.network.NetworkEventReporter
import com.taobao.weex.devtools.inspector.network.NetworkEventReporterManager
import com.taobao.weex.devtools.inspector.network.SimpleBinaryInspectorWebSocketFrame
import com.taobao.weex.devtools.inspector.network.SimpleTextInspectorWebSocketFrame

class WSEventReporter {
    /**
     * Assigned by reportHandshakeRequest. If reportHandshakeResponse reads it before that, it
     * throws.
     */
    private lateinit var request: WSRequest
    private val _reporter: NetworkEventReporter?
    private val requestId = RequestIdGenerator.nextId().toString()

    constructor() {
      // The manager may return null, which turns every report into a no-op.
      _reporter = NetworkEventReporterManager.get()
    }

    /**
     * The result has a new request id, not this instance's id.
     */
    fun copy(): WSEventReporter {
        return WSEventReporter()
    }

    fun reportCreated(url: String) {
        _reporter?.webSocketCreated(requestId, url)
    }

    fun reportTextReceived(text: String?) {
        _reporter?.webSocketFrameReceived(SimpleTextInspectorWebSocketFrame(requestId, text))
    }

    fun reportTextSent(text: String) {
        _reporter?.webSocketFrameSent(SimpleTextInspectorWebSocketFrame(requestId, text))
    }

    fun reportClosed() {
        _reporter?.webSocketClosed(requestId)
    }

    fun reportBinarySent(payload: ByteArray) {
        _reporter?.webSocketFrameSent(SimpleBinaryInspectorWebSocketFrame(requestId, payload))
    }

    fun reportHandshakeRequest(headers: Map<String, String>, method: String?) {
        request = WSRequest(requestId, method, headers)
        _reporter?.webSocketWillSendHandshakeRequest(request)
    }

    fun reportError(m: String?) {
        _reporter?.webSocketFrameError(requestId, m)
    }

    fun reportHandshakeResponse(statusCode: Int, statusMsg: String, headers: Map<String, String>) {
        _reporter?.webSocketHandshakeResponseReceived(
            WSResponse(requestId, statusCode, statusMsg, headers, request)
        )
    }

    fun reportBinaryReceived(payload: ByteArray?) {
        _reporter?.webSocketFrameReceived(SimpleBinaryInspectorWebSocketFrame(requestId, payload))
    }

    /**
     * Keeps headers as ordered pairs, so duplicate names are allowed. Index accessors throw when
     * the index is out of range.
     */
    open class WSHeaderCommon : NetworkEventReporter.InspectorHeaders {
        private val headerList = ArrayList<Pair<String, String>>()

        override fun headerCount() = headerList.size

        override fun headerName(index: Int) = headerList.get(index).first

        override fun headerValue(index: Int) = headerList.get(index).second

        /**
         * Uses an exact, case-sensitive name match and returns the earliest match, or null if none
         * matches.
         */
        override fun firstHeaderValue(name: String?) = headerList.filter {
            it.first == name
        }.map { it.second }.firstOrNull()

        fun addHeaders(headers: Map<String, String>) {
            for ((first, second) in headers) {
                headerList.add(Pair(first, second))
            }
        }

        fun addHeader(name: String, value: String) {
            headerList.add(Pair(name, value))
        }
    }

    /**
     * Reuses the reporter's request id, so the inspector pairs this response with its request.
     */
    class WSResponse(
        private val responseId: String,
        private val code: Int,
        private val reason: String,
        private val responseHeaders: Map<String, String>,
        private val request: WSHeaderCommon
    ) : WSHeaderCommon(), NetworkEventReporter.InspectorWebSocketResponse {

        override fun requestHeaders() = request

        init {
            addHeaders(responseHeaders)
        }

        override fun requestId() = responseId

        override fun statusCode() = code

        override fun reasonPhrase() = reason
    }

    /**
     * With a null name and request id "3", friendlyName becomes "WS Connection3".
     */
    class WSRequest(private val requestId: String, private var name: String?, private val headers: Map<String, String>):
    WSHeaderCommon(), NetworkEventReporter.InspectorWebSocketRequest {

        init {
            addHeaders(headers)
            if (name == null) {
                name = "WS Connection" + requestId
            }
        }

        override fun friendlyName() = name!!

        override fun id() = requestId
    }
}
