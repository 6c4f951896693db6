/*
 * One entry inside a collection, with the same eight fields as Channels.
 */
package com.dalsadex.dx.weeanatv.models.collectionModel

data class Data(
	val id: Int,
	val name: String,
	val channel_url: String,
	val category_id: Int,
	val category: String,
	val views: Int,
	val logo: String,
	val cover: String
)
