/*
 * Lists the collections of a CollectionBase as rows, each showing its label above a horizontal
 * nested RecyclerView driven by a ChildAdapter built from that collection's data. setUpAdapter
 * must run first because the count and binding read the lateinit fields. Rows scale in the first
 * time a higher position is bound, and lastPosition tracks that.
 */
package com.dalsadex.dx.weeanatv.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalsadex.dx.weeanatv.R
import com.dalsadex.dx.weeanatv.models.collectionModel.CollectionBase
import com.dalsadex.dx.weeanatv.ui.activities.MainActivity

class ParentAdapter : RecyclerView.Adapter<ParentAdapter.ViewHolder>() {
    lateinit var mainActivity:MainActivity
    lateinit var collectionBase: CollectionBase

    private var lastPosition = -1
    private val FADE_DURATION: Long = 1000



    fun setUpAdapter(mainActivity: MainActivity,collectionBase: CollectionBase){
        this.mainActivity=mainActivity
        this.collectionBase=collectionBase
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.parant_row,parent,false))
    }

    /**
     * Throws if called before setUpAdapter has assigned collectionBase.
     */
    override fun getItemCount()= collectionBase.collections.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
       val collections= collectionBase.collections[position]
        holder.category.text = collections.label

        // A new ChildAdapter is made on every bind, so a recycled row never shows the previous
        // collection's items, at the cost of rebuilding the inner list each time.
        val childAdapter= ChildAdapter()
        childAdapter.setUpAdapter(mainActivity,collections.data)

        // The layout manager is also replaced on each bind, so the inner list starts again from
        // its first item.
        holder.recyclerView.layoutManager = LinearLayoutManager(holder.recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        holder.recyclerView.adapter= childAdapter

        setAnimation(holder.itemView, position);


    }
    /**
     * Only positions above lastPosition animate. For example, after rows 0 to 4 have been shown,
     * binding row 3 again does nothing.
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
    inner class ViewHolder(itemView:View): RecyclerView.ViewHolder(itemView){
        val recyclerView:RecyclerView = itemView.findViewById(R.id.rv_child)
        val category:TextView=itemView.findViewById(R.id.category)

    }

}
