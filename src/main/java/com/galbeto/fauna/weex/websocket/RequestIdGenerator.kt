/*
 * Hands out process-wide sequential ids: 0, then 1, then 2, and so on.
 */
package com.galbeto.fauna.weex.websocket

import java.util.concurrent.atomic.AtomicInteger

class RequestIdGenerator {
    companion object {
        private val counter = AtomicInteger(0)

        fun nextId() = counter.getAndIncrement()
    }
}
