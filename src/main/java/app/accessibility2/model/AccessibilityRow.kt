package app.accessibility2.model

import app.article2.AudioTag
import app.article2.NewsItem

/**
 * One article of the accessible issue view (declared nowhere else; IssueDetailPresenter builds
 * it): its title, the section names of its first and last page, its pages, and its news items
 * (the article itself), whose read-aloud playlist a tap opens.
 */
data class AccessibilityRow(
    val title: String,
    val credit1: String,
    val credit2: String,
    val pages: List<AudioTag>,
    val newsItems: List<NewsItem>
)
