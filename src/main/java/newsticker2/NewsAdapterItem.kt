/*
 * Wraps a news ticker item so it can share a list with ad entries.
 */
package newsticker2

import newsticker.NewsTickerItem

internal data class NewsAdapterItem(val newsTickerItem: NewsTickerItem) : ListEntry()
