/*
 * Singleton that keeps the devcode given to init; reading devcode before init throws, because the
 * property is lateinit.
 */
package com.galbeto.fauna.vincode

class PlateUtil {

    companion object {
        //这里对外暴露了一个 instance
        fun getInstance() = Holder.INSTANCE
    }

    private object Holder {
        val INSTANCE = PlateUtil()
    }

   lateinit var devcode: String
        private set

    /**
     * 初始化调用
     */
    fun init(devcode: String) {
      this.devcode = devcode
    }
}
