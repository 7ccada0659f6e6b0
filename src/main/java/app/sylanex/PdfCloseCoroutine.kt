/*
 * Closes the GL view and the document, clears the activity's document reference, removes the
 * library's temporary files, then reports the close on the main thread.
 */
package app.sylanex

import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import com.radaee.pdf.Global
import com.radaee.reader.PDFGLLayoutView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun closePdf(activity: PDFReaderActivity) {
    (activity.binding.pdfView as PDFGLLayoutView).PDFClose()
    activity.document?.Close()
    activity.document = null
    Global.RemoveTmp()
    withContext(Dispatchers.Main) {
        activity.onPdfClosed()
    }
}
