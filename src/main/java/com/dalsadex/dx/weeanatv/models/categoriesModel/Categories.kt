/*
 * One category: its numeric id and its display name.
 */
package com.dalsadex.dx.weeanatv.models.categoriesModel

data class Categories(
	val id: Int,
	val name: String
)
