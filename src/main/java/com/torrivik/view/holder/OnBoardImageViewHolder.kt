/*
 * Binds one onboarding page from a Banner. The title and detail are set at once and the progress
 * bar is shown. Glide then loads the image with a listener that hides the bar whether the load
 * succeeds or fails.
 */
package com.torrivik.view.holder

import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.torrivik.banner.Banner
import com.torrivik.onboard.OnboardSignupImageBinding

/**
 * One page of the onboarding image slider: the banner image with its title and detail text. The
 * progress bar shows until the image has loaded or failed.
 */
class OnBoardImageViewHolder(private val binding: OnboardSignupImageBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(banner: Banner) {
        binding.titleTextView.text = banner.title
        binding.detailTextView.text = banner.detail
        binding.progressBar.show()
        Glide.with(binding.imageView.context).load(banner.imageUrl).listener(object : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?,
                                         dataSource: DataSource, isFirstResource: Boolean): Boolean {
                binding.progressBar.hide()
                // Returning false leaves Glide to put the drawable into the image view as usual;
                // true would mean the listener had handled it.
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>,
                                      isFirstResource: Boolean): Boolean {
                binding.progressBar.hide()
                // This also returns false, so Glide still applies its usual failure handling to
                // the target.
                return false
            }
        }).into(binding.imageView)
    }
}
