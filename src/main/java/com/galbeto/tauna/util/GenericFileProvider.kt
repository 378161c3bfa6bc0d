/*
 * Subclasses the support library FileProvider without adding or overriding anything.
 */
package com.galbeto.tauna.util

import android.support.v4.content.FileProvider

class GenericFileProvider : FileProvider() {
}
