/*
 * Records an image URL and its size in the database as a cache entry stamped with the time.
 */
package app.data2

import timber.log.Timber
import at.apa.pdfwlclient.data.model.CacheObject

suspend fun RoomDaoProvider.saveImageCache(
    url: String,
    size: Long
) {
    // The timestamp is the current wall-clock time in epoch milliseconds.
    val cachedObject = CacheObject(url, size, System.currentTimeMillis())
    Timber.d("ImageCache -> save cacheObject: $cachedObject")
    cacheObjectDao.insert(cachedObject)
}
