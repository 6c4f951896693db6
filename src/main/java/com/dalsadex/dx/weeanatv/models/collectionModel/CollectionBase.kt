/*
 * Wraps a list of Collections groups in a single immutable value.
 */
package com.dalsadex.dx.weeanatv.models.collectionModel

data class CollectionBase(val collections: List<Collections>)
