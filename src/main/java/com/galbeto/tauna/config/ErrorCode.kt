/*
 * Holds fixed error codes, each a negative number kept as a string.
 */
package com.galbeto.tauna.config

object ErrorCode {
    val code888 = "-888"
    val code900 = "-900"

    val code1302 = "-1302"

    val code3501 = "-3501"

    val code3502 = "-3502"

    val code3503 = "-3503"
}
