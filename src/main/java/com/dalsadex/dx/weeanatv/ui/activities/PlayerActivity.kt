/*
 * Plays a stream chosen elsewhere and, once the channels of its category arrive, lists them so
 * another can be picked. onCreate starts playback from the intent at once, then asks the API for
 * the category's channels. The callback finds the playing channel by URL, fills the header and
 * gives the list to PlayerChannelAdapter. The views must be bound before play or the callback use
 * them, and changeChannel is the way to switch the header and the stream together.
 */
package com.dalsadex.dx.weeanatv.ui.activities

import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalsadex.dx.weeanatv.R
import com.dalsadex.dx.weeanatv.models.channelModel.ChannelBase
import com.dalsadex.dx.weeanatv.ui.adapters.PlayerChannelAdapter
import com.dalsadex.dx.weeanatv.util.ApiUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Plays channel_url and lists the channels of category_id, the two arguments of the player
 * destination; position is the index of the channel playing in that list.
 */
class PlayerActivity : AppCompatActivity() {
    /**
     * Stays -1 until the category list arrives, and stays -1 if the playing URL is not in that
     * list.
     */
    var position = -1
    lateinit var videoView: VideoView
    lateinit var channelName: TextView
    lateinit var channelLogo: ImageView
    lateinit var rv: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        videoView = findViewById(R.id.player_video)
        channelName = findViewById(R.id.player_channel_name)
        channelLogo = findViewById(R.id.player_channel_logo)
        rv = findViewById(R.id.rv_player_channels)

        // Throws if the intent has no channel_url.
        val url = intent.getStringExtra("channel_url")!!
        play(url)

        // A missing category_id becomes 0.
        ApiUtils.apiService.channelsRequest(null, intent.getIntExtra("category_id", 0))
            .enqueue(object : Callback<ChannelBase> {
                override fun onFailure(call: Call<ChannelBase>, t: Throwable) {
                    Toast.makeText(this@PlayerActivity, t.localizedMessage, Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<ChannelBase>, response: Response<ChannelBase>) {
                    // A response without a body, such as a non-2xx status, leaves the header and
                    // list unset and shows no toast; only transport failures reach onFailure.
                    val channelBase = response.body() ?: return
                    // Matches on URL, not name: a URL that is second in the list gives position 1,
                    // and if URLs repeat the first one wins.
                    position = channelBase.channels.indexOfFirst { it.channel_url == url }
                    // When the URL is not found, the header keeps what the layout shows, but the
                    // list is still filled.
                    if (position >= 0) {
                        val channel = channelBase.channels[position]
                        showChannel(channel.name, channel.logo)
                    }
                    val adapter = PlayerChannelAdapter()
                    adapter.setUpAdapter(this@PlayerActivity, channelBase)
                    rv.adapter = adapter
                }
            })
    }

    /**
     * Leaves position unchanged, so it keeps the index found when the list loaded.
     */
    fun changeChannel(name: String, logo: String, url: String) {
        showChannel(name, logo)
        play(url)
    }

    private fun showChannel(name: String, logo: String) {
        channelName.text = name
        Glide.with(this).load(logo).into(channelLogo)
    }

    private fun play(url: String) {
        // Replaces whatever was playing; start begins playback of the new URI.
        videoView.setVideoURI(Uri.parse(url))
        videoView.start()
    }
}
