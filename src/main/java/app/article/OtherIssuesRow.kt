/*
 * Row listing PDF sub-issues for a section; two rows match when sectionId agrees and both
 * pdfSubIssues lists hold equal PDFIssueUIData items in the same order.
 */
package app.article

class OtherIssuesRow(
    val sectionId: String,
    val pdfSubIssues: List<PDFIssueUIData>
) : ListRow() {
    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OtherIssuesRow) return false
        
        if (sectionId != other.sectionId) return false
        if (pdfSubIssues != other.pdfSubIssues) return false
        return true
    }

    override fun hashCode(): Int {
        var result = sectionId.hashCode()
        result = 31 * result + pdfSubIssues.hashCode()
        return result
    }

    override fun toString(): String {
        return "OtherIssuesRow(sectionId=$sectionId, pdfSubIssues=$pdfSubIssues)"
    }
}
