/*
 * Shows a PlayerActivity's channels as selectable cards and switches the playing channel when one
 * is tapped. The highlighted card is whichever index equals playerActivity.position, which is
 * re-read on every bind, so the activity owns the selection and the adapter mirrors it. Taps are
 * ignored while isClickable is false.
 */
package com.dalsadex.dx.weeanatv.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.dalsadex.dx.weeanatv.R
import com.dalsadex.dx.weeanatv.models.channelModel.ChannelBase
import com.dalsadex.dx.weeanatv.ui.activities.PlayerActivity
import com.dalsadex.dx.weeanatv.util.ServiceUtils

class PlayerChannelAdapter: RecyclerView.Adapter<PlayerChannelAdapter.ViewHolder>() {

    lateinit var playerActivity: PlayerActivity
    lateinit var channelBase: ChannelBase
    /**
     * Copy of the selected index; onBindViewHolder overwrites it from playerActivity.position
     * before using it.
     */
    var selectedPosition=-1
    /**
     * Callers can set this to false to block channel changes, since the handler checks it at tap
     * time.
     */
    var isClickable = true

    fun setUpAdapter(playerActivity: PlayerActivity,channelBase: ChannelBase) {
        this.playerActivity = playerActivity
        this.channelBase = channelBase

        notifyDataSetChanged()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.filter_row, parent, false)
        )
    }

    override fun getItemCount() = channelBase.channels.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Example: with position 2, only row 2 gets the selected background and every other row is
        // reset to normal, which recycled holders need.
        selectedPosition=playerActivity.position

        if (selectedPosition==position)
            holder.cardItem.setBackgroundResource(R.drawable.player_channel_selected)
        else
            holder.cardItem.setBackgroundResource(R.drawable.player_channel_normal)

        val channel = channelBase.channels[position]


            if (ServiceUtils.language=="ar") {
                holder.label.text = channel.name
            }
            else {
                holder.label.text = channel.name
            }


        // Writes the new index to the activity before changeChannel, then redraws all rows so the
        // old highlight clears and the new one appears.
        holder.cardItem.setOnClickListener {
            if (isClickable){
                selectedPosition=position
                playerActivity.position=position
                playerActivity.changeChannel(channel.name,channel.logo,channel.channel_url)
                notifyDataSetChanged()
            }

        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.label)
        val cardItem: CardView = itemView.findViewById(R.id.filterCardItem)
    }

}
