/*
 * Room table whose rows hold only an integer uid, unique as primary key.
 */
package com.dalsadex.dx.weeanatv.models.localModels

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class FavChannels(
        @PrimaryKey val uid: Int
)
