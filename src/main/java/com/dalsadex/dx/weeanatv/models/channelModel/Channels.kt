/*
 * Holds one channel's id, name, URL, category id and name, view count, logo and cover.
 */
package com.dalsadex.dx.weeanatv.models.channelModel

data class Channels(
	val id: Int,
	val name: String,
	val channel_url: String,
	val category_id: Int,
	val category: String,
	val views: Int,
	val logo: String,
	val cover: String
)
