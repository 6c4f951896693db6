/*
 * Wraps a list of Channels records in a single immutable container value.
 */
package com.dalsadex.dx.weeanatv.models.channelModel

data class ChannelBase(val channels: List<Channels>)
