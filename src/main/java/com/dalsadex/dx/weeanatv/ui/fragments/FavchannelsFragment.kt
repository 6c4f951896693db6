/*
 * Shows the user's favourite channels by reading the stored favourites from the local database on
 * a background thread, collecting their uids and requesting the full channel data from the API,
 * then building the list adapter from the reply. The reply and its adapter are kept in fields, so
 * a view recreated while this fragment instance survives reattaches the existing adapter instead
 * of loading again. The refresh menu item always reruns the whole chain. The ids come from
 * getCache, so it runs before loadChannels, and both callbacks use rv1 and progressBar, which are
 * set in onCreateView.
 */
package com.dalsadex.dx.weeanatv.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.dalsadex.dx.weeanatv.App
import com.dalsadex.dx.weeanatv.R
import com.dalsadex.dx.weeanatv.models.channelModel.ChannelBase
import com.dalsadex.dx.weeanatv.models.localModels.FavChannels
import com.dalsadex.dx.weeanatv.ui.activities.MainActivity
import com.dalsadex.dx.weeanatv.ui.adapters.FavChannelsAdapter
import com.dalsadex.dx.weeanatv.util.ApiUtils

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavchannelsFragment : Fragment() {
    lateinit var activity: MainActivity
    lateinit var rv1: RecyclerView
    lateinit var progressBar: MaterialProgressBar
    private var channelBase: ChannelBase? = null
    private var favChannelsAdapter: FavChannelsAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not MainActivity; this field later serves as the context
        // for the database, the toasts and the adapter.
        activity = context as MainActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the menu callbacks below are never invoked, so the refresh item would not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_favchannels, container, false)
        rv1 = view.findViewById(R.id.rv_favchannels)
        progressBar = view.findViewById(R.id.progress_bar)

        rv1.setHasFixedSize(true)
        rv1.setItemViewCacheSize(10)
        // This runs on every view creation, so whether a request is made depends only on whether
        // an earlier load left channelBase set.
        setChannelData()
        return view
    }

    private fun setChannelData() {
        // Null means there has been no successful load yet, or the last read found no favourites.
        if (channelBase == null) {
            getCache { favchannels ->
                val channelIds = mutableListOf<Int>()
                // For example, three favourites with uids 5, 9 and 12 become the list [5, 9, 12],
                // which is sent as one request.
                for (favchannel in favchannels) {
                    channelIds.add(favchannel.uid)
                }

                loadChannels(channelIds) {
                    favChannelsAdapter = FavChannelsAdapter()
                    // loadChannels assigns channelBase just before it calls back, so it is set at
                    // this point.
                    favChannelsAdapter!!.setUpAdapter(activity, channelBase!!)
                    rv1.adapter = favChannelsAdapter
                }
            }
        } else {
            // This is the adapter from an earlier load, attached to the newly created
            // RecyclerView.
            rv1.adapter = favChannelsAdapter
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.top_nav_fav, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.refresh -> {
                // Unlike setChannelData, this ignores any cached result and always queries again;
                // true is returned at once, before any data arrives.
                getCache { favchannels ->
                    val channelIds = mutableListOf<Int>()
                    for (favchannel in favchannels) {
                        channelIds.add(favchannel.uid)
                    }

                    loadChannels(channelIds) {
                        favChannelsAdapter = FavChannelsAdapter()
                        favChannelsAdapter!!.setUpAdapter(activity, channelBase!!)
                        rv1.adapter = favChannelsAdapter
                    }
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Runs the database query off the main thread and calls back on it. An empty favourites list
     * never calls the callback, so no request is made; the list is emptied instead.
     */
    private fun getCache(callback: (data: MutableList<FavChannels>) -> Unit) {
        doAsync {
            var favchannels = App.getDatabase(activity, "FavChannels").favChannelsDao().all
            uiThread {
                if (favchannels.isNotEmpty()) {
                    callback(favchannels)
                } else {
                    // Clearing channelBase makes the next view creation try to load again, and
                    // removing the adapter drops the rows that were shown before the last
                    // favourite was removed.
                    channelBase = null
                    rv1.adapter = null
                }
            }
        }
    }

    private fun loadChannels(channelIds: MutableList<Int>, callback: () -> Unit) {
        // The bar is hidden again in both the failure and the response callbacks.
        progressBar.visibility = View.VISIBLE
        val channelsRequest = ApiUtils.apiService.favchannelsRequest(channelIds)
        channelsRequest.enqueue(object : Callback<ChannelBase> {
            override fun onFailure(call: Call<ChannelBase>, t: Throwable) {
                Toast.makeText(activity, t.localizedMessage, Toast.LENGTH_SHORT).show()
                progressBar.visibility = View.GONE
            }

            override fun onResponse(
                call: Call<ChannelBase>,
                response: Response<ChannelBase>
            ) {
                progressBar.visibility = View.GONE
                // On a non-2xx reply the bar is hidden, channelBase keeps its old value and the
                // callback is not run.
                if (response.isSuccessful) {
                    channelBase = response.body()!!
                    callback()
                }
            }
        })
    }
}
