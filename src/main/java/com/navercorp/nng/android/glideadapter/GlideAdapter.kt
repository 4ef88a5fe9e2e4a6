package com.navercorp.nng.android.glideadapter

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideAdapter {
    /**
     * Loads [url] into [imageView]; [centerCrop] crops to fill, otherwise the image fits inside.
     * A finishing activity loads nothing.
     */
    fun loadImage(activity: Activity?, url: String?, imageView: ImageView, centerCrop: Boolean) {
        if (activity == null || activity.isFinishing) return
        val request = Glide.with(activity).load(url)
        if (centerCrop) request.centerCrop().into(imageView) else request.fitCenter().into(imageView)
    }
}
