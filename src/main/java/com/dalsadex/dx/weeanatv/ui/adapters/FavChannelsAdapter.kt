/*
 * Shows a list of channels from a ChannelBase as animated cards, each with a cover, a logo, a
 * title and a favourite button. setUpAdapter must run before the RecyclerView asks for the item
 * count, because getItemCount and onBindViewHolder read the lateinit channelBase and mainActivity.
 * Each bind loads both images with Glide, sets a tap to navigate to the player, and asks the
 * "FavChannels" database on a background thread whether the channel is saved, updating the heart
 * icon back on the UI thread. Tapping the heart deletes the channel's FavChannels row and shows
 * the unfavourited icon.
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
import com.dalsadex.dx.weeanatv.models.channelModel.Channels
import com.dalsadex.dx.weeanatv.models.localModels.FavChannels
import com.dalsadex.dx.weeanatv.ui.activities.MainActivity
import com.dalsadex.dx.weeanatv.ui.fragments.FavchannelsFragmentDirections
import com.dalsadex.dx.weeanatv.util.DrawableAlwaysCrossFadeFactory
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class FavChannelsAdapter : RecyclerView.Adapter<FavChannelsAdapter.ViewHolder>() {
    lateinit var mainActivity: MainActivity
    lateinit var channelBase: ChannelBase
    /**
     * Highest position that has played the entry animation so far; -1 lets position 0 animate on
     * its first bind.
     */
    private var lastPosition = -1
    /**
     * Duration in milliseconds of the scale-in animation in setAnimation.
     */
    private val FADE_DURATION: Long = 1000

    fun setUpAdapter(
        mainActivity: MainActivity,
        channelBase: ChannelBase
    ) {
        this.mainActivity = mainActivity
        this.channelBase = channelBase
        // Redraws every row because the whole channel list may have been replaced.
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FavChannelsAdapter.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.channels_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: FavChannelsAdapter.ViewHolder, position: Int) {
        val channels: Channels =  channelBase.channels[position]

        holder.title.text =  channels.name

        // Decodes the cover to a 600x400 centre-cropped image, shows the placeholder while it
        // loads, and always cross-fades it in.
        Glide.with(mainActivity)
            .load(channels.cover)
            .transition(DrawableTransitionOptions.with(DrawableAlwaysCrossFadeFactory()))
            .apply(
                RequestOptions
                    .centerCropTransform()
                    .override(600, 400)
            )
            .placeholder(R.drawable.placeholder)
            .into(holder.cover)

        Glide.with(mainActivity)
            .load(channels.logo)
            .apply(
                RequestOptions
                    .centerCropTransform()
                    .override(100, 100)
            )
            .into(holder.logo)

        //click listener
        holder.itemView.setOnClickListener {
            // The channel's URL and category id become the player destination's navigation
            // arguments.
            Navigation.findNavController(mainActivity, R.id.nav_host_container)
                .navigate(
                    FavchannelsFragmentDirections
                        .actionFavchannelsToPlayer(channels.channel_url, channels.category_id)
                )
        }

        getCache(channels.id) {
            // The database answer arrives later, and the holder may have been recycled for another
            // row by then. Comparing its current position with the one captured at bind time drops
            // a stale answer, so a reused card doesn't get the wrong icon.
            if (holder.bindingAdapterPosition != position) return@getCache
            if (it) {
                holder.favButton.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.ic_favorited))
            } else {
                holder.favButton.setImageDrawable(ContextCompat.getDrawable(mainActivity,  R.drawable.ic_favorite))
            }
        }

        holder.favButton.setOnClickListener {
            deleteFavChannel(channels.id) {
                holder.favButton.setImageDrawable(ContextCompat.getDrawable(mainActivity,  R.drawable.ic_favorite))
            }
        }

        // Runs last, after the card's content is set.
        setAnimation(holder.cardItem, position)
    }


    override fun getItemCount(): Int {
        return channelBase.channels.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.searchChannelTitle)
        val logo: ImageView = itemView.findViewById(R.id.searchChannelLogo)
        val cover: ImageView = itemView.findViewById(R.id.searchChannelImage)
        val cardItem: CardView = itemView.findViewById(R.id.cardItemSearch)
        val favButton: ImageButton = itemView.findViewById(R.id.channelImageFav)
    }

    /**
     * Only rows further down than any row already bound grow in, so scrolling back up shows them
     * without animation. Example: rows 0 to 5 have been bound, then row 3 is bound again; 3 is not
     * above 5, so nothing plays.
     */
    private fun setAnimation(viewToAnimate: View, position: Int) {
        if (position > this.lastPosition) {
            // Scales from zero to full size in both directions, pivoting on the centre of the
            // view.
            val anim = ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            anim.duration = FADE_DURATION
            viewToAnimate.startAnimation(anim)
            this.lastPosition = position
        }
    }

    /**
     * Looks up the channel by uid on a background thread, then runs the callback on the UI thread.
     */
    private fun getCache(id: Int, callback: (Boolean) -> Unit) {
        doAsync {
            val favChannels: FavChannels? = App.getDatabase(mainActivity, "FavChannels").favChannelsDao().findByUid(id)

            uiThread {
                if (favChannels != null) {
                    if (favChannels.uid == id) {
                       callback(true)
                    }
                } else {
                    callback(false)
                }
            }
        }
    }

    /**
     * Builds a FavChannels holding only the id and hands it to the DAO's delete on a background
     * thread. The callback then runs on the UI thread with true.
     */
    internal fun deleteFavChannel(id: Int, callback: (Boolean) -> Unit) {
        val favChannels = FavChannels(id)

        doAsync {
            App.getDatabase(mainActivity, "FavChannels").favChannelsDao().delete(favChannels)

            uiThread {
                callback(true)
            }
        }
    }
}
