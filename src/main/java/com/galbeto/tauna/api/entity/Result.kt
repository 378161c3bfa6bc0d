/*
 * Wraps a response's code, error text and typed data; success starts false.
 */
package com.galbeto.tauna.api.entity

import java.io.Serializable

class Result<D> : Serializable {
	var code : String?=null
	var errorMsg : String?=null
	var data: D? = null
	var success: Boolean = false
}
