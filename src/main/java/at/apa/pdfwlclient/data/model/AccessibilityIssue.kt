/*
 * Data class holding an issue id, its date and a downloaded flag; equality compares all three.
 */
package at.apa.pdfwlclient.data.model

data class AccessibilityIssue (
    val issueId: String,
    val date: String,
    val isDownloaded: Boolean
){}
