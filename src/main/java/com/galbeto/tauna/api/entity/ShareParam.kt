/*
 * Serializable share payload holding text, link, product details, images and type fields.
 */
package com.galbeto.tauna.api.entity

import java.io.Serializable

class ShareParam(
	var title : String,
	var content : String,
	var targetUrl : String,
	var goodsPrice : String,
	var goodsName : String,
	var imgList : ArrayList<String>?,
	var mainImgUrl :String,
	var spuId :String,
	var shareItemList: ArrayList<String>,
	var type : String,
	var subType: String,
	var filePath: String
):Serializable{
	
	/**
	 * Replaces a null imgList with an empty list so later reads need no null check.
	 */
	init {
		if (this.imgList == null) {
			this.imgList = ArrayList()
		}
	}
}
