/*
 * Shows the home screen: on first view creation it requests a collection from the API service for
 * the language in ServiceUtils, then builds a ParentAdapter from the result and attaches it to the
 * RecyclerView. The response and adapter are kept in fields, so a view recreated while this
 * fragment instance survives gets the cached adapter back without a new request. A toolbar menu
 * opens the feedback or notification screen through the navigation controller, or repeats the
 * request to rebuild the list. loadCollection shows the progress bar while the call runs and
 * invokes its callback only after a successful response has been stored.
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
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.dalsadex.dx.weeanatv.R
import com.dalsadex.dx.weeanatv.models.collectionModel.CollectionBase
import com.dalsadex.dx.weeanatv.ui.activities.MainActivity
import com.dalsadex.dx.weeanatv.ui.adapters.ParentAdapter
import com.dalsadex.dx.weeanatv.util.ApiUtils
import com.dalsadex.dx.weeanatv.util.ServiceUtils

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() {

    lateinit var rv : RecyclerView
    lateinit var progressBar: MaterialProgressBar
    lateinit var activity: MainActivity
    private var parentAdapter: ParentAdapter? = null
    /**
     * Null until the first successful response; onCreateView uses it to choose between loading and
     * reusing the existing adapter.
     */
    private var collectionBase: CollectionBase? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast means only MainActivity can host this fragment; any other host throws
        // ClassCastException here.
        activity = context as MainActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        rv = view.findViewById(R.id.rv_parent)
        progressBar = view.findViewById(R.id.progress_bar)

        rv.setHasFixedSize(true)
        rv.setItemViewCacheSize(20)

        // If an earlier request failed or returned an error status, this is still null, so
        // recreating the view retries the request.
        if (collectionBase == null){
            loadCollection {
                parentAdapter = ParentAdapter()
                rv.adapter = parentAdapter
                parentAdapter!!.setUpAdapter(activity, collectionBase!!)
            }
        } else {
            rv.adapter = parentAdapter
        }
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.top_nav, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId){

            R.id.feedback -> {

                val action = HomeFragmentDirections.actionHomeToFeedback()

                // The controller is looked up from the activity's nav host container rather than
                // from this fragment's view.
                Navigation.findNavController(activity, R.id.nav_host_container).navigate(action)
                true
            }

            R.id.notification -> {

                val action = HomeFragmentDirections.actionHomeToNotification()

                Navigation.findNavController(activity, R.id.nav_host_container).navigate(action)
                true
            }

            R.id.refresh -> {

                // Each refresh replaces the adapter with a new ParentAdapter built from the newly
                // stored collection; if the request fails, the current adapter stays attached.
                loadCollection {
                    parentAdapter = ParentAdapter()
                    rv.adapter = parentAdapter
                    parentAdapter!!.setUpAdapter(activity, collectionBase!!)
                }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }

    }

    private fun loadCollection(callback: ()-> Unit){
        progressBar.visibility = View.VISIBLE
        val service = ApiUtils.apiService
        val language = ServiceUtils.language
        val call = service.mainRequest(language)
        // enqueue returns at once; the list is built later, inside the callback, when the response
        // arrives.
        call.enqueue(object : Callback<CollectionBase>{
            override fun onFailure(call: Call<CollectionBase>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(activity, t.localizedMessage, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<CollectionBase>, response: Response<CollectionBase>) {
                progressBar.visibility = View.GONE
                // An error status hides the progress bar but shows no message and skips the
                // callback, so the current list is left unchanged.
                if(response.isSuccessful){
                    collectionBase = response.body()!!
                    callback()
                }
            }

        })
    }
    
}
