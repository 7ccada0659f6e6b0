package app.stats

import app.article2.NewsItem

/**
 * One article shown on a PDF page, with its character count: the page's reading time is shared
 * among a page's articles by these counts.
 */
data class ReferenceWrapper(
    val newsItem: NewsItem,
    val characterCount: Int,
    val pageLabel: String? = null
)
