package app.accessibility2.model

import app.article2.AudioTag

/**
 * One article of the accessible issue view (declared nowhere else; IssueDetailPresenter builds
 * it): its title, the section names of its first and last page, and its pages.
 */
data class AccessibilityRow(
    val title: String,
    val credit1: String,
    val credit2: String,
    val pages: List<AudioTag>
)
