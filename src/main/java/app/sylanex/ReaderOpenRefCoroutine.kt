/*
 * Runs the presenter page check for the AudioTag held in a Ref.ObjectRef. The tag is read when
 * this runs, not when the ref was filled.
 */
package app.sylanex

import app.article2.AudioTag
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import com.radaee.pdf.SuperDoc
import com.radaee.reader.PDFGLLayoutView
import kotlin.jvm.internal.Ref

private suspend fun checkPageForTagRef(
    activity: PDFReaderActivity,
    tagRef: Ref.ObjectRef<AudioTag>,
    pageIndex: Int
) {
    // The ref's element is read for both the tag id and the marked lookup; a closed document makes
    // the SuperDoc cast throw.
    activity.presenter.checkPageInitialization(
        issueId = activity.issueId,
        tagId = tagRef.element.tagId,
        document = activity.document as SuperDoc,
        pdfView = activity.binding.pdfView as PDFGLLayoutView,
        pages = activity.pages,
        pageIndex = pageIndex,
        isPageMarked = activity.isPageMarked(tagRef.element.tagId),
        currentIndex = activity.currentIndex,
    )
}
