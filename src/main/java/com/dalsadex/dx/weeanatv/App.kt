/*
 * Caches one Room database on the Application, built by the first getDatabase call under a lock on
 * the App object so that concurrent callers share one instance.
 */
package com.dalsadex.dx.weeanatv

import android.app.Application
import android.content.Context
import androidx.room.Room
import com.dalsadex.dx.weeanatv.models.localModels.AppDatabase

class App : Application() {
    private var database: AppDatabase? = null

    companion object {
        /**
         * One database per application, opened on first use under the given file name.
         */
        fun getDatabase(context: Context, name: String): AppDatabase {
            val app = context.applicationContext as App
            synchronized(app) {
                // Once the database is built, later calls get it whatever name they pass.
                return app.database
                    ?: Room.databaseBuilder(app, AppDatabase::class.java, name).build().also { app.database = it }
            }
        }
    }
}
