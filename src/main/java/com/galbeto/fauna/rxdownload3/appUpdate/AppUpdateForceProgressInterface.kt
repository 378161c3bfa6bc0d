package com.galbeto.fauna.rxdownload3.appUpdate

/**
 * The progress overlay shown over the activity while a forced update downloads.
 */
interface AppUpdateForceProgressInterface {
    fun setProgress(i: Int)

    fun setProgressVisibility(i: Int)

    fun dismiss()

    fun show()

    fun setText(text: String)
}
