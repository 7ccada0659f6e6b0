/*
 * A news element with optional title and body and a required ID.
 */
package app.news

class NewsItem(val title: String?, val body: String?, val newsItemId: String) : NewsElement()
