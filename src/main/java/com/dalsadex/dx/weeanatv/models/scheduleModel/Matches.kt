package com.dalsadex.dx.weeanatv.models.scheduleModel

import com.dalsadex.dx.weeanatv.models.channelModel.Channels

/**
 * Snake_case names mirror the JSON keys; channel is the channel that shows the match.
 */
data class Matches(
	val day: String,
	val time: String,
	val league: String,
	val first_team: String,
	val second_team: String,
	val channel: Channels
)
