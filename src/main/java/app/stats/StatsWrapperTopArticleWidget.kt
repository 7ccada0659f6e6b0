/*
 * Carries the details of one opened item in a top-article dashboard widget as a StatisticsRequest
 * whose event is fixed to DashboardTopArticleWidgetOpenItem. Equality, hashing and the printed
 * form are written by hand over the seven constructor properties, so two requests built from the
 * same values compare equal and hash alike.
 */
package app.stats

import app.audio.podcast.StatisticsRequest
import at.apa.external.statistic.shared.StatsEvent

class StatsWrapperTopArticleWidget(
    val widgetName: String,
    val issueId: String,
    val issueDate: String?,
    val mutationShortcut: String?,
    val articleId: String?,
    val articleCID: String?,
    val articleTitle: String?
) : StatisticsRequest() {

    /**
     * Built on each read but always the same event, so the caller cannot choose another one, and
     * equals can skip it because every instance shares it.
     */
    override val statsEvent: StatsEvent get() {
        return StatsEvent.DashboardTopArticleWidgetOpenItem
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatsWrapperTopArticleWidget) return false
        return widgetName == other.widgetName && issueId == other.issueId && issueDate == other.issueDate &&
            mutationShortcut == other.mutationShortcut && articleId == other.articleId &&
            articleCID == other.articleCID && articleTitle == other.articleTitle
    }

    override fun hashCode(): Int {
        // Seeded with the constant event hash, then each property is folded in as result * 31 +
        // hash, where a null property adds 0 and any overflow wraps in Int arithmetic.
        var result = StatsEvent.DashboardTopArticleWidgetOpenItem.hashCode()
        result = result * 31 + widgetName.hashCode()
        result = result * 31 + issueId.hashCode()
        result = result * 31 + (issueDate?.hashCode() ?: 0)
        result = result * 31 + (mutationShortcut?.hashCode() ?: 0)
        result = result * 31 + (articleId?.hashCode() ?: 0)
        result = result * 31 + (articleCID?.hashCode() ?: 0)
        result = result * 31 + (articleTitle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "StatsWrapperTopArticleWidget(statsEvent=${StatsEvent.DashboardTopArticleWidgetOpenItem}, widgetName=$widgetName, issueId=$issueId, issueDate=$issueDate, mutationShortcut=$mutationShortcut, articleId=$articleId, articleCID=$articleCID, articleTitle=$articleTitle)"
    }

}
