/*
 * Resolves the app's download folders under the external files directory and creates them,
 * measures their disk use, and shows their files in dialogs. Each directory getter creates missing
 * folders on every call, so callers can write into the returned path at once. showFileOrList
 * either shows a single text, html or xml file, or lists a folder's files, optionally filtered by
 * a pattern built from AudioTag values. showFileContent renders the text with markup highlighted
 * and adds share and close buttons. The companion holds static helpers to create, delete, measure
 * and read files.
 */
package app.util

import android.app.Application
import android.content.Context
import android.os.StatFs
import android.text.Html
import android.text.format.Formatter
import androidx.appcompat.app.AlertDialog
import app.article2.AudioTag
import timber.log.Timber
import at.apa.pdfwlclient.R
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.ArrayList
import java.util.regex.Pattern

class FileUtil(val application: Application) {

    fun getDownloadDir(): File {
        // File(parent, "/Download") places the folder inside the parent despite the leading slash.
        val downloadDir = File(application.getExternalFilesDir(null), "/Download")
        if (!downloadDir.exists()) {
            downloadDir.mkdirs()
            Timber.i("getDownloadDir(): make " + downloadDir + ".absolutePath")
        }
        return downloadDir
    }

    /**
     * Temp folder inside the download folder, created on access just like getDownloadDir.
     */
    val tempDownloadDir: File
        get() {
            val cache = File(application.getExternalFilesDir(null), "/Download/temp")
            if (!cache.exists()) {
                cache.mkdirs()
                Timber.i("getExternalCacheDir(): make " + cache.absolutePath)
            }
            return cache
        }

    /**
     * Joins the issue folder of owningIssueId with the page's directory; this creates the issue
     * folder if it is missing, but not the page directory.
     */
    fun getPagePath(page: AudioTag): String {
        return getIssuesDownloadDir(page.owningIssueId).toString() + File.separator + page.directory
    }

    fun getIssuesDownloadDir(issueId: String?): File {
        // A null or empty issueId gives the shared issues folder; for example, "abc" gives
        // Download/issues/abc.
        val pathSuffix = if (issueId != null && issueId.isNotEmpty()) {
            "/Download/issues" + File.separator + issueId
        } else {
            "/Download/issues"
        }
        val issuesDir = File(application.getExternalFilesDir(null), pathSuffix)
        if (!issuesDir.exists()) {
            issuesDir.mkdirs()
            Timber.i("getIssuesDownloadDir(): make make " + issuesDir + ".absolutePath")
        }
        return issuesDir
    }

    fun getImprintFile(): File {
        val file = File(getDownloadDir(), "/imprint/imprint.html")
        // Only the imprint subfolder is created; the html file is left to whoever writes it.
        if (file.parentFile?.exists() == false) {
            file.parentFile?.mkdirs()
        }
        return file
    }

    /**
     * Block-rounded size of the download folder; StatFs is used only to get the block size of the
     * file system that holds it.
     */
    val usedDiskSpace: Long
        get() = @Suppress("deprecation") run {
            val stat = StatFs(getDownloadDir().absolutePath)
            val fileSize = calculateDiskUsage(getDownloadDir(), stat.blockSizeLong)
            Timber.d("getUsedDiskSpace -> fileSize=" + fileSize)
            fileSize
        }

    /**
     * The used space of the download directory as shown text (e.g. "12 MB"), for the about dialog.
     */
    fun getDownloadDirectorySize(): String = Formatter.formatFileSize(application, usedDiskSpace)

    /**
     * The root every folder above sits under: the app's external files directory.
     */
    fun getRootDirectory(): File = application.getExternalFilesDir(null) ?: application.filesDir

    /**
     * With a supplement, the pattern is an alternation of each child, "_<number>." and the id,
     * followed by the page's same parts. For example, children [x], number 3 and id 7 give
     * "(x)|(_3\.)|(7)". A page passed without a supplement is ignored.
     */
    fun showFileOrList(context: Context, directory: String, supplement: AudioTag?, page: AudioTag?) {
        var search: Pattern? = null
        if (supplement != null) {
            val sb = StringBuilder()
            for (news in supplement.children) {
                sb.append("(")
                sb.append(news)
                sb.append(")|")
            }
            sb.append("(_")
            sb.append(supplement.number)
            sb.append("\\.)|(")
            sb.append(supplement.id)
            sb.append(")")
            if (page != null) {
                sb.append("|")
                for (news in page.children) {
                    sb.append("(")
                    sb.append(news)
                    sb.append(")|")
                }
                sb.append("(_")
                sb.append(page.number)
                sb.append("\\.)|(")
                sb.append(page.id)
                sb.append(")")
            }
            search = Pattern.compile(sb.toString())
        }

        val file = File(directory)
        // Names ending in .txt, .html or .xml are opened directly; any other path is treated as a
        // folder to list.
        if (file.name.endsWith(".txt") ||
            file.name.endsWith(".html") ||
            file.name.endsWith(".xml")
        ) {
            showFileContent(context, file)
        } else {
            val xmlParts = ArrayList<String>()
            if (file.exists()) {
                val listFiles = file.listFiles()
                if (listFiles != null) {
                    for (listFile in listFiles) {
                        if (listFile.isFile) {
                            if (search != null) {
                                // find() matches anywhere in the name, so it is enough for any one
                                // alternative to occur in it.
                                if (search.matcher(listFile.name).find()) {
                                    xmlParts.add(listFile.name)
                                }
                            } else {
                                xmlParts.add(listFile.name)
                            }
                        }
                    }
                }
            }
            // Names are sorted because the order returned by listFiles is unspecified.
            xmlParts.sort()
            val builder = AlertDialog.Builder(context)
            builder.setTitle("XmlFiles (" + xmlParts.size + ")")
            val items = xmlParts.toTypedArray<CharSequence>()
            // The listener receives the same sorted name list used for the items, plus the listed
            // folder.
            val listener = DeleteFileClickListener(xmlParts, file)
            builder.setItems(items, listener)
            builder.show()
        }
    }

    fun showFileContent(context: Context, file: File) {
        try {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(file.name)
            // .jpg and .pdf files are not read; only their absolute path is shown.
            if (file.name.endsWith(".jpg") || file.name.endsWith(".pdf")) {
                builder.setMessage(file.absolutePath)
            } else {
                val reader = BufferedReader(FileReader(file))
                val sb = StringBuilder()
                var crtLine = reader.readLine()
                while (crtLine != null) {
                    sb.append(crtLine).append("\n")
                    crtLine = reader.readLine()
                }
                val content = sb.toString()
                if (file.name.endsWith(".html") || file.name.endsWith(".xml")) {
                    // escape the markup so the source is shown, then highlight tags and quoted values
                    var result = Pattern.compile("<").matcher(content).replaceAll("&lt;")
                    result = Pattern.compile(">").matcher(result).replaceAll("&gt;")
                    result = Pattern.compile("\n").matcher(result).replaceAll("<br />")
                    // Pairs of spaces become non-breaking spaces, since HTML rendering would
                    // otherwise collapse the indentation.
                    result = Pattern.compile(" {2}").matcher(result).replaceAll("\u00a0\u00a0")
                    val tagMatcher = Pattern.compile("&lt;/?[a-zA-Z]*").matcher(result)
                    if (tagMatcher.find()) {
                        // $0 wraps the whole match, so "&lt;/item" becomes "<b>&lt;/item</b>".
                        result = tagMatcher.replaceAll("<b>\$0</b>")
                    }
                    // Quoted runs such as attribute values are wrapped in green italics; the bold
                    // tags added above contain no quotes, so they are not matched here.
                    val quoteMatcher = Pattern.compile("\"[^\"]*\"").matcher(result)
                    if (quoteMatcher.find()) {
                        result = quoteMatcher.replaceAll("<font color=\"#009900\"><i>\$0</i></font>")
                    }
                    builder.setMessage(Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY))
                } else {
                    builder.setMessage(content)
                }
            }
            builder.setPositiveButton("Share", ShareFileClickListener(this, file))
            builder.setNegativeButton(R.string.alertdialog_label_close, DismissClickListener(12))
            builder.show()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    companion object {
        // Creates the directory with its parents when it is missing (the download jobs unpack into it).
        @JvmStatic
        fun ensureDirectory(dir: File) {
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }

        @JvmStatic
        fun deleteFileFromFileSystem(target: File) {
            Timber.d("deleteFileFromFileSystem: $target")
            deleteRecursively(target)
        }

        // each entry is renamed to a unique name before it is deleted
        @JvmStatic
        fun deleteRecursively(dir: File) {
            var renamed: File
            var cur: File

            val listFiles = dir.listFiles()
            if (listFiles != null) {
                for (listFile in listFiles) {
                    // Subfolders are emptied and removed first, because File.delete only removes
                    // empty directories.
                    if (listFile.isDirectory) {
                        deleteRecursively(listFile)
                    } else if (listFile.isFile) {
                        // The millisecond timestamp is appended to the full path, so the entry is
                        // renamed within its own folder before it is deleted.
                        cur = File(listFile.absolutePath + System.currentTimeMillis())
                        listFile.renameTo(cur)
                        cur.delete()
                    }
                }
            }

            // The folder itself is renamed and deleted last, after all of its contents.
            renamed = File(dir.absolutePath + System.currentTimeMillis())
            dir.renameTo(renamed)
            renamed.delete()
        }

        @JvmStatic
        @Suppress("deprecation")
        fun calculateDiskUsage(dir: File?, blockSize: Long): Long {
            // dir must not be null; a path that cannot be listed counts as 0.
            val listFiles = dir!!.listFiles()
            if (listFiles != null) {
                var fileSize = dir.length()
                for (listFile in listFiles) {
                    // Each file counts whole blocks, length / blockSize + 1. For example, 5000
                    // bytes with 4096-byte blocks gives 2 blocks, or 8192, and exactly 4096 bytes
                    // also counts 2 blocks. Folders add their own length() plus the usage of their
                    // contents.
                    fileSize = fileSize + (if (listFile!!.isDirectory) {
                        calculateDiskUsage(listFile, blockSize)
                    } else {
                        (listFile.length() / blockSize + 1L).times(blockSize)
                    })
                }
                return fileSize
            }
            return 0L
        }

        @JvmStatic
        fun readFileText(filePath: String): String {
            val fileData = StringBuffer(1000)
            val reader = BufferedReader(FileReader(filePath))
            val buf = CharArray(1024)
            var numRead = 0
            while ((reader.read(buf).also { numRead = it }) != -1) {
                fileData.append(buf, 0, numRead)
            }
            reader.close()
            return fileData.toString()
        }
    }
}
