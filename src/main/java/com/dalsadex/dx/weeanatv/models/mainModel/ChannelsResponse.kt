/*
 * Gson model of one channel parsed from JSON, with snake_case keys such as channel_url and
 * category_id mapped onto camelCase properties.
 */
package com.dalsadex.dx.weeanatv.models.mainModel

import com.google.gson.annotations.SerializedName

data class ChannelsResponse(
        @SerializedName("id")
        var id: Int,
        @SerializedName("name")
        var name: String,
        @SerializedName("channel_url")
        var channelUrl: String,
        @SerializedName("logo")
        var logo: String,
        @SerializedName("photo")
        var photo: String,
        @SerializedName("category_id")
        var categoryId: Int,
)
