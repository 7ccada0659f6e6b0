/*
 * Describes one search hit by issue and optional news item and page ids, plus its display texts.
 */
package app.search

data class SearchResult(
    val issueId: String,
    val issueTitle: String,
    val issueDate: String,
    val newsItemId: String?,
    val pageId: String?,
    val searchHeader: String,
    val searchText: String
) {
    // kept out of equals/hashCode/toString
    var selected: Boolean = false
}
