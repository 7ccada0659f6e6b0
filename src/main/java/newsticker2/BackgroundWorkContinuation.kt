/*
 * On the main dispatcher, adds a ticker item to the article, newsroom or general news store chosen
 * by its channel key, fetches again, then stores the fetched count and whether the add succeeded
 * in preferences before committing them.
 */
package newsticker2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import newsticker.NewsTickerItem

suspend fun NewsTickerRepository.backgroundWork(item: NewsTickerItem) {

    withContext(Dispatchers.Main) {

        var wasAdded = false
        when (app.util.channelKeyOf(item.channelKey)) {
            ChannelKey.AZ -> if (addArticleInternal(item)) wasAdded = true
            ChannelKey.DJ -> if (addNewsroomInternal(item)) wasAdded = true
            else -> if (addNewsInternal(item)) wasAdded = true
        }
        var fetchedCount = fetchInternal()
        preferencesProvider.putInt(PreferencesProvider.PREF_NEWS_TICKER_FETCHED, fetchedCount)
        preferencesProvider.putBoolean(PreferencesProvider.PREF_NEWS_TICKER_ADDED, wasAdded)
        preferencesProvider.commit()
    }
}
