package com.dalsadex.dx.weeanatv.util

object ApiUtils {
    var BASE = "https://api.media-portal.example/"
        private    set

    var V = "mobile/v1/"
        private    set

    /**
     * Built once from BASE and V when the object first loads. Both setters are private, so this
     * value never changes afterwards.
     */
    var BASE_URL = BASE + V
        private    set

    /**
     * Throws if getClient returns null.
     */
    fun getApiService(): NetworkInInterface {
        return RetrofitClient.getClient(BASE_URL)!!.create(NetworkInInterface::class.java)
    }

}
