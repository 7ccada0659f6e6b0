/*
 * Asks a server for a resource's Last-Modified time with a HEAD request over HttpURLConnection. It
 * returns milliseconds since the epoch, or 0 when the status isn't 200, the header is absent or
 * the request throws.
 */
package app.imagecache

import timber.log.Timber
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

class LastModifiedHeaderJob(private val url: String) {
    suspend fun run(): Long {
        Timber.d("ImageCache -> getLastModifiedViaHttpHeaderRequest from " + url)
        // setFollowRedirects is a JVM-wide static setting, so it applies to every
        // HttpURLConnection created afterwards; a redirect status here yields 0.
        HttpURLConnection.setFollowRedirects(false)
        var connection: HttpURLConnection? = null
        var result: Long = 0
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"
            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // lastModified is 0 when the header is missing, and the log below reports that the
                // same way as a failure.
                result = connection.lastModified
            } else {
                Timber.w("ImageCache -> getLastModifiedViaHttpHeaderRequest -> No last-modified information $url")
                result = 0
            }
        } catch (e: IOException) {
            Timber.e(e, "ImageCache -> getLastModifiedViaHttpHeaderRequest -> error (" + url + ") -> " + e.message)
            result = 0
        } finally {
            // Runs on every path so the connection isn't held after the HEAD.
            connection?.disconnect()
        }

        if (result == 0L) {
            Timber.d("ImageCache -> getLastModifiedViaHttpHeaderRequest -> No last-modified information $url")
        } else {
            Timber.d("ImageCache -> getLastModifiedViaHttpHeaderRequest -> Last-Modified: " + Date(result) + " for " + url)
        }

        return result
    }
}
