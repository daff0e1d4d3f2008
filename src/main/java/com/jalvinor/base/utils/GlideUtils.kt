/*
 * Loads the image at a URL into an ImageView through Glide, scoped to context.
 */
package com.jalvinor.base.utils

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide

object GlideUtils {
    fun loadImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }
}
