/*
 * Declares the Retrofit endpoints the app calls, each returning a Call that the caller must
 * enqueue or execute. Paths resolve against ApiUtils.BASE_URL, because ApiUtils.apiService builds
 * this interface from a client made with that URL.
 */
package com.dalsadex.dx.weeanatv.util

import com.dalsadex.dx.weeanatv.models.FeedBackResponse
import com.dalsadex.dx.weeanatv.models.categoriesModel.CategoriesBase
import com.dalsadex.dx.weeanatv.models.channelModel.ChannelBase
import com.dalsadex.dx.weeanatv.models.collectionModel.CollectionBase
import com.dalsadex.dx.weeanatv.models.notificationModel.NotificationResponse
import com.dalsadex.dx.weeanatv.models.scheduleModel.MatchesBase

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface NetworkInInterface {

    @GET("collections")
    fun mainRequest(@Query("lang") lang:String):Call<CollectionBase>

    @GET("categories")
    fun categoriesRequest(@Query("lang") lang:String): Call<CategoriesBase>

    @GET("notifications")
    fun newsRequest():Call<NotificationResponse>

    /**
     * Retrofit leaves out name or category_id when it is null.
     */
    @GET("channels")
    fun channelsRequest(@Query("name") name:String?,@Query("category_id") categoryID:Int?): Call<ChannelBase>

    /**
     * Retrofit repeats ids[] once per list element, so [3, 7] becomes ids[]=3&ids[]=7 on the same
     * channels path that channelsRequest uses.
     */
    @GET("channels")
    fun favchannelsRequest(@Query("ids[]") ids:MutableList<Int>): Call<ChannelBase>


    /**
     * Sends text as a form-encoded body field, not as a query parameter.
     */
    @FormUrlEncoded
    @POST("feedback")
    fun feedbackRequest(@Field("text") text: String): Call<FeedBackResponse>

    @GET("matches")
    fun matchesRequest(): Call<MatchesBase>
}
