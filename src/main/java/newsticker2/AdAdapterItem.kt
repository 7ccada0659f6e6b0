/*
 * Wraps a news ticker ad so it can sit in the same list as news entries.
 */
package newsticker2

import newsticker.NewsTickerAd

internal data class AdAdapterItem(val newsTickerAd: NewsTickerAd) : ListEntry()
