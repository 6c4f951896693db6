/*
 * One labelled group, identified by id, that holds its list of Data entries.
 */
package com.dalsadex.dx.weeanatv.models.collectionModel

data class Collections(
	val id: Int,
	val label: String,
	val data: List<Data>
)
