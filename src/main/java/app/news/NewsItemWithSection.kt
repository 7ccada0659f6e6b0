/*
 * Pairs an article2 news item with the issue detail it belongs to.
 */
package app.news

import app.article2.IssueDetail
import app.article2.NewsItem

data class NewsItemWithSection(val newsItem: NewsItem, val section: IssueDetail)
