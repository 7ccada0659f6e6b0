/*
 * Downloads a zip into a temp cache file and unpacks it into a folder under the storage's download
 * directory, returning true only when every step completes. The destination must stay below the
 * download directory. The temp file is named by ImageCache.getCacheFile from the destination, and
 * DownloadFileJob fetches it on the IO dispatcher.
 */
package app.imagecache

import app.util.FileUtil
import app.util.unzip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import timber.log.Timber

class DownloadAndMoveJob (
    private val url: String,
    // fileRelative2Root, e.g path/in/package is transformed to /rootDir/path/in/package/
    private val destination: String,
    private val cache: ImageCache
) {
    suspend fun run(): Boolean {
        Timber.d("downloadFileAndUnzipToDestination from " + url + " to " + destination)

        try {
            val relativeDestination = File(destination).normalize().path
            // Normalizing first collapses inner segments, so "a/../../b" becomes "../b" and is
            // rejected here.
            if (relativeDestination == ".." || relativeDestination.startsWith(".." + File.separator)) {
                throw IOException("destination outside of root directory: " + destination)
            }
            val zipinfolder = File(cache.storage.getDownloadDir(), destination)
            FileUtil.ensureDirectory(zipinfolder)

            val zipfile = ImageCache.getCacheFile(cache, destination)

            // ensure zipped file is downloaded
            withContext(Dispatchers.IO) {
                // download() returns null for a missing body or an IOException; the elvis turns
                // that into an exception so the catch below returns false.
                DownloadFileJob(url, zipfile, cache).download()
            } ?: throw IOException("download failed: " + url)

            zipfile.unzip(zipinfolder)
            zipfile.delete()
            return true
        } catch (e: Exception) {
            // Every failure, including the path check, ends up here and turns into false.
            Timber.e(e, "downloadFilesAndUnzipToDestination error: " + e.message)
        }

        return false
    }
}
