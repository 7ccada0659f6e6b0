/*
 * Gathers the download entry points over one storage object and one HTTP client. Each call creates
 * a short-lived job that gets this instance for storage folders, the client and temp-file naming.
 * headRequest and download switch to the IO dispatcher themselves; downloadAddOn's job switches
 * only around its network call.
 */
package app.imagecache

import android.util.Base64
import app.article2.AddOn
import app.download2.HttpDownloader
import app.util.FileUtil
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the storage and the HTTP client used to download files into the cache. It is the download helper the
 * offline action widget calls (download.DownloadHelper, its other name): [headRequest] and [download].
 */
class ImageCache(
    val storage: FileUtil, val httpClient: HttpDownloader
) {
    /** Downloads a slideshow add-on's archive and unpacks it into its issue's folder (once). */
    suspend fun downloadAddOn(addOn: AddOn) = SlideshowDownloadJob(addOn, this).run()

    /** The Last-Modified time of the file at [url] (0 when there is none), asked off the main thread. */
    suspend fun headRequest(url: String): Long = withContext(Dispatchers.IO) { LastModifiedHeaderJob(url).run() }

    /** Downloads the zip at [url] and unzips it into [destination] under the download folder; false on failure. */
    suspend fun download(url: String, destination: String): Boolean = withContext(Dispatchers.IO) { DownloadAndMoveJob(url, destination, this@ImageCache).run() }

    companion object {
        /**
         * Maps a string to a fixed file in the temp download folder: the string's Base64 bytes are
         * SHA-1 hashed and written as 40 lowercase hex characters, so the same string always gives
         * the same file.
         */
        fun getCacheFile(cache: ImageCache, urlString: String): File {
            val cacheDir = cache.storage.tempDownloadDir
            val messageDigest = MessageDigest.getInstance("SHA1")

            val bytesOfMessage = urlString.toByteArray()
            val transformed = Base64.encode(bytesOfMessage, 0)
            val thedigest = messageDigest.digest(transformed)

            // two hex digits per byte, keeping leading zeros
            var fileName = ""
            for (b in thedigest) {
                // For byte -1, 255 + 256 is 0x1ff, giving "ff"; for byte 10, 266 is 0x10a, giving
                // "0a".
                fileName += ((b.toInt() and 0xff) + 0x100).toString(16).substring(1)
            }

            return File(cacheDir, fileName)
        }
    }
}
