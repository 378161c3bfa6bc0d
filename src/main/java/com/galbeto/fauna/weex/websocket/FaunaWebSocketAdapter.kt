/*
 * Connects Weex's WebSocket adapter interface to an OkHttp WebSocket and reports each connection's
 * events to the devtools network inspector. connect stores the listener, creates a reporter,
 * reports creation and the handshake request, then opens the socket. OkHttp callbacks forward
 * open, text, close and failure events to the listener and the reporter. The socket is stored only
 * when the handshake opens, so send, close and destroy act on it only after that.
 */
package com.galbeto.fauna.weex.websocket

import com.taobao.weex.appfram.websocket.IWebSocketAdapter
import com.taobao.weex.appfram.websocket.WebSocketCloseCodes

import java.io.EOFException
import java.util.HashMap

import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

class FaunaWebSocketAdapter : IWebSocketAdapter {
    /**
     * Set only in onOpen; it stays null until a handshake succeeds.
     */
    private var webSocket: WebSocket? = null
    private var listener: IWebSocketAdapter.EventListener? = null
    private var reporter: WSEventReporter? = null

    override fun close(closeCode: Int, closeReason: String?) {
        try {
            webSocket?.close(closeCode, closeReason)
        } catch (e: Exception) {
            e.printStackTrace()
            reportError(e.message)
        }
    }

    override fun connect(url: String?, protocol: String?, l: IWebSocketAdapter.EventListener?) {
        listener = l
        // copy builds a new reporter with its own request id from the shared counter.
        reporter = WSEventReporter().copy()
        val okHttpClient = OkHttpClient.Builder().build()
        val builder = Request.Builder()

        if (protocol != null) {
            builder.addHeader("Sec-WebSocket-Protocol", protocol)
        }
        builder.url(url)

        // url must be non-null here, or this line throws.
        reporter?.reportCreated(url!!)
        val request = builder.build()
        // Only the optional protocol header is present. Headers.get keeps one value per name, so
        // the map has one entry for each header name.
        val h = request.headers()
        val map = HashMap<String, String>()
        for (name in h.names()) {
            val value = h.get(name)
            map.put(name, value.toString())
        }
        reporter?.reportHandshakeRequest(map, null)
        okHttpClient.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket?, response: Response?) {
                super.onOpen(webSocket, response)
                // From here on, send can write to the socket instead of reporting "WebSocket is
                // not ready".
                this@FaunaWebSocketAdapter.webSocket = webSocket
                listener?.onOpen()

                val responseHeaders: Headers? = response?.headers()
                val headerMap = HashMap<String, String>()
                if (responseHeaders != null) {
                    for (name in responseHeaders.names()) {
                        headerMap.put(name, responseHeaders.get(name).toString())
                    }
                }

                // Reports the numeric status code, and a phrase looked up from its text form, to
                // the inspector.
                reporter?.reportHandshakeResponse(response?.code()!!, Status().reasonPhrase(response!!.code().toString()), headerMap)
            }

            override fun onMessage(webSocket: WebSocket?, text: String?) {
                super.onMessage(webSocket, text)
                listener?.onMessage(text)

                reporter?.reportTextReceived(text)
            }

            // Binary frames go only to the inspector; the Weex listener never receives them.
            override fun onMessage(webSocket: WebSocket?, bytes: ByteString?) {
                super.onMessage(webSocket, bytes)
                reporter?.reportBinaryReceived(bytes?.toByteArray())
            }

            override fun onClosed(webSocket: WebSocket?, code: Int, reason: String?) {
                super.onClosed(webSocket, code, reason)
                listener?.onClose(code, reason, true)
                reporter?.reportClosed()
            }

            override fun onFailure(webSocket: WebSocket?, t: Throwable?, response: Response?) {
                super.onFailure(webSocket, t, response)
                t?.printStackTrace()

                // An EOFException counts as a normal closure, so the listener gets CLOSE_NORMAL
                // instead of an error.
                if (t is EOFException) {
                    listener?.onClose(WebSocketCloseCodes.CLOSE_NORMAL.getCode(), WebSocketCloseCodes.CLOSE_NORMAL.name, true)
                    reporter?.reportClosed()
                } else {
                    listener?.onError(t?.message)
                    reporter?.reportError(t?.message)
                }
            }
        })
    }

    /**
     * Unlike close, a failure here is only printed and never reaches the listener.
     */
    override fun destroy() {
        try {
            webSocket?.close(WebSocketCloseCodes.CLOSE_GOING_AWAY.getCode(), WebSocketCloseCodes.CLOSE_GOING_AWAY.name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A thrown send is reported to both the listener and the inspector. A missing socket is
     * reported only to the listener.
     */
    override fun send(data: String?) {
        if (webSocket != null) {
            try {
                webSocket?.send(data)
            } catch (e: Exception) {
                e.printStackTrace()
                reportError(e.message)
                reporter?.reportError(e.message)
            }
        } else {
            reportError("WebSocket is not ready")
        }
    }

    /**
     * Reaches the Weex listener only; inspector errors go through reporter.
     */
    private fun reportError(message: String?) {
        listener?.onError(message)
    }
}
