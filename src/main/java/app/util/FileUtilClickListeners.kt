/*
 * Two dialog click listeners for FileUtil. One deletes the tapped entry of a list of downloaded
 * file names from the downloads directory, and the other offers a single file to a share chooser.
 * Each captures what it needs at construction and does all its work in onClick.
 */
package app.util

import android.content.DialogInterface
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

// FileUtil's two dialog listeners. R8 had merged them into DialogClickHandler (mode 0) and DeleteConfirmListener
// (kind 0) with listeners of the login and the bookmark and issue screens; their bodies are moved here unchanged.

/** Deletes the tapped file of the downloaded-files dialog. */
class DeleteFileClickListener(
    private val downloadedFiles: ArrayList<String>,
    private val downloadsDirFile: File
) : DialogInterface.OnClickListener {

    /**
     * An index past the end of downloadedFiles throws IndexOutOfBoundsException before anything is
     * deleted.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // which is the tapped row index, so the list must match the dialog's item order.
        val fileName = downloadedFiles[which]
        // Entries ending in ".done" are never deleted.
        if (!fileName.endsWith(".done")) {
            // The path is directory, separator, then name: for example, a downloads directory
            // /x/downloads and the name a.pdf give /x/downloads/a.pdf, which FileUtil then
            // deletes.
            FileUtil.deleteFileFromFileSystem(File(downloadsDirFile.toString() + File.separator + fileName))
        }
    }
}

/** Shares the shown file through the app's FileProvider. */
class ShareFileClickListener(
    private val fileUtil: FileUtil,
    private val f: File
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // FileUtil's application context is used both to build the content URI and to start the
        // chooser.
        val context = fileUtil.application
        // The authority is the package name plus ".provider", and
        // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the file through this
        // content URI.
        val uri = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", f)

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The subject carries the file's name and the text its absolute path, while the file
        // itself travels as EXTRA_STREAM under a text/plain type.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, f.name)
        shareIntent.putExtra(Intent.EXTRA_TEXT, f.absolutePath)
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.type = "text/plain"

        // The chooser's title is the fixed word "Share", not a string resource, so it is not
        // translated.
        val chooserIntent = Intent.createChooser(shareIntent, "Share")
        // NEW_TASK is needed because the chooser is started from the Application context, not
        // from an activity.
        chooserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(chooserIntent)
    }
}
