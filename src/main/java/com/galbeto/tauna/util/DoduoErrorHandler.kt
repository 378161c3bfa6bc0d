/*
 * Installs itself as the process default uncaught-exception handler when constructed, so it takes
 * effect only once instance is first accessed, and keeps the previous handler to hand on to. On a
 * crash it starts a thread that writes the message and each stack frame through LoganUtil, waits
 * three seconds, then passes the same exception to the previous handler.
 */
package com.galbeto.tauna.util

import android.os.Looper
import com.galbeto.tauna.util.log.LoganUtil

class DoduoErrorHandler : Thread.UncaughtExceptionHandler{

    private val defaultHandler: Thread.UncaughtExceptionHandler

    init {
        // The previous handler has to be read before this object replaces it, or delegation would
        // loop back to itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        // Both branches end by delegating; a true result only adds the three-second wait.
        if (!handleException(e)) {
            defaultHandler.uncaughtException(t,e)

        } else {
            try {
                Thread.sleep(3000)
            } catch (e: InterruptedException) {
                ULog.d(e.message)
            }

            defaultHandler.uncaughtException(t, e)
        }
    }

    private fun handleException(e: Throwable?): Boolean {
        if (e == null) {
            return false
        } else {
            val stack = e.stackTrace
            val message = e.message
            Thread {
                // Looper.loop blocks, so this thread keeps running after writing until the process
                // is torn down.
                Looper.prepare()
                LoganUtil.writeLog(message, 1, true)
                for (traceElement in stack) {
                    LoganUtil.writeLog(traceElement.toString(), 1, true)
                }
                Looper.loop()
            }.start()
            // Returning true gives the logging thread time to write before the crash is handed on.
            return true
        }
    }

    companion object {
        val instance: DoduoErrorHandler by lazy {
            Holder.errorHandler
        }
    }

    private object Holder {
        val errorHandler = DoduoErrorHandler()
    }
}
