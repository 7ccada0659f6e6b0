package app.data2

import timber.log.Timber
import app.push.CacheEntry

suspend fun RoomDaoProvider.saveImageCache(
    url: String,
    size: Long
) {
    // The current time in milliseconds is recorded with the size, so each save stamps the entry
    // anew.
    val cachedObject = CacheEntry(size, System.currentTimeMillis(), url)
    Timber.d("ImageCache -> save cacheObject: $cachedObject")
    cacheObjectDao.insert(cachedObject)
}
