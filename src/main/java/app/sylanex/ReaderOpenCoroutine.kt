/*
 * Runs the same presenter page check as the tag-id variant. Here the id comes from an AudioTag and
 * also keys the marked lookup.
 */
package app.sylanex

import app.article2.AudioTag
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import com.radaee.pdf.SuperDoc
import com.radaee.reader.PDFGLLayoutView

private suspend fun checkPageForTag(
    activity: PDFReaderActivity,
    tag: AudioTag,
    pageIndex: Int
) {
    // Fails on the SuperDoc cast when no document is open, so call it only while the PDF is
    // loaded.
    activity.presenter.checkPageInitialization(
        issueId = activity.issueId,
        tagId = tag.tagId,
        document = activity.document as SuperDoc,
        pdfView = activity.binding.pdfView as PDFGLLayoutView,
        pages = activity.pages,
        pageIndex = pageIndex,
        isPageMarked = activity.isPageMarked(tag.tagId),
        currentIndex = activity.currentIndex,
    )
}
