/*
 * Wraps the "channels" array of search results, and omitting the argument gives an empty list.
 */
package com.dalsadex.dx.weeanatv.models.channelsSearchModel

import com.google.gson.annotations.SerializedName

class ChannelsSearchResponse (
    @SerializedName("channels")
    var channels: List<ChannelSearchResponse> = listOf()
)
