/*
 * One channel search result whose SerializedName annotations let Gson map keys like channel_url
 * and category_id onto mutable camelCase properties.
 */
package com.dalsadex.dx.weeanatv.models.channelsSearchModel

import com.google.gson.annotations.SerializedName

data class ChannelSearchResponse (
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
    var categoryId: Int
)
