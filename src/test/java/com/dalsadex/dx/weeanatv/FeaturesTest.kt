/*
 * Feature tests that launch the real MainActivity against the local ApiServer and check what a
 * user sees: titles, list rows, heart icons, the player intent, toasts and dialogs. They also
 * check the requests the app sent and the favourites stored in Room. Each test starts with
 * launch() and waits with list or idleUntil for network and database work. Its expected texts and
 * ids are the fixture data the server serves.
 */
package com.dalsadex.dx.weeanatv

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.dalsadex.dx.weeanatv.models.localModels.FavChannels
import com.dalsadex.dx.weeanatv.ui.activities.PlayerActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** One test per feature, driven through MainActivity as the app starts it. */
@RunWith(RobolectricTestRunner::class)
class FeaturesTest : AppTestBase() {
    @Test fun startOpensHomeWithBottomNavigation() {
        launch()
        // The action bar title is the current destination's label, set through
        // setupActionBarWithNavController.
        assertEquals("Home", activity.supportActionBar!!.title.toString())
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_nav).menu
        assertEquals(listOf("Home", "Search", "Favourites", "Schedule"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        // Selecting a menu id navigates to the destination with the same id.
        tab(R.id.scheduleFragment)
        assertEquals("Schedule", activity.supportActionBar!!.title.toString())
    }

    @Test fun homeListsEachCollectionWithItsChannels() {
        launch()
        val rows = list(R.id.rv_parent)
        // One row per collection, in server order; the rv_child inside each row holds that
        // collection's channel cards.
        assertEquals(listOf("News", "Sports"), rows.texts(R.id.category))
        assertEquals(listOf("Akhbar 24", "World Report"), rows.row(0).findViewById<RecyclerView>(R.id.rv_child).texts(R.id.channelTitle))
        // Exactly one request, with lang taken from the default test locale.
        assertEquals(listOf("collections?lang=en"), requests("collections"))
    }

    @Test fun heartOnHomeCardStoresTheChannelAndShowsIt() {
        // Runs before launch, so channel 2 is already a favourite when the cards bind.
        db { it.insert(FavChannels(2)) }
        launch()
        val cards = list(R.id.rv_parent).row(0).findViewById<RecyclerView>(R.id.rv_child)
        // Waits for both icons: the first card empty and the second filled for the stored uid 2.
        idleUntil { heartOf(cards.row(0)) == R.drawable.ic_favorite && heartOf(cards.row(1)) == R.drawable.ic_favorited }
        cards.row(0).findViewById<ImageButton>(R.id.channelImageFav).performClick()
        idleUntil { heartOf(cards.row(0)) == R.drawable.ic_favorited }
        // The tap adds uid 1 beside 2; the ids are sorted because the query has no ORDER BY.
        assertEquals(listOf(1, 2), db { it.all }.map { it.uid }.sorted())
    }

    @Test fun favouritesListsStoredChannelsAndTheHeartRemovesOne() {
        db { it.insert(FavChannels(4)); it.insert(FavChannels(7)) }
        launch()
        tab(R.id.favchannelsFragment)
        val rv = list(R.id.rv_favchannels)
        assertEquals(listOf("Sport One", "Cartoon Time"), rv.texts(R.id.searchChannelTitle))
        // Both stored ids go in one request, as repeated ids[] parameters.
        assertEquals(listOf("channels?ids[]=4&ids[]=7"), requests("channels"))
        rv.row(0).findViewById<ImageButton>(R.id.channelImageFav).performClick()
        // The unhearted card stays in the list, now with an empty heart.
        idleUntil { heartOf(rv.row(0)) == R.drawable.ic_favorite }
        // Only uid 7 is left in Room.
        assertEquals(listOf(7), db { it.all }.map { it.uid })
    }

    @Test fun searchFiltersByChipAndByName() {
        launch()
        tab(R.id.searchFragment)
        val chips = list(R.id.rv_filter)
        // The chips come from the categories request, in server order.
        assertEquals(listOf("News", "Sports", "Kids", "Documentaries"), chips.texts(R.id.label))
        chips.row(1).findViewById<View>(R.id.filterCardItem).performClick()
        // The Arabic-named channel shows that the filter works by category id, not by name.
        idleUntil { list(R.id.rv_channels).texts(R.id.searchChannelTitle) == listOf("Sport One", "Sport Two", "الملعب") }
        // Only the tapped chip has filter_selected; the others keep filter_normal.
        assertEquals(R.drawable.filter_selected, shadowOf(chips.row(1).background).createdFromResId)
        assertEquals(R.drawable.filter_normal, shadowOf(chips.row(0).background).createdFromResId)
        // The second argument submits the query, which sends a name search; "world" matches
        // regardless of case.
        searchView().setQuery("world", true)
        idleUntil { list(R.id.rv_channels).texts(R.id.searchChannelTitle) == listOf("World Report", "Nature World") }
    }

    @Test fun scheduleListsMatchesAndPlayOpensTheirChannel() {
        launch()
        tab(R.id.scheduleFragment)
        val rv = list(R.id.rv_schedule)
        val row = rv.row(0)
        // Day and time are joined by one space.
        assertEquals("Saturday 18:00", row.findViewById<TextView>(R.id.date).text.toString())
        assertEquals(listOf("Premier League", "Arsenal", "Chelsea"), listOf(R.id.league, R.id.team_1, R.id.team_2).map { row.findViewById<TextView>(it).text.toString() })
        row.findViewById<ImageButton>(R.id.play).performClick()
        // 2 is the category id of the match's channel, put into the intent as category_id.
        assertPlayer("https://streams.example/sport-one.m3u8", 2)
    }

    @Test fun notificationsListAndOpenTheirDetails() {
        launch()
        // Notifications and feedback open from options-menu items, not from a tab.
        shadowOf(activity).clickMenuItem(R.id.notification)
        idle()
        val rv = list(R.id.rv_notification)
        assertEquals("Weekend football", rv.texts(R.id.notificationTitle)[1])
        // The leading slash is needed because the server strips only /mobile/v1/, so image paths
        // keep theirs. The server answers 404, and the card must still open its dialog.
        idleUntil { requests("/images/football.png").isNotEmpty() }
        rv.row(1).findViewById<View>(R.id.cardItemNotification).performClick()
        idle()
        // The tapped card opens a dialog with the full body text.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Three matches this weekend, see the schedule.", dialog.findViewById<TextView>(R.id.notificationBodyPopUp).text.toString())
    }

    @Test fun feedbackIsSentThankedAndCleared() {
        launch()
        shadowOf(activity).clickMenuItem(R.id.feedback)
        idle()
        val field = activity.findViewById<TextInputEditText>(R.id.textFeedBack)
        field.setText("  More sports please ")
        activity.findViewById<ImageButton>(R.id.sendFeedBackButton).performClick()
        // Waits for the field to clear, then checks what the server recorded and the thank-you
        // toast.
        idleUntil { field.text.toString().isEmpty() }
        assertEquals(listOf("More sports please"), api.feedback)
        assertEquals(activity.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast())
        // leaving before the answer arrives
        field.setText("Bye")
        activity.findViewById<ImageButton>(R.id.sendFeedBackButton).performClick()
        activity.onBackPressedDispatcher.onBackPressed()
        // The second answer arrives after the screen is left, and its toast must still appear,
        // which makes two.
        idleUntil { ShadowToast.shownToastCount() == 2 }
        assertEquals("Home", activity.supportActionBar!!.title.toString())
    }

    @Test fun playerPlaysTheChannelListsItsCategoryAndChangesChannel() {
        launch()
        // The second card of the second collection.
        list(R.id.rv_parent).row(1).findViewById<RecyclerView>(R.id.rv_child).row(1).performClick()
        // Replays the intent that MainActivity started into a new PlayerActivity.
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val video = player.findViewById<VideoView>(R.id.player_video)
        // Playback comes from the intent, before the list has arrived.
        assertEquals("https://streams.example/sport-two.m3u8", shadowOf(video).videoURIString)
        val rv = player.findViewById<RecyclerView>(R.id.rv_player_channels)
        // Waits for the category list from the channels request.
        idleUntil { rv.childCount >= 2 }
        // Sport Two is found second by URL, which gives position 1.
        assertEquals(1, player.position)
        assertEquals(R.drawable.player_channel_selected, shadowOf(rv.getChildAt(1).background).createdFromResId)
        // Tapping row 0 changes the stream, the name and the highlight together.
        rv.getChildAt(0).performClick()
        idle()
        assertEquals("https://streams.example/sport-one.m3u8", shadowOf(video).videoURIString)
        assertEquals("Sport One", player.findViewById<TextView>(R.id.player_channel_name).text.toString())
        assertEquals(R.drawable.player_channel_selected, shadowOf(rv.getChildAt(0).background).createdFromResId)
        assertEquals(R.drawable.player_channel_normal, shadowOf(rv.getChildAt(1).background).createdFromResId)
    }

    @Test fun failedRequestShowsItsMessageAndHidesTheProgressBar() {
        launch()
        list(R.id.rv_parent)
        // With the server down, the refresh fails at connect time, and the toast quotes the host.
        api.stop()
        shadowOf(activity).clickMenuItem(R.id.refresh)
        val bar = activity.findViewById<MaterialProgressBar>(R.id.progress_bar)
        // Checked before idling: the bar is shown as soon as the request starts.
        assertEquals(View.VISIBLE, bar.visibility)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"))
        // Hidden again once the failure is handled.
        assertEquals(View.GONE, bar.visibility)
        // a name submitted while the categories request has failed
        tab(R.id.searchFragment)
        searchView().setQuery("world", true)
        // The count covers every toast since launch, including the refresh failure.
        idleUntil { ShadowToast.shownToastCount() == 4 }
    }

}
