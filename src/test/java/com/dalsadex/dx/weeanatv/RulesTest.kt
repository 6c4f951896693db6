/*
 * Tests the rules behind the features on the same harness, mostly through the request log and Room
 * rather than the screen. They cover duplicates, empty input, refresh, how the filters interact,
 * opening the player from each list, installed-app checks and the locale. Where the rule is that
 * nothing happens, a test sleeps briefly and idles instead of waiting on a condition.
 */
package com.dalsadex.dx.weeanatv

import android.content.pm.PackageInfo
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.dalsadex.dx.weeanatv.models.localModels.FavChannels
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The rules, branches and error paths that the features rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest : AppTestBase() {
    @Test fun aSecondTapOnAHeartKeepsOneFavourite() {
        launch()
        tab(R.id.searchFragment)
        val row = list(R.id.rv_channels).row(0)
        val heart = row.findViewById<ImageButton>(R.id.channelImageFav)
        idleUntil { heartOf(row) == R.drawable.ic_favorite }
        heart.performClick()
        // The first tap stores uid 1 and fills the heart.
        idleUntil { heartOf(row) == R.drawable.ic_favorited }
        heart.performClick()
        // Waits until a row exists, then idles once more so that any later Room work finishes
        // before the count.
        idleUntil { db { it.all }.isNotEmpty() }
        idle()
        // After both taps there is one row for uid 1, and the heart stays filled.
        assertEquals(listOf(1), db { it.all }.map { it.uid })
        assertEquals(R.drawable.ic_favorited, heartOf(row))
    }

    @Test fun favouritesAskNothingWithoutFavouritesAndRefreshRereadsThem() {
        launch()
        tab(R.id.favchannelsFragment)
        // There is nothing to wait on, so a fixed pause gives any stray request time to show up.
        Thread.sleep(200)
        idle()
        assertEquals(listOf<String>(), requests("channels"))
        // With no favourites, the list gets no adapter at all.
        assertNull(activity.findViewById<RecyclerView>(R.id.rv_favchannels).adapter)
        db { it.insert(FavChannels(9)) }
        // The refresh reads Room again and finds uid 9.
        shadowOf(activity).clickMenuItem(R.id.refresh)
        assertEquals(listOf("Nature World"), list(R.id.rv_favchannels).texts(R.id.searchChannelTitle))
    }

    @Test fun refreshReloadsHomeNotificationsAndSchedule() {
        launch()
        // Each triple holds how to open the screen, the API path it loads and its list id; a
        // refresh must send a second request on that path.
        for ((open, path, rv) in listOf(
            Triple({}, "collections", R.id.rv_parent),
            Triple({ shadowOf(activity).clickMenuItem(R.id.notification); idle() }, "notifications", R.id.rv_notification),
            Triple({ tab(R.id.scheduleFragment) }, "matches", R.id.rv_schedule))) {
            open()
            list(rv)
            shadowOf(activity).clickMenuItem(R.id.refresh)
            idleUntil { requests(path).size == 2 }
        }
    }

    @Test fun aChipClearsTheNameAndANameClearsTheChip() {
        launch()
        tab(R.id.searchFragment)
        list(R.id.rv_filter)
        searchView().setQuery("sport", true)
        // Two channels requests: the load made when the tab opens, then the name search.
        idleUntil { requests("channels").size == 2 }
        // Chip 2 drops the name: its request carries only category_id=3.
        list(R.id.rv_filter).row(2).findViewById<View>(R.id.filterCardItem).performClick()
        idleUntil { list(R.id.rv_channels).texts(R.id.searchChannelTitle) == listOf("Cartoon Time", "براعم") }
        searchView().setQuery("sport", true)
        idleUntil { list(R.id.rv_channels).texts(R.id.searchChannelTitle) == listOf("Sport One", "Sport Two") }
        // The full order is the opening load, the name, the chip and the name again; no request
        // carries both filters.
        assertEquals(listOf("channels", "channels?name=sport", "channels?category_id=3", "channels?name=sport"), requests("channels"))
        val filters = list(R.id.rv_filter)
        // After a name search no chip stays selected; only the first three rows are checked.
        assertEquals(List(3) { R.drawable.filter_normal }, (0 until 3).map { shadowOf(filters.row(it).background).createdFromResId })
    }

    @Test fun searchAndFavouriteCardsOpenThePlayer() {
        db { it.insert(FavChannels(8)) }
        launch()
        tab(R.id.searchFragment)
        list(R.id.rv_channels).row(1).performClick()
        // Search row 1 opens with category 1.
        assertPlayer("https://streams.example/world-report.m3u8", 1)
        tab(R.id.favchannelsFragment)
        list(R.id.rv_favchannels).row(0).performClick()
        // The only favourite, uid 8, opens with category 3.
        assertPlayer("https://streams.example/baraem.m3u8", 3)
    }

    @Test fun emptyFeedbackIsNotSent() {
        launch()
        shadowOf(activity).clickMenuItem(R.id.feedback)
        idle()
        activity.findViewById<TextInputEditText>(R.id.textFeedBack).setText("   ")
        activity.findViewById<ImageButton>(R.id.sendFeedBackButton).performClick()
        Thread.sleep(200)
        idle()
        // Blank text counts as empty: it gives a warning toast and sends no feedback request.
        assertEquals(activity.getString(R.string.plase_fill_the_field), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf<String>(), requests("feedback"))
    }

    @Test fun pageButtonOpensTheFacebookAppOnlyWhenInstalled() {
        launch()
        shadowOf(activity).clickMenuItem(R.id.feedback)
        idle()
        val page = activity.findViewById<ImageButton>(R.id.feedbackWeeanaPage)
        page.performClick()
        // Without that package installed, the button opens the store listing.
        assertEquals("https://play.google.com/store/apps/details?id=com.facebook.katana", shadowOf(activity).nextStartedActivity.dataString)
        // Registers the package with Robolectric's PackageManager, so getPackageInfo finds it.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.facebook.katana" })
        page.performClick()
        // Once the package is installed, the button opens the page URI instead.
        assertEquals("fb://page/100000000000001", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test @Config(qualifiers = "ar")
    fun arabicDeviceGetsArabicLabels() {
        // The ar qualifier sets the device locale, so both the labels and the lang parameter are
        // Arabic.
        launch()
        assertEquals(listOf("أخبار", "رياضة"), list(R.id.rv_parent).texts(R.id.category))
        assertEquals(listOf("collections?lang=ar"), requests("collections"))
    }

}
