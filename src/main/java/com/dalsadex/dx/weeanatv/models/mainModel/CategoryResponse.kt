/*
 * Gson model of one category parsed from JSON, mapping snake_case keys onto properties and nesting
 * its channel list.
 */
package com.dalsadex.dx.weeanatv.models.mainModel

import com.google.gson.annotations.SerializedName

data class CategoryResponse(
        @SerializedName("id")
        var id: Int,
        @SerializedName("name")
        var name: String,
        @SerializedName("en_name")
        var enName: String,
        @SerializedName("channels")
        var channels: List<ChannelsResponse> = emptyList()
)
