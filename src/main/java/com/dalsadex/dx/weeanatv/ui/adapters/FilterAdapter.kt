/*
 * Shows the search categories as a row of filter cards, with the card at selectedPosition drawn
 * with the selected background. setUpAdapter supplies the activity, the SearchFragment, the
 * categories and the starting selection, and must run before binding. Tapping a card records its
 * position, passes it to searchFragment.updateCategories and rebinds every row so only one card
 * looks selected. The SearchFragment can turn off taps through isClickable.
 */
package com.dalsadex.dx.weeanatv.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.dalsadex.dx.weeanatv.R
import com.dalsadex.dx.weeanatv.models.categoriesModel.Categories
import com.dalsadex.dx.weeanatv.models.categoriesModel.CategoriesBase
import com.dalsadex.dx.weeanatv.ui.activities.MainActivity
import com.dalsadex.dx.weeanatv.ui.fragments.SearchFragment

class FilterAdapter : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {
    lateinit var mainActivity: MainActivity
    lateinit var searchFragment: SearchFragment
    lateinit var categoriesBase: CategoriesBase
    /**
     * Set to -1, it matches no position, so every card shows the normal background.
     */
    var selectedPosition = -1
    /**
     * While false, tapping a card changes neither the selection nor the fragment.
     */
    var isClickable = true

    fun setUpAdapter(
        mainActivity: MainActivity,
        searchFragment: SearchFragment,
        categoriesBase: CategoriesBase,
        selectedPosition: Int
    ) {
        this.mainActivity = mainActivity
        this.searchFragment = searchFragment
        this.categoriesBase = categoriesBase
        this.selectedPosition = selectedPosition

        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.filter_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categoriesBase.categories.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (selectedPosition == position) {
            holder.cardItem.setBackgroundResource(R.drawable.filter_selected)
        } else {
            holder.cardItem.setBackgroundResource(R.drawable.filter_normal)
        }

        val categories: Categories = categoriesBase.categories[position]
        holder.label.text = categories.name


        holder.cardItem.setOnClickListener {
            if (isClickable) {
                // The position captured at bind time stays correct because notifyDataSetChanged
                // below rebinds every row, which also replaces this listener.
                selectedPosition = position
                searchFragment.updateCategories(position)

                notifyDataSetChanged()
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.label)
        val cardItem: CardView = itemView.findViewById(R.id.filterCardItem)
    }
}
