/*
 * Starts a Glide request that loads a URL into an image view, and reports success or failure for
 * that view through an optional listener. The cache switch covers both levels: skipMemoryCache for
 * memory and DiskCacheStrategy.NONE for disk.
 */
package at.apa.pdfwlclient.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Loads an image URL into a view through Glide's caches (the image cache test screen's loader);
 * [skipCache] loads past the memory and disk caches. The listener hears of each view's outcome.
 */
class ImageLoader {

    interface ImageLoadListener {
        fun onImageLoaded(imageView: ImageView)
        fun onImageLoadFailed(imageView: ImageView)
    }

    fun load(imageView: ImageView, url: String, skipCache: Boolean, listener: ImageLoadListener?) {
        var request = Glide.with(imageView).load(url).skipMemoryCache(skipCache)
        // Without skipCache, the request keeps Glide's default disk strategy.
        if (skipCache) request = request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
        request.listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                listener?.onImageLoadFailed(imageView)
                // Returning false from either callback lets Glide carry on as usual, putting the
                // error drawable or the loaded image into the view.
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                listener?.onImageLoaded(imageView)
                return false
            }
        }).into(imageView)
    }
}
