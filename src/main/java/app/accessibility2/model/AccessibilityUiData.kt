package app.accessibility2.model

/**
 * The accessible issue view's data (declared nowhere else; IssueDetailPresenter builds it): the
 * issue's title, date and edition, and one row per article.
 */
data class AccessibilityUiData(
    val mainTitle: String,
    val date: String,
    val edition: String,
    val rows: List<AccessibilityRow>
)
