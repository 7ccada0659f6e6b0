/*
 * Fetches a slideshow add-on's zip into a temp cache file named from its URL and unpacks it into
 * the owning issue's download folder. Nothing is done when the expected unpacked file already
 * exists. Add-ons of other types, and those without a URL, are skipped.
 */
package app.imagecache

import app.article2.AddOn
import app.util.unzip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import timber.log.Timber

/**
 * Downloads and unzips the ZIP file of a slideshow add-on unless it has already been unzipped.
 */
class SlideshowDownloadJob (
    private val slideshowItem: AddOn,
    private val cacheRoot: ImageCache
) {

    suspend fun run() {
        if (slideshowItem.type.equals("slideshow", ignoreCase = true)) {
            // Download the ZIP file from the Source
            val expectedFilenameOfUnzippedFolder = cacheRoot.storage
                .getIssuesDownloadDir(slideshowItem.owningIssueId).toString() + File.separator + slideshowItem.directory + File.separator + slideshowItem.filename
            // The check looks for issue folder/directory/filename, so the download repeats on
            // every call unless the archive produces that path.
            if (File(expectedFilenameOfUnzippedFolder).exists()) {
                Timber.d("Slideshow -> no need to download, rssFile exists: " + expectedFilenameOfUnzippedFolder)
            } else {
                val urlOfZIPFile = slideshowItem.url
                if (urlOfZIPFile != null) {
                    Timber.d("Slideshow -> download from url " + urlOfZIPFile)
                    val zipfile = ImageCache.getCacheFile(cacheRoot, urlOfZIPFile)

                    // ensure zipped file is downloaded
                    withContext(Dispatchers.IO) {
                        // A null result, meaning a missing body or an IOException, ends the run
                        // before unzipping.
                        DownloadFileJob(urlOfZIPFile, zipfile, cacheRoot).download()
                    } ?: return

                    // unzip
                    val outputDirectory = cacheRoot.storage.getIssuesDownloadDir(slideshowItem.owningIssueId)
                    // Entries land relative to the issue folder itself, while the check above adds
                    // directory and filename to that folder.
                    zipfile.unzip(outputDirectory)
                    zipfile.delete()
                }
            }
        }
    }
}
