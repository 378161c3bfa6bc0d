package com.galbeto.tauna.config

class BuildInfo {

    companion object {

        private val debug: Boolean = false
        @JvmStatic
        val isDebug: Boolean
            get() = debug

        private var enabled: Boolean = true
        @JvmStatic
        val isEnabled: Boolean
            get() = enabled

        private var versionName = "4.10.25"
        @JvmStatic
        val versionNameValue: String
            get() {
                return versionName
            }

        private var versionCode = 20191025
        @JvmStatic
        val versionCodeValue: Int
            get() {
                return versionCode
            }

        private var packageName = "com.galbeto.tauna"
        @JvmStatic
        val packageNameValue: String
            get() = packageName
    }
}
