package app.reader

import app.article2.Issue
import app.news.ContentItem
import app.news.NewsItemWithSection

/**
 * What the article reader shows of one issue (ArticleReaderPresenter.getData): the issue, its
 * articles in reading order, each with the section it stands in, the content drawer's sections
 * with their articles, and each page's label by page id (the timed reading statistics send it).
 */
class ArticleReaderData(
    val issue: Issue,
    val newsItems: List<NewsItemWithSection>,
    val contentItems: List<ContentItem>,
    val pageTextMap: Map<String, String>,
)
