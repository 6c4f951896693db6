/*
 * Blocking Room access to FavChannels rows by uid; the builder in App does not allow main-thread
 * queries, so callers run these off the main thread.
 */
package com.dalsadex.dx.weeanatv.models.localModels

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FavChannelsDao {
    /**
     * Null when no row has that uid.
     */
    @Query("SELECT * FROM FavChannels WHERE uid = :id")
    fun findByUid(id: Int): FavChannels?

    /**
     * A channel favourited twice stays one row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(favChannels: FavChannels)

    @Delete
    fun delete(favChannels: FavChannels)

    @get:Query("SELECT * FROM FavChannels")
    val all: MutableList<FavChannels>
}
