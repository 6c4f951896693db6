/*
 * Room database at schema version 1, whose only table is FavChannels, reached through
 * favChannelsDao.
 */
package com.dalsadex.dx.weeanatv.models.localModels

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [FavChannels::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun favChannelsDao(): FavChannelsDao
}
