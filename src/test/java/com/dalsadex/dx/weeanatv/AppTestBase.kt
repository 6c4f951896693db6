/*
 * Shared harness for the Robolectric tests. Each test gets a fresh ApiServer on a port that stays
 * the same for the whole JVM, launches MainActivity, and then drives it. Helpers idle the main
 * looper, wait on conditions, read rows, query Room on a background thread and check the player
 * intent that was started. launch must run before any helper that reads activity, and idleUntil is
 * how a test waits for network or database work done off the main looper.
 */
package com.dalsadex.dx.weeanatv

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dalsadex.dx.weeanatv.models.localModels.FavChannelsDao
import com.dalsadex.dx.weeanatv.ui.activities.MainActivity
import com.dalsadex.dx.weeanatv.ui.activities.PlayerActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer
import java.net.ServerSocket
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Starts the API stand-in for each test on one port per JVM, which ApiUtils reads once, and
 * launches MainActivity as the launcher does.
 */
abstract class AppTestBase {
    lateinit var api: ApiServer
    lateinit var activity: MainActivity

    @Before fun startApi() {
        // Retrofit delivers callbacks on the main looper only when it believes it runs on Android
        System.setProperty("java.vm.name", "Dalvik")
        api = ApiServer(port)
    }

    /**
     * Runs even when the test fails, freeing the port so the next test can bind it again.
     */
    @After fun stopApi() = api.stop()

    fun launch(): MainActivity {
        // setup takes the activity through create, start, resume and visible; idle then runs the
        // work the first fragment posted.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until cond holds, while requests and Room work finish elsewhere. */
    fun idleUntil(cond: () -> Boolean) {
        // A 10-second limit, checked every 10 ms, with the looper idled between checks so that
        // callbacks posted from other threads run.
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            // Throws IllegalStateException with "timed out", which fails the test.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            idle()
        }
    }

    fun tab(id: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = id
        idle()
    }

    inline fun <reified T : Fragment> fragment(): T {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment
        // Throws NoSuchElementException if no fragment of type T is in the nav host.
        return host.childFragmentManager.fragments.filterIsInstance<T>().first()
    }

    /** The list with this id on screen, once its rows are laid out. */
    fun list(id: Int): RecyclerView {
        val rv = activity.findViewById<RecyclerView>(id)
        // Waits for an adapter and at least one laid-out row, so an empty list times out.
        idleUntil { rv.adapter != null && rv.childCount > 0 }
        return rv
    }

    /**
     * Index among the laid-out children, not adapter position; the two agree only while the list
     * has not scrolled.
     */
    fun RecyclerView.row(position: Int): View = getChildAt(position)

    fun RecyclerView.texts(id: Int) = (0 until childCount).map { row(it).findViewById<TextView>(id).text.toString() }

    /**
     * Compares icons by the resource they were created from, for example R.drawable.ic_favorited
     * for a stored favourite.
     */
    fun heartOf(row: View): Int? = shadowOf(row.findViewById<ImageButton>(R.id.channelImageFav).drawable)?.createdFromResId

    /**
     * Blocks until the query has run on the single background thread, because Room refuses
     * main-thread queries; it opens the database App caches, under the name FavChannels.
     */
    fun <T> db(query: (FavChannelsDao) -> T): T = background.submit(Callable {
        query(App.getDatabase(RuntimeEnvironment.getApplication(), "FavChannels").favChannelsDao())
    }).get()

    /**
     * Compares the part before '?': for example, "channels" matches "channels?ids[]=4&ids[]=7" but
     * not "collections". The lock is on the list the server appends to from its own threads.
     */
    fun requests(path: String) = synchronized(api.requests) { api.requests.filter { it.substringBefore('?') == path } }

    fun searchView(): SearchView {
        idle()
        // Depth-first search of the view tree for the first SearchView; the !! below fails the
        // test if there is none.
        fun find(v: View): SearchView? = v as? SearchView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)!!
    }

    fun assertPlayer(url: String, categoryId: Int) {
        // Removes the intent from Robolectric's queue, so each call checks the next launch.
        val intent = shadowOf(activity).nextStartedActivity
        Assert.assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        Assert.assertEquals(url, intent.getStringExtra("channel_url"))
        // Defaults to 0, as PlayerActivity does.
        Assert.assertEquals(categoryId, intent.getIntExtra("category_id", 0))
    }

    companion object {
        private val background = Executors.newSingleThreadExecutor()
        val port: Int = System.getProperty("weeanatv.api")?.substringAfterLast(':')?.trimEnd('/')?.toInt()
            ?: ServerSocket(0).use { it.localPort }.also { System.setProperty("weeanatv.api", "http://127.0.0.1:$it/") }
    }
}
