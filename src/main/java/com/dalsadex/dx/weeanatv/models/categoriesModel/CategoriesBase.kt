package com.dalsadex.dx.weeanatv.models.categoriesModel

/**
 * Wraps the category list; the property name must match the "categories" JSON key.
 */
data class CategoriesBase(val categories: List<Categories>)
