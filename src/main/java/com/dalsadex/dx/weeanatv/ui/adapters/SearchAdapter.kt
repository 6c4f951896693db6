/*
 * Lists channels from a ChannelBase as cards that show a cover, a logo, a title and a favourite
 * button. setUpAdapter supplies the activity and the data, and it must run before the RecyclerView
 * queries the adapter. Each bind loads the images with Glide and makes a card click navigate to
 * the player. It also starts a background lookup of the channel id in the FavChannels database,
 * and the result picks the favourite icon on the UI thread. Tapping the favourite button inserts
 * the id and switches to the favorited icon once the insert returns.
 */
package com.dalsadex.dx.weeanatv.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dalsadex.dx.weeanatv.App
import com.dalsadex.dx.weeanatv.R
import com.dalsadex.dx.weeanatv.models.channelModel.ChannelBase
import com.dalsadex.dx.weeanatv.models.localModels.FavChannels
import com.dalsadex.dx.weeanatv.ui.activities.MainActivity
import com.dalsadex.dx.weeanatv.ui.fragments.SearchFragmentDirections
import com.dalsadex.dx.weeanatv.util.DrawableAlwaysCrossFadeFactory
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SearchAdapter : RecyclerView.Adapter<SearchAdapter.ViewHolder>() {

    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate first, and
     * scrolling back up never animates a row again.
     */
    private var lastPosition = -1

    lateinit var mainActivity: MainActivity
    lateinit var channelBase: ChannelBase
    private val FADE_DURATION: Long = 1000

    fun setUpAdapter(mainActivity: MainActivity, channelBase: ChannelBase) {
        this.mainActivity = mainActivity
        this.channelBase = channelBase
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val title: TextView = itemView.findViewById(R.id.searchChannelTitle)
        val logo: ImageView = itemView.findViewById(R.id.searchChannelLogo)
        val cover: ImageView = itemView.findViewById(R.id.searchChannelImage)
        val cardItem: CardView = itemView.findViewById(R.id.cardItemSearch)
        val favButton: ImageButton = itemView.findViewById(R.id.channelImageFav)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.channels_row, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {

        return channelBase.channels.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val channelData =  channelBase.channels[position]

        holder.apply {
            holder.title.text = channelData.name

            // Glide.with(mainActivity) ties the load to the activity lifecycle. The cover is
            // center-cropped to 600x400 and shows the placeholder until it loads.
            Glide.with(mainActivity)
                .load(channelData.cover)
                .transition(DrawableTransitionOptions.with(DrawableAlwaysCrossFadeFactory()))
                .apply(RequestOptions.centerCropTransform().override(600, 400))
                .placeholder(R.drawable.placeholder)
                .into(holder.cover)

            // The logo is center-cropped to 100x100, with no placeholder or transition.
            Glide.with(mainActivity)
                .load(channelData.logo)
                .apply(RequestOptions.centerCropTransform().override(100, 100))
                .into(holder.logo)

            itemView.setOnClickListener {
                Navigation.findNavController(mainActivity, R.id.nav_host_container).navigate(
                    SearchFragmentDirections.actionSearchToPlayer(channelData.channel_url, channelData.category_id)
                )
            }
        }

        // The lookup finishes after this bind returns, so a row recycled meanwhile drops the icon
        // meant for its previous channel.
        getCache(channelData.id){
            // bindingAdapterPosition is also NO_POSITION (-1) once the holder is no longer bound,
            // so that case is dropped too.
            if (holder.bindingAdapterPosition != position) return@getCache
            if (it){
                holder.favButton.setImageDrawable(ContextCompat.getDrawable(
                    mainActivity,
                    R.drawable.ic_favorited
                ))
            } else {
                holder.favButton.setImageDrawable(ContextCompat.getDrawable(
                    mainActivity,
                    R.drawable.ic_favorite
                ))
            }
        }

        // The listener captures this bind's channel id. The icon switches to favorited only after
        // saveFavChannel's insert has finished.
        holder.favButton.setOnClickListener{

            saveFavChannel(channelData.id){
                holder.favButton.setImageDrawable(ContextCompat.getDrawable(
                    mainActivity,
                    R.drawable.ic_favorited
                ))
            }
        }

        // Only the card view is scaled, not the whole row.
        setAnimation(holder.cardItem, position)
    }

    private fun setAnimation(viewToAnimate: View, position: Int) {
        // on below line we are
        //adding scale animation.
        if (position > lastPosition) {
            // Scales from 0 to 1 on both axes about the view's center, over FADE_DURATION (1000
            // ms).
            val anim = ScaleAnimation(
                0.0f,
                1.0f,
                0.0f,
                1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            // on below line we are setting
            // duration for our animation.
            anim.duration = FADE_DURATION
            viewToAnimate.startAnimation(anim)
            lastPosition = position
        }
    }

    /**
     * Runs the DAO lookup on a background thread and delivers the result on the UI thread. A found
     * row whose uid equals id gives true, and no row gives false. A found row with a different uid
     * produces no callback.
     */
    private fun getCache(id: Int, callback: (result: Boolean)->Unit) {

        doAsync {

            val favChannels: FavChannels?

            favChannels = App.getDatabase(mainActivity, "FavChannels").favChannelsDao().findByUid(id)

            uiThread {

                if (favChannels != null){

                    if (favChannels.uid == id){
                        callback(true)
                    }

                } else {
                    callback(false)
                }
            }
        }
    }

    /**
     * Inserts a FavChannels row for id on a background thread, then passes true to the callback on
     * the UI thread once insert returns.
     */
    internal fun saveFavChannel(id: Int, callback: (result: Boolean)->Unit) {

        val favChannels = FavChannels(id)

        doAsync {

            App.getDatabase(mainActivity, "FavChannels").favChannelsDao().insert(favChannels)

            uiThread {

                callback(true)
            }
        }
    }
}
