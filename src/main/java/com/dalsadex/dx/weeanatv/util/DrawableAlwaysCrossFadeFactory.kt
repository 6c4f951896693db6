/*
 * Gives Glide a drawable transition that cross-fades over 300 ms on every image load.
 */
package com.dalsadex.dx.weeanatv.util

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.TransitionFactory

class DrawableAlwaysCrossFadeFactory : TransitionFactory<Drawable> {
    private val resourceTransition = DrawableCrossFadeTransition(300, true)


    /**
     * Ignores dataSource and isFirstResource, so cached images fade in too, and one transition
     * instance serves every request.
     */
    override fun build(dataSource: DataSource, isFirstResource: Boolean): Transition<Drawable>? {
        return resourceTransition
    }
}
