/*
 * Shows scheduled matches in a RecyclerView, one schedule_row per entry of the MatchesBase handed
 * to setUpAdapter. setUpAdapter must run before the RecyclerView queries the adapter, because
 * getItemCount and onBindViewHolder read the lateinit fields it fills. Each bind writes the date,
 * league and team texts and points the play button at the player screen for the match's channel. A
 * row scales in only the first time its position is reached.
 */
package com.dalsadex.dx.weeanatv.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageButton
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.dalsadex.dx.weeanatv.R
import com.dalsadex.dx.weeanatv.models.scheduleModel.MatchesBase
import com.dalsadex.dx.weeanatv.ui.activities.MainActivity
import com.dalsadex.dx.weeanatv.ui.fragments.ScheduleFragmentDirections

class ScheduleAdapter: RecyclerView.Adapter<ScheduleAdapter.ViewHolder>() {

    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate first. setUpAdapter
     * does not reset it, so after a data change only positions above the old maximum scale in.
     */
    private var lastPosition = -1

    lateinit var mainActivity: MainActivity
    lateinit var matchesBase: MatchesBase
    private val FADE_DURATION: Long = 1000

    fun setUpAdapter(mainActivity: MainActivity, matchesBase: MatchesBase) {
        this.mainActivity = mainActivity
        this.matchesBase = matchesBase
        // Rebinds every visible row against the new MatchesBase.
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val date = itemView.findViewById<TextView>(R.id.date)
        val league = itemView.findViewById<TextView>(R.id.league)
        val teamOne = itemView.findViewById<TextView>(R.id.team_1)
        val teamTwo = itemView.findViewById<TextView>(R.id.team_2)
        val play = itemView.findViewById<ImageButton>(R.id.play)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.schedule_row, parent, false)
        return ScheduleAdapter.ViewHolder(v)
    }

    override fun getItemCount(): Int {

        return matchesBase.matches.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val matchData = matchesBase.matches[position]

        holder.apply {

            // Day and time are joined by one space, so day Mon and time 20:00 give Mon 20:00.
            date.text = matchData.day + " " + matchData.time
            league.text = matchData.league
            teamOne.text = matchData.first_team
            teamTwo.text = matchData.second_team

            // A TextView runs marquee ellipsizing only while it is selected, so long values can
            // scroll if the row layout enables marquee.
            date.isSelected = true
            league.isSelected = true
            teamOne.isSelected = true
            teamTwo.isSelected = true

            // The listener captures this bind's matchData. A recycled holder gets a fresh listener
            // on its next bind.
            play.setOnClickListener {
                Navigation.findNavController(mainActivity, R.id.nav_host_container).navigate(
                    ScheduleFragmentDirections.actionScheduleToPlayer(matchData.channel.channel_url, matchData.channel.category_id)
                )
            }
        }

        setAnimation(holder.itemView, position)
    }

    private fun setAnimation(viewToAnimate: View, position: Int) {
        // on below line we are
        //adding scale animation.
        if (position > lastPosition) {
            // Grows the view from zero to full size on both axes around its own center over
            // FADE_DURATION milliseconds.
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
}
