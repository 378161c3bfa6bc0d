package com.galbeto.fauna.weex.websocket

import com.taobao.weex.appfram.websocket.IWebSocketAdapter
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory

/**
 * Gives each Weex page socket its own OkHttp adapter.
 */
class FaunaWebSocketAdapterFactory : IWebSocketAdapterFactory {
    override fun createWebSocketAdapter(): IWebSocketAdapter = FaunaWebSocketAdapter()
}
