/*
 * Two device queries: the default locale's language code, and whether a package is installed.
 */
package com.dalsadex.dx.weeanatv.util

import android.content.Context
import android.content.pm.PackageManager
import java.util.Locale

object ServiceUtils {
    /**
     * The device's language code, sent to the API as lang.
     */
    val language: String
        get() = Locale.getDefault().language

    /**
     * A package the PackageManager doesn't know gives false instead of an exception.
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
