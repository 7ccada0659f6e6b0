/*
 * Runs the presenter's page check for a tag id. Issue, document, PDF view, pages, current index
 * and the tag's marked state are taken from the activity at call time.
 */
package app.sylanex

import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import com.radaee.pdf.SuperDoc
import com.radaee.reader.PDFGLLayoutView

private suspend fun checkPageForTagId(
    activity: PDFReaderActivity,
    text: String,
    pageIndex: Int
) {
    // Needs an open document: the non-null cast throws if activity.document is null, as it is
    // after closePdf.
    activity.presenter.checkPageInitialization(
        issueId = activity.issueId,
        tagId = text,
        document = activity.document as SuperDoc,
        pdfView = activity.binding.pdfView as PDFGLLayoutView,
        pages = activity.pages,
        pageIndex = pageIndex,
        isPageMarked = activity.isPageMarked(text),
        currentIndex = activity.currentIndex,
    )
}
