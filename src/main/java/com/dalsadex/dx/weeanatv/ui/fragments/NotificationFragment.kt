/*
 * Shows the notification list: on first view creation it requests news from the API service and
 * fills a single NotificationAdapter, created along with the fragment. The response and adapter
 * live on the fragment instance, so a recreated view reattaches the same adapter without another
 * request. The refresh menu item repeats the request and calls setUpAdapter again on that same
 * adapter. loadData shows the progress bar while the call runs and invokes its callback only after
 * a successful response has been stored.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalsadex.dx.weeanatv.R
import com.dalsadex.dx.weeanatv.models.notificationModel.NotificationResponse
import com.dalsadex.dx.weeanatv.ui.activities.MainActivity
import com.dalsadex.dx.weeanatv.ui.adapters.NotificationAdapter
import com.dalsadex.dx.weeanatv.util.ApiUtils

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationFragment : Fragment() {

    lateinit var progressBar: MaterialProgressBar
    lateinit var rv: RecyclerView
    lateinit var activity: MainActivity
    private var notificationResponse: NotificationResponse? = null
    /**
     * Created once per fragment instance and reused across view recreation and every refresh, so
     * setUpAdapter may be called on it more than once.
     */
    val adapter: NotificationAdapter = NotificationAdapter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast means only MainActivity can host this fragment; any other host throws
        // ClassCastException.
        activity = context as MainActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the refresh item from onCreateOptionsMenu is shown and handled.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_notification, container, false)

        rv = view.findViewById(R.id.rv_notification)
        progressBar = view.findViewById(R.id.progress_bar)

        // Vertical list in normal order; a layout manager is set here because a RecyclerView lays
        // out nothing without one.
        rv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv.setHasFixedSize(true)
        rv.setItemViewCacheSize(20)

        // Stays null after a failed or unsuccessful request, so a recreated view tries loading
        // again.
        if (notificationResponse == null){
            loadData {
                adapter.setUpAdapter(activity, notificationResponse!!)
                rv.adapter = adapter
            }
        } else {
            rv.adapter = adapter
        }

        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.top_nav_notification, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            R.id.refresh -> {

                // The adapter is set up again from the new response before being attached.
                loadData {
                    adapter.setUpAdapter(activity, notificationResponse!!)
                    rv.adapter = adapter
                }

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun loadData(callback: ()-> Unit){
        progressBar.visibility = View.VISIBLE
        val service = ApiUtils.apiService
        val call = service.newsRequest()
        // enqueue returns at once; the adapter is filled later, inside the callback.
        call.enqueue(object : Callback<NotificationResponse>{
            override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {

                Toast.makeText(activity, t.localizedMessage, Toast.LENGTH_SHORT).show()
                progressBar.visibility = View.GONE
            }

            override fun onResponse(
                call: Call<NotificationResponse>,
                response: Response<NotificationResponse>
            ) {
                progressBar.visibility = View.GONE
                // An error status hides the progress bar without a message and skips the callback,
                // so the shown list is left unchanged.
                if (response.isSuccessful){
                    notificationResponse = response.body()!!
                    callback()
                }
            }

        })

    }

}
