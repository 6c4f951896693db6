package com.dalsadex.dx.weeanatv.models.localModels

/**
 * Holds only a channel uid, with no name or URL, so anything shown for a favourite has to be
 * looked up elsewhere by this id.
 */
data class FavChannels(
        val uid: Int
)
