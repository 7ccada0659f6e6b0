/*
 * The constant's name is what travels, so renaming a constant changes the value the reader
 * receives.
 */
package app.issue.open

/**
 * Where an issue was opened from (IssueOpenMetaData.callingSource); its name goes to the article
 * reader as BUNLDE_CALLING_SOURCE.
 */
enum class CallingSource {
    Bookmark,
    TopArticleWidget,
    ArticleTiles
}
