/*
 * Each comparison parses both issue dates again and compares the second against the first, and
 * this reversed order is what puts later dates ahead of earlier ones.
 */
package app.search

import app.util.DateHelper

/**
 * Orders local search results by their issue's date (the MPS date text SearchPresenter wrote),
 * newest first.
 */
class SearchResultDateComparator(private val dateUtil: DateHelper) : Comparator<SearchResult> {
    override fun compare(first: SearchResult, second: SearchResult): Int =
        dateUtil.parseMpsDate(second.issueDate).compareTo(dateUtil.parseMpsDate(first.issueDate))
}
