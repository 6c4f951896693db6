package com.dalsadex.dx.weeanatv.models.scheduleModel

/**
 * Wraps the match list; the property name must match the "matches" JSON key.
 */
data class MatchesBase(val matches: List<Matches>)
