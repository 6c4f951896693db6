/*
 * Gson root wrapper exposing the notifications JSON array as the news list.
 */
package com.dalsadex.dx.weeanatv.models.notificationModel

import com.google.gson.annotations.SerializedName

class NotificationResponse(
    @SerializedName("notifications")
    var news: List<NewsResponse> = emptyList(),

)
