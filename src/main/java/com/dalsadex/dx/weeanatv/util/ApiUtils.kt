package com.dalsadex.dx.weeanatv.util

object ApiUtils {
    // The system property weeanatv.api points the app at another server, such as the stand-in in stubs/.
    var BASE: String = System.getProperty("weeanatv.api", "https://api.media-portal.example/")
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
    val apiService: NetworkInInterface get() {
        return RetrofitClient.getClient(BASE_URL)!!.create(NetworkInInterface::class.java)
    }

}
