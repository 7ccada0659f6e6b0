/*
 * Loads a URL into an ImageView through Coil, keying cached copies by a hash of the URL plus its
 * last-modified time, so a newer server copy gets a new key. loadCachedImage reads the stored
 * entry and either loads at once or goes through checkLastModifiedAndReload. That method fetches
 * the server date from imageCacheStorage, saves it, evicts the stale key and loads under the new
 * one, and every path ends in the companion's loadImage.
 */
package app.util

import timber.log.Timber

import android.webkit.URLUtil
import android.widget.ImageView
import app.data2.DataManager
import app.imagecache.ImageCacheStorage
import coil3.imageLoader
import coil3.memory.MemoryCache
import coil3.request.ImageRequest
import coil3.request.target
import java.util.Date

/**
 * Loads images and drops cached copies when the server reports a newer lastModified date
 */
class ImageCache constructor(
    private val imageCacheStorage: ImageCacheStorage,
    bookmarkItemDecoration: BookmarkItemDecoration,
    val cacheRepository: DataManager
) {
    companion object {
        /**
         * Enqueues the request without waiting for it. With a null cacheKey Coil picks its own
         * keys; otherwise the same key names both the memory and the disk entry, so the eviction
         * in checkLastModifiedAndReload reaches both.
         */
        fun loadImage(view: ImageView, url: String, cacheKey: String?, callback: ImageLoadCallback) {
            Timber.d("ImageCache -> loadImage: cacheKey=$cacheKey, url=$url")

            val imageLoader = view.context.imageLoader

            val requestBuilder = ImageRequest.Builder(view.context)
                .data(url).target(view)
            if (cacheKey != null) requestBuilder.memoryCacheKey(cacheKey)
                .diskCacheKey(cacheKey)

            // Only errors reach the callback; a successful load just fills the view.
            requestBuilder.listener(onError = { _, _ -> callback.onFailed(view) })

            val request = requestBuilder.build()
            imageLoader.enqueue(request)
        }
    }

    suspend fun loadCachedImage(view: ImageView, url: String, forceReload: Boolean, callback: ImageLoadCallback) {
        // A malformed URL fails at once, before any database or network access.
        if (!URLUtil.isValidUrl(url)) {
            Timber.w("ImageCache -> loadImage URL is not valid: $url")
            callback.onFailed(view)
            return
        }

        //get cache entry from db
        val cacheEntry = cacheRepository.imageCacheRepository.getCacheImageFromImageUrl(url)
        if (cacheEntry == null) {
            Timber.w("ImageCache -> getCacheImageFromImageUrl ($url) returned null")
            // -1 marks that no date is stored, which later rules out evicting an old key.
            checkLastModifiedAndReload(view = view, url = url, lastModifiedDbDate = -1L, callback = callback)
            return
        }

        Timber.i("ImageCache -> getCacheImageFromImageUrl: $cacheEntry")
        val lastModified = cacheEntry.lastModified

        //forced reload checks lastModified right away
        if (forceReload) {
            Timber.i("ImageCache -> forceUrlReload: $url")
            checkLastModifiedAndReload(view = view, url = url, lastModifiedDbDate = lastModified, callback = callback)
        }

        //check date before loading image
        else {
            val cacheDate = cacheEntry.cacheDate
            // 3,600,000 ms is one hour, and abs also treats a cache date in the future as stale.
            // For example, an entry cached 2 hours ago is rechecked with the server, while one
            // cached 30 minutes ago loads under its stored key.
            if (Math.abs(Date().time - cacheDate) > 3600000) {
                Timber.i("ImageCache -> isMoreThan24HoursAgo: $url")
                checkLastModifiedAndReload(url = url, view = view, lastModifiedDbDate = lastModified, callback = callback)
            } else {
                //if cache date not older than one hour
                val cacheKey = (url + lastModified).hashCode().toString()
                loadImage(view = view, url = url, cacheKey = cacheKey, callback = callback)
            }
        }
    }

    suspend fun checkLastModifiedAndReload(
        view: ImageView,
        url: String,
        lastModifiedDbDate: Long,
        callback: ImageLoadCallback
    ) {
        //get lastModified via HTTP header HEAD request
        val lastModifiedHeader = imageCacheStorage.getLastModifiedViaHttpHeaderRequest(url)

        // 0 from the header request means no usable date, so the image loads under Coil's default
        // keys and nothing is saved.
        if (lastModifiedHeader == 0L) {
            Timber.w("ImageCache -> getLastModifiedViaHttpHeaderRequest returned 0")
            loadImage(view, url, null, callback)
            return
        }

        //save new lastModified header value in db, if returned lastModified is != 0
        cacheRepository.imageCacheRepository.saveLastModified(url, lastModifiedHeader)
        // The date was saved just before this check, so the database holds the server date even
        // when nothing is evicted. Eviction needs a known stored date that is older than the
        // header date; equal dates keep the key, since the url plus the same date hashes to the
        // same string.
        if (lastModifiedDbDate != -1L && Date(lastModifiedHeader).after(Date(lastModifiedDbDate))) {
            val oldCacheKey = (url + lastModifiedDbDate).hashCode().toString()

            view.context.imageLoader.diskCache?.remove(oldCacheKey)

            view.context.imageLoader.memoryCache?.remove(MemoryCache.Key(oldCacheKey))

            Timber.i(
                "ImageCache -> headRequest lastModified newer than db-date (remove old cache keys): " + Date(lastModifiedHeader) + ", url: $url"
            )
        } else {
            Timber.i("ImageCache -> headRequest lastModified: " + Date(lastModifiedHeader) + ", url: $url")
        }

        val newGeneratedCacheKey = (url + lastModifiedHeader).hashCode().toString()

        loadImage(view, url, newGeneratedCacheKey, callback)
    }
}
