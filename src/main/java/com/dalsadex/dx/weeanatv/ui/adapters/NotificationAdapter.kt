/*
 * Shows news items from a NotificationResponse as cards, each with a title, a description and a
 * server image loaded by Glide, and opens a larger pop-up dialog for a tapped card. setUpAdapter
 * must run before the RecyclerView asks for a count, because getItemCount and onBindViewHolder
 * read the lateinit activity and response. Binding fills a row, attaches a click handler that
 * passes that row's NewsResponse to initPopUp, and then starts a scale-in animation. Only
 * positions beyond the furthest one already animated get that animation. lastPosition is that
 * shared high-water mark, and setUpAdapter leaves it unchanged.
 */
package com.dalsadex.dx.weeanatv.ui.adapters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dalsadex.dx.weeanatv.R
import com.dalsadex.dx.weeanatv.models.notificationModel.NewsResponse
import com.dalsadex.dx.weeanatv.models.notificationModel.NotificationResponse
import com.dalsadex.dx.weeanatv.ui.activities.MainActivity
import com.dalsadex.dx.weeanatv.util.ApiUtils
import com.dalsadex.dx.weeanatv.util.DrawableAlwaysCrossFadeFactory

class NotificationAdapter : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {
    lateinit var mainActivity: MainActivity
    lateinit var notificationResponse: NotificationResponse

    /**
     * Highest position animated so far; starting at -1 makes position 0 count as new on the first
     * bind.
     */
    private var lastPosition = -1
    /**
     * Length in milliseconds of the scale-in animation that setAnimation starts.
     */
    private val FADE_DURATION: Long = 1000

    /**
     * Stores the activity used by Glide and the dialog, swaps in the response and redraws every
     * row.
     */
    fun setUpAdapter(mainActivity: MainActivity, notificationResponse: NotificationResponse) {

        this.mainActivity = mainActivity
        this.notificationResponse = notificationResponse

        notifyDataSetChanged()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.notification_row, parent, false)
        )
    }

    /**
     * Reading notificationResponse before setUpAdapter throws
     * UninitializedPropertyAccessException, so set up the adapter before the list asks for its
     * size.
     */
    override fun getItemCount() = notificationResponse.news.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val notification = notificationResponse.news[position]

        holder.title.text = notification.title
        holder.body.text = notification.description

        // The photo is a path on the server, so the row prefixes ApiUtils.BASE as the pop-up does.
        Glide.with(mainActivity)
            .load(ApiUtils.BASE + notification.photo)
            .transition(DrawableTransitionOptions.with(DrawableAlwaysCrossFadeFactory()))
            .apply(RequestOptions.centerCropTransform().override(400, 400))
            .into(holder.image)
        // The listener captures this position's item, so a recycled holder gets a fresh listener
        // on each bind.
        holder.cardItem.setOnClickListener { initPopUp(notification) }
        setAnimation(holder.cardItem, position)

    }


    /**
     * Scales the view from zero to full size around its centre. Example: binding positions 0, 1
     * and 2 animates each one, but scrolling back to 1 skips it because 1 is not above
     * lastPosition 2.
     */
    private fun setAnimation(viewToAnimate: View, position: Int) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            val scalAnim: ScaleAnimation = ScaleAnimation(
                0.0f, 1.0f, 0.0f,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            scalAnim.duration = FADE_DURATION
            viewToAnimate.startAnimation(scalAnim)
            lastPosition = position
        }
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val title: TextView = itemView.findViewById(R.id.notificationTitle)
        val body: TextView = itemView.findViewById(R.id.notificationBody)
        val image: ImageView = itemView.findViewById(R.id.notificationImage)
        val cardItem: CardView = itemView.findViewById(R.id.cardItemNotification)

    }

    /**
     * Builds a cancelable dialog from the details layout, filled with the same image, title and
     * description as the row, but with the image cropped to 600 by 400.
     */
    fun initPopUp(notification: NewsResponse) {

        val inflater = LayoutInflater.from(mainActivity)

        // Inflated with a null parent because the dialog supplies the container through setView.
        val view = inflater.inflate(R.layout.notification_details_pop_up, null)

        Glide.with(mainActivity).load(ApiUtils.BASE + notification.photo)
            .apply(RequestOptions.centerCropTransform().override(600, 400))
            .into(view.findViewById<ImageView>(R.id.notificationImagePopUp))

        val title = view.findViewById<TextView>(R.id.notificationTitlePopUp)
        title.text = notification.title

        val body = view.findViewById<TextView>(R.id.notificationBodyPopUp)
        body.text = notification.description



        val alertDialogBuilder = AlertDialog.Builder(mainActivity)
        alertDialogBuilder.setView(view)
        alertDialogBuilder.setCancelable(true)

        val alertDialog = alertDialogBuilder.create()
        // A transparent window background lets the inflated layout draw its own background instead
        // of the default dialog frame.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()

        // The fixed 800 by 1000 pixel size is set after show(); the window's current attributes
        // are copied first so that only the width and height change.
        val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        lp.copyFrom(alertDialog.window?.attributes)
        lp.width = 800
        lp.height = 1000
        alertDialog.window?.attributes = lp

    }


}
