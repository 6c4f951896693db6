/*
 * Shows a list of channels and a list of categories to filter by, both fetched from the API with
 * asynchronous Retrofit calls. Channels are requested by name or by category ID. A submitted
 * search query or a call to updateCategories reloads the channel list and swaps in a new adapter
 * once the response arrives. Fetched bodies and adapters stay in fields, so when the view is
 * rebuilt the fragment reattaches them instead of fetching again.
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
import android.widget.SearchView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalsadex.dx.weeanatv.R
import com.dalsadex.dx.weeanatv.models.categoriesModel.CategoriesBase
import com.dalsadex.dx.weeanatv.models.channelModel.ChannelBase
import com.dalsadex.dx.weeanatv.ui.activities.MainActivity
import com.dalsadex.dx.weeanatv.ui.adapters.FilterAdapter
import com.dalsadex.dx.weeanatv.ui.adapters.SearchAdapter
import com.dalsadex.dx.weeanatv.util.ApiUtils
import com.dalsadex.dx.weeanatv.util.ServiceUtils
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchFragment : Fragment(), MenuItem.OnActionExpandListener, SearchView.OnQueryTextListener {

    private var searchAdapter: SearchAdapter? = null
    private var filterAdapter: FilterAdapter? = null
    private var channelBase: ChannelBase? = null
    private var categoriesBase: CategoriesBase? = null
    private var categoryID: Int? = null
    /**
     * Selected row in the category list, with -1 meaning none; it is handed to FilterAdapter
     * whenever that adapter is built.
     */
    private var categoriesPosition = -1
    private var searchName: String? = null
    lateinit var activity: MainActivity
    lateinit var progressBar: MaterialProgressBar
    lateinit var rv1: RecyclerView
    lateinit var rv2: RecyclerView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a MainActivity; later code also needs its
        // support action bar.
        activity = context as MainActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        rv1 = view.findViewById(R.id.rv_channels)
        rv2 = view.findViewById(R.id.rv_filter)
        progressBar = view.findViewById(R.id.progress_bar)
        // Both lists get a fixed size and keep up to 10 offscreen item views before recycling
        // them.
        rv1.setHasFixedSize(true)
        rv1.setItemViewCacheSize(10)
        rv2.setHasFixedSize(true)
        rv2.setItemViewCacheSize(10)
        // Both requests start here and run in parallel, so either list may fill first.
        setChannelData()
        setCategoriesData()
        return view
    }

    private fun setChannelData() {
        // channelBase stays null until a successful response, so a failed first load is retried
        // the next time the view is created.
        if (channelBase == null) {
            loadChannels(searchName, categoryID) {
                searchAdapter = SearchAdapter()
                // loadChannels assigns channelBase just before it runs this callback, so the !!
                // holds here.
                searchAdapter!!.setUpAdapter(activity, channelBase!!)
                rv1.adapter = searchAdapter
            }

        } else
            rv1.adapter = searchAdapter
    }

    private fun setCategoriesData() {
        if (categoriesBase == null) {
            loadCategories {
                filterAdapter = FilterAdapter()
                filterAdapter!!.setUpAdapter(activity, this@SearchFragment, categoriesBase!!, categoriesPosition)
                rv2.adapter = filterAdapter
            }
        } else {
            rv2.adapter = filterAdapter
        }
    }

    /**
     * FilterAdapter receives this fragment in setUpAdapter. The position indexes
     * categoriesBase.categories, so this throws if the categories have not loaded or the index is
     * out of range. For example, position 2 selects the third category's ID and clears the name,
     * so name and category never combine.
     */
    fun updateCategories(position: Int) {
        categoriesPosition = position
        categoryID = categoriesBase!!.categories[position].id
        searchName = null
        loadChannels(searchName, categoryID) {
            searchAdapter = SearchAdapter()
            searchAdapter!!.setUpAdapter(activity, channelBase!!)
            rv1.adapter = searchAdapter
        }

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search_menu, menu)
        val item = menu.findItem(R.id.action_search)
        // The SearchView takes the action bar's themed context so that it matches the bar, and it
        // fails if the activity has no support action bar.
        val actionBar = activity.supportActionBar!!
        val context = actionBar.themedContext
        val searchView = SearchView(context)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // Not iconified, so the text field shows open straight away instead of as an icon.
        searchView.isIconified = false
        item.actionView = searchView
        searchView.setOnQueryTextListener(this)
        searchView.queryHint = getString(R.string.search_hint)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returning true allows the item to collapse, and onMenuItemActionExpand likewise allows it to
     * expand.
     */
    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        return true
    }

    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        return true
    }

    /**
     * Submitting a query switches to name search: the category selection goes back to -1 and, once
     * the categories have loaded, a fresh filter adapter is built so no category shows as chosen.
     * The category ID is cleared, so name and category never filter together. Returning false lets
     * the SearchView carry out its default submit handling.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        categoriesPosition = -1
        if (categoriesBase != null) {
            this@SearchFragment.filterAdapter = FilterAdapter()
            this@SearchFragment.filterAdapter!!.setUpAdapter(activity, this@SearchFragment, categoriesBase!!, categoriesPosition)
            rv2.adapter = this@SearchFragment.filterAdapter
        }

        categoryID = null
        searchName = query
        // This uses the same adapter rebuild as setChannelData and updateCategories, and it runs
        // only after a successful response.
        loadChannels(searchName, categoryID) {
            searchAdapter = SearchAdapter()
            searchAdapter!!.setUpAdapter(activity, channelBase!!)
            rv1.adapter = searchAdapter
        }
        return false
    }

    /**
     * Typing alone triggers no request; only a submitted query reloads the list.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        return false
    }

    private fun loadChannels(name: String?, categoryID: Int?, callback: () -> Unit) {
        // The bar stays visible until the call either fails or gets a response.
        progressBar.visibility = View.VISIBLE
        val call: Call<ChannelBase> = ApiUtils.apiService.channelsRequest(name, categoryID)
        call.enqueue(object : Callback<ChannelBase> {
            override fun onFailure(call: Call<ChannelBase>, error: Throwable) {
                // Network or parse failures only show a toast, so the previous list and adapter
                // stay in place.
                Toast.makeText(activity, error.localizedMessage, Toast.LENGTH_SHORT).show()
                progressBar.visibility = View.GONE
            }

            override fun onResponse(call: Call<ChannelBase>, response: Response<ChannelBase>) {
                progressBar.visibility = View.GONE
                // For a non-2xx response, the bar is hidden but the callback is skipped, so the
                // list does not change.
                if (response.isSuccessful) {
                    // If a successful response has a null body, the !! throws a
                    // NullPointerException.
                    channelBase = response.body()!!
                    callback.invoke()
                }
            }
        })
    }

    /**
     * No progress bar is shown for this request. On failure categoriesBase stays null, so
     * setCategoriesData requests the categories again when the view is next created.
     */
    private fun loadCategories(callback: () -> Unit) {
        // The categories are requested for the language held in ServiceUtils.language.
        val call: Call<CategoriesBase> = ApiUtils.apiService.categoriesRequest(ServiceUtils.language)
        call.enqueue(object : Callback<CategoriesBase> {
            override fun onFailure(call: Call<CategoriesBase>, error: Throwable) {
                Toast.makeText(activity, error.localizedMessage, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<CategoriesBase>, response: Response<CategoriesBase>) {
                if (response.isSuccessful) {
                    categoriesBase = response.body()!!
                    callback.invoke()
                }
            }
        })
    }
}
