/*
 * Holds the app's build constants as private values in a companion object. Getters read them, and
 * @JvmStatic lets Java call them statically. debug and enabled are never reassigned here, so
 * isDebug is always false and isEnabled always true.
 */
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

        var versionName = "4.10.25"
            /**
             * Only this companion can change the version name; outside callers read it.
             */
            private set
        @JvmStatic
        val versionNameValue: String
            get() {
                return versionName
            }

        var versionCode = 20191025
            private set
        @JvmStatic
        val versionCodeValue: Int
            get() {
                return versionCode
            }

        private var packageName = "com.galbeto.tauna"
        @JvmStatic
        val packageNameValue: String
            get() = packageName
        val applicationId: String
            get() = packageName

        /** Callers reach the flags as `BuildInfo.getInstance()`, `BuildInfo.instance` or, from Java, `BuildInfo.companion`. */
        fun getInstance() = this
        val instance
            /**
             * The JVM name stops this getter from clashing with getInstance().
             */
            @JvmName("instance") get() = this
        @JvmField
        val companion = this
    }
}
