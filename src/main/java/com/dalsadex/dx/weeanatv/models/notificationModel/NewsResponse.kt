/*
 * Gson model of one notification item; the JSON keys body and image fill properties named
 * description and photo.
 */
package com.dalsadex.dx.weeanatv.models.notificationModel

import com.google.gson.annotations.SerializedName

data class NewsResponse(
        @SerializedName("id")
        var id: Int,
        @SerializedName("title")
        var title: String,
        @SerializedName("body")
        var description: String,
        @SerializedName("image")
        var photo: String,
)
