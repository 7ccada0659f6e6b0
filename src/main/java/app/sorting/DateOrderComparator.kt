package app.sorting

import app.push.BookmarkItem
import app.search.SearchResult
import app.util.DateHelper
import java.time.LocalDate
import java.util.Comparator

/**
 * Newest-first date sorter. The [kind] discriminator picks which element
 * type this instance compares:
 *
 *  - [KIND_BOOKMARK] — sorts [BookmarkItem] instances by their `date`
 *    string, parsed via the injected [DateHelper].
 *  - any other kind — sorts [SearchResult] instances by their `issueDate`
 *    string, parsed the same way.
 */
class DateOrderComparator(
    private val dateUtil: DateHelper,
    private val kind: Int,
) : Comparator<Any?> {

    /**
     * Elements must match kind; the casts below throw ClassCastException for an element of the
     * other type.
     */
    override fun compare(o1: Any?, o2: Any?): Int = when (kind) {
        KIND_BOOKMARK -> {
            val first = o1 as BookmarkItem
            val second = o2 as BookmarkItem
            val firstDate = first.date?.let { dateUtil.parseMpsDate(it) }
            val secondDate = second.date?.let { dateUtil.parseMpsDate(it) }
            // Equal dates, including two missing ones, give 0. An earlier first date gives 1, so
            // later dates sort ahead. A bookmark without a date sorts before dated ones.
            when {
                firstDate == secondDate -> 0
                firstDate != null && firstDate.isBefore(secondDate) -> 1
                else -> -1
            }
        }

        else -> {
            val first = o1 as SearchResult
            val second = o2 as SearchResult
            // Comparing second against first reverses natural order, so the newest issue date
            // comes first.
            dateUtil.parseMpsDate(second.issueDate).compareTo(dateUtil.parseMpsDate(first.issueDate))
        }
    }

    companion object {
        const val KIND_BOOKMARK: Int = 0
        const val KIND_SEARCH: Int = 1
    }
}
