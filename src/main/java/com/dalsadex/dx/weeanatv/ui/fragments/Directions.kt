/*
 * Builds the NavDirections each screen hands to its NavController, by action id. Each to-player
 * action carries the same two arguments under the keys PlayerActivity reads, and the feedback and
 * notification actions carry none. The action ids must exist in the navigation graph, or
 * NavController.navigate throws.
 */
package com.dalsadex.dx.weeanatv.ui.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dalsadex.dx.weeanatv.R

// The Directions classes that Safe Args would generate from res/navigation/nav_graph.xml.

/**
 * An action to the player activity, with its channel_url and category_id arguments.
 */
private class ActionToPlayer(private val id: Int, private val channelUrl: String, private val categoryId: Int) : NavDirections {
    override fun getActionId() = id

    /**
     * A new Bundle on each call; the keys must stay channel_url and category_id, because those are
     * the extras PlayerActivity reads from its intent.
     */
    override fun getArguments() = Bundle().apply {
        putString("channel_url", channelUrl)
        putInt("category_id", categoryId)
    }
}

object HomeFragmentDirections {
    fun actionHomeToPlayer(channelUrl: String, categoryId: Int): NavDirections =
        ActionToPlayer(R.id.action_home_to_player, channelUrl, categoryId)

    /**
     * The plain action class is enough here because these destinations take no arguments.
     */
    fun actionHomeToFeedback(): NavDirections = ActionOnlyNavDirections(R.id.action_home_to_feedback)

    fun actionHomeToNotification(): NavDirections = ActionOnlyNavDirections(R.id.action_home_to_notification)
}

object SearchFragmentDirections {
    fun actionSearchToPlayer(channelUrl: String, categoryId: Int): NavDirections =
        ActionToPlayer(R.id.action_search_to_player, channelUrl, categoryId)
}

object FavchannelsFragmentDirections {
    fun actionFavchannelsToPlayer(channelUrl: String, categoryId: Int): NavDirections =
        ActionToPlayer(R.id.action_favchannels_to_player, channelUrl, categoryId)
}

object ScheduleFragmentDirections {
    fun actionScheduleToPlayer(channelUrl: String, categoryId: Int): NavDirections =
        ActionToPlayer(R.id.action_schedule_to_player, channelUrl, categoryId)
}
