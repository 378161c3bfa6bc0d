package com.galbeto.fauna.rxdownload3.extension

import com.galbeto.fauna.rxdownload3.core.Status

/**
 * Statuses of an APK mission after its download: being installed, installed.
 */
class ApkInstallExtension {
    class Installing(status: Status) : Status(status)

    class Installed(status: Status) : Status(status)
}
