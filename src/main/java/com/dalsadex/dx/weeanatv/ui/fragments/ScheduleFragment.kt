/*
 * Shows a list of scheduled matches fetched from the server, with a menu item that refetches them.
 * The host activity is captured in onAttach, the views are bound in onCreateView, and
 * setMatchesData then either starts a request or reattaches the adapter it already has.
 * loadMatches shows the progress bar and runs its callback only after a successful response has
 * been stored in matchesBase. Each callback builds a new ScheduleAdapter from that stored data.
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

import com.dalsadex.dx.weeanatv.R
import com.dalsadex.dx.weeanatv.models.scheduleModel.MatchesBase
import com.dalsadex.dx.weeanatv.ui.activities.MainActivity
import com.dalsadex.dx.weeanatv.ui.adapters.ScheduleAdapter
import com.dalsadex.dx.weeanatv.util.ApiUtils

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScheduleFragment : Fragment() {

    /**
     * Set by casting the context in onAttach, so a host other than MainActivity fails there.
     */
    lateinit var activity: MainActivity
    lateinit var rv1: RecyclerView
    lateinit var progressBar: MaterialProgressBar

    /**
     * Holds the last successful response and lives on the fragment, so it outlasts view
     * recreation. Null means nothing has loaded yet.
     */
    private var matchesBase: MatchesBase? = null
    private var scheduleAdapter: ScheduleAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as MainActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the refresh menu is neither inflated nor dispatched.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_schedule, container, false)

        rv1 = view.findViewById(R.id.rv_schedule)
        progressBar = view.findViewById(R.id.progress_bar)

        rv1.setHasFixedSize(true)
        rv1.setItemViewCacheSize(10)

        setMatchesData()

        return view
    }

    // load the matches on first use, otherwise reattach the existing adapter
    private fun setMatchesData() {
        // A failed or unsuccessful earlier request leaves this null, so the next view creation
        // tries again.
        if(matchesBase == null){
            loadMatches {
                // create adapter
                scheduleAdapter = ScheduleAdapter()
                // Safe to force here because onResponse assigns matchesBase just before it invokes
                // this callback.
                scheduleAdapter!!.setUpAdapter(activity, matchesBase!!)
                rv1.adapter = scheduleAdapter
            }
        }else{
            rv1.adapter = scheduleAdapter
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.top_nav_schedule, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.refresh -> {
                // Refresh always refetches and swaps in a new adapter, even when data is already
                // shown.
                loadMatches {
                    // create adapter
                    scheduleAdapter = ScheduleAdapter()
                    scheduleAdapter!!.setUpAdapter(activity, matchesBase!!)
                    rv1.adapter = scheduleAdapter
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }

    }


    // start calling data from the server
    private fun loadMatches(callback: () -> Unit){
        progressBar.visibility = View.VISIBLE
        // The request runs asynchronously, and Retrofit delivers both callbacks on the Android
        // main thread, so the views can be touched directly.
        ApiUtils.apiService.matchesRequest().enqueue(object : Callback<MatchesBase> {
            override fun onFailure(call: Call<MatchesBase>, t: Throwable) {
                Toast.makeText(activity, t.localizedMessage, Toast.LENGTH_SHORT).show()
                progressBar.visibility = View.GONE
            }

            override fun onResponse(call: Call<MatchesBase>, response: Response<MatchesBase>) {
                progressBar.visibility = View.GONE
                // A non-2xx response only hides the bar. No message is shown and the previous
                // adapter stays.
                if (response.isSuccessful) {
                    matchesBase = response.body()!!
                    callback()
                }
            }

        })
    }

}
