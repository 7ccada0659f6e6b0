/*
 * A titled section grouping news elements; the list may be null.
 */
package app.news

import java.util.ArrayList

class ContentItem(val sectionTitle: String, val items: ArrayList<NewsElement>?) : NewsElement()
