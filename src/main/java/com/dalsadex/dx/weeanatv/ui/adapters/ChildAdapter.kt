package com.dalsadex.dx.weeanatv.ui.adapters

import android.content.res.Configuration
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dalsadex.dx.weeanatv.App
import com.dalsadex.dx.weeanatv.R
import com.dalsadex.dx.weeanatv.models.collectionModel.Data
import com.dalsadex.dx.weeanatv.models.localModels.FavChannels
import com.dalsadex.dx.weeanatv.ui.activities.MainActivity
import com.dalsadex.dx.weeanatv.ui.fragments.HomeFragmentDirections
import com.dalsadex.dx.weeanatv.util.DrawableAlwaysCrossFadeFactory

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ChildAdapter: RecyclerView.Adapter<ChildAdapter.ViewHolder>(){

    lateinit var channels: List<Data>
    lateinit var mainActivity: MainActivity

    /**
     * Must run before the adapter is attached: getItemCount reads channels and onCreateViewHolder
     * reads mainActivity, and both are lateinit properties that throw if read unset.
     */
    fun setUpAdapter(mainActivity: MainActivity, channels: List<Data>) {
        this.mainActivity = mainActivity
        this.channels = channels
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewItem = LayoutInflater.from(parent.context)
            .inflate(R.layout.child_row, parent, false)

        //set width of viewItem based on orientation of mobile device
        val configuration = mainActivity.resources.configuration
        // In landscape, each row is 20% of the display width, so about five cards fit across. In
        // portrait, each row is 80%, so one card fills most of the screen with a peek of the next.
        // For example, 1080 px × 0.8 gives a width of 864 px.
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val displayMetrics = DisplayMetrics()
            mainActivity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            viewItem.layoutParams =
                RecyclerView.LayoutParams((width * 0.2).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            //add margin to right and bottom of viewItem
            val layoutParams = viewItem.layoutParams as RecyclerView.LayoutParams
            // The margin values are raw pixels, not dp, so the visible gap varies with screen
            // density.
            layoutParams.rightMargin = 32
            layoutParams.bottomMargin = 32
            viewItem.layoutParams = layoutParams
        }
        else {
            val displayMetrics = DisplayMetrics()
            mainActivity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            viewItem.layoutParams =
                RecyclerView.LayoutParams((width * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            //add margin to right and bottom of viewItem
            val layoutParams = viewItem.layoutParams as RecyclerView.LayoutParams
            layoutParams.rightMargin = 32
            layoutParams.bottomMargin = 32
            viewItem.layoutParams = layoutParams
        }

        return ViewHolder(viewItem)
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = channels[position]

        // retrieves favorite channels from room and sets the fav button drawable accordingly
        getCache(data.id) { isItemFound ->
            // A holder rebound to another position meanwhile keeps the icon of its newer lookup.
            if (holder.bindingAdapterPosition != position) return@getCache
            if(isItemFound) {
                holder.favButton.setImageDrawable(
                    ContextCompat.getDrawable(mainActivity, R.drawable.ic_favorited))
            } else {
                holder.favButton.setImageDrawable(
                    ContextCompat.getDrawable(mainActivity, R.drawable.ic_favorite))
            }
        }

        //favorite channel
        holder.favButton.setOnClickListener {
            // The icon switches to favorited whenever the insert completes; the callback ignores
            // its argument. Nothing removes a favorite on a second tap.
            saveFavChannel(data.id) { isItemAdded ->
                holder.favButton.setImageDrawable(
                    ContextCompat.getDrawable(mainActivity, R.drawable.ic_favorited))
            }
        }

        //title
        holder.title.text = data.name

        //Cover
        Glide
            .with(mainActivity)
            .load(data.cover)
            .transition(DrawableTransitionOptions.with(DrawableAlwaysCrossFadeFactory()))
            .placeholder(R.drawable.placeholder)
            .apply(RequestOptions.centerCropTransform().override(600, 400))
            .into(holder.cover)

        //logo
        Glide
            .with(mainActivity)
            .load(data.logo)
            .apply(RequestOptions.centerCropTransform().override(100, 100))
            .into(holder.logo)

        //click listener
        holder.itemView.setOnClickListener {
            // Navigates through the host activity's nav controller, passing the channel URL and
            // category to the player destination.
            Navigation.findNavController(mainActivity, R.id.nav_host_container)
                .navigate(HomeFragmentDirections.actionHomeToPlayer(data.channel_url, data.category_id))
        }

        //text size with orientation
        val configuration = mainActivity.resources.configuration
        val orientation = configuration.orientation
        val displayMetrics = DisplayMetrics()
        mainActivity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        when(orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // Text size in sp scales with the screen width in pixels. For example, a 1920 px
                // landscape width gives 11.52 sp, and a 1080 px portrait width gives 20.52 sp.
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width * 0.006).toFloat())
            }
            else -> {
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width * 0.019).toFloat())
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.channelTitle)
        val logo: ImageView = itemView.findViewById(R.id.channelImageLogo)
        val cover: ImageView = itemView.findViewById(R.id.channelImageCover)
        val favButton: ImageButton = itemView.findViewById(R.id.channelImageFav)
    }

    /*FAVORITES SETUP - BEGINS*/

    //1. reads data from room using doAsync and uiThread
    //2. looks up the entry with the same id in the database
    //3. the lookup returns null if no such entry exists
    //4. based on the result the callback updates the front-end with the drawable
    private fun getCache(id: Int, callback: (isItemFound: Boolean) -> Unit) {
        // Runs the Room lookup off the main thread; the uiThread block delivers the result back on
        // the main thread so the callback can touch views. Nothing here cancels the pending
        // lookup, so a recycled holder may receive a result for an earlier binding, which the
        // caller drops.
        doAsync {
            val item = App.getDatabase(mainActivity, "FavChannels").favChannelsDao().findByUid(id)
            uiThread {
                // A non-null item whose uid differs from id leaves the callback uncalled, so the
                // button keeps whatever drawable it had. A null item reports false.
                if(item != null)  { if(item.uid == id) { callback(true)} } else { callback(false) }
            }
        }
    }

    //insert data into the db
    internal fun saveFavChannel(id: Int, callback: (isItemAdded: Boolean) -> Unit) {
        // FavChannels is built from the id alone; how a duplicate insert behaves depends on the
        // DAO's conflict strategy.
        val favChannel = FavChannels(id)
        doAsync {
            App.getDatabase(mainActivity, "FavChannels").favChannelsDao().insert(favChannel)
            uiThread { callback(true) }
        }
    }
    /*FAVORITES SETUP - ENDS*/
}
