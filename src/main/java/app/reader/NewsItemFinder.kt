/*
 * Scans the articles in order and returns the first match, so with duplicate ids the earliest
 * article is found.
 */
package app.reader

import app.news.NewsItemWithSection

/**
 * Finds the reader's article by its id (the reader's current newsItemId); null for a null or
 * unknown id.
 */
object NewsItemFinder {
    fun find(data: ArticleReaderData, newsItemId: String?): NewsItemWithSection? =
        data.newsItems.firstOrNull { it.newsItem.id == newsItemId }
}
