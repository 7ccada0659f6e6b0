package app.news

/**
 * An entry of the article reader's content drawer: a section (ContentItem, with its entries) or an
 * article (NewsItem).
 */
abstract class NewsElement
