/*
 * Gson root wrapper whose main key holds the list of categories.
 */
package com.dalsadex.dx.weeanatv.models.mainModel

import com.google.gson.annotations.SerializedName

class MainResponse(
        @SerializedName("main")
        var main: List<CategoryResponse> = emptyList(),
)
