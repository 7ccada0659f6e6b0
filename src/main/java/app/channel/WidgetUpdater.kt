/*
 * Keeps the content of each home screen widget, keyed by app widget id, and pushes new content to
 * the Glance widget. The channel chosen for a widget is stored as JSON in a private
 * SharedPreferences file. updateWidget reads it back and either fetches that channel's news feed
 * and maps it into a ChannelState, or shows a status text when no channel is stored. Every change
 * goes through updateAppWidget, which publishes a new map on widgetStateFlow and then asks
 * PdfWidget to redraw that widget.
 */
package app.channel

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.glance.appwidget.GlanceAppWidgetManager
import app.data2.DataManager
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.util.DateHelper
import app.util.ParseNewsTickerItems
import app.util.UrlHelper
import at.apa.pdfwlclient.R
import widget.PdfWidget
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json
import timber.log.Timber
import newsticker.NewsTickerChannel
import newsticker.NewsTickerItem
import java.time.ZonedDateTime

class WidgetUpdater(
    val application: Application,
    val dataManager: DataManager,
    val preferencesHelper: PreferenceStore,
    val clientSettingsHelper: ClientSettingsHelper,
    val dateUtil: DateHelper,
    val urlHelper: UrlHelper,
) {
    val glanceAppWidgetManager = GlanceAppWidgetManager(application)

    /**
     * Maps each app widget id to the content shown by that widget; it stays empty until a widget
     * is first updated.
     */
    val widgetState = MutableStateFlow<Map<Int, Sink>>(
        emptyMap(),
    )

    val widgetStateFlow: StateFlow<Map<Int, Sink>> = widgetState

    val prefs: SharedPreferences =
        application.getSharedPreferences(
            "${application.packageName}_widget_prefs",
            Context.MODE_PRIVATE,
        )

    fun loadChannel(id: Int): NewsTickerChannel? {
        // saveChannel uses the same key format, so the widget id alone links a widget to its
        // stored channel.
        val key = "channel_key_$id"
        val jsonString: String? = prefs.getString(key, null)
        return jsonString?.let {
            // A missing entry gives null directly. Stored text that fails to decode is logged and
            // also gives null, so callers treat both cases as having no channel.
            try {
                Json.decodeFromString(NewsTickerChannel.serializer(), it)
            } catch (e: Exception) {
                Timber.e(e, "h -> error reading channel from widget preferences: ${e.message}")
                null
            }
        }
    }

    /** Stores [channel] as the channel of the widget [id], where loadChannel reads it. */
    fun saveChannel(id: Int, channel: NewsTickerChannel) {
        prefs.edit().putString("channel_key_$id", Json.encodeToString(NewsTickerChannel.serializer(), channel)).apply()
    }

    suspend fun buildStatusText(): InitialState {
        // When checkShouldUpdate is false, the user is asked to tap to configure; when it is true,
        // to select a channel.
        return if (!checkShouldUpdate()) {
            InitialState(initialText = application.getString(R.string.widget_state_tap_to_configure))
        } else {
            InitialState(initialText = application.getString(R.string.widget_state_select_channel))
        }
    }

    suspend fun checkShouldUpdate(): Boolean {
        val isPrivacyDialogShown = preferencesHelper.isPrivacyDialogShown()
        // Without regions, having seen the privacy dialog is enough. With regions, a selected
        // region with a non-empty shortcut is also required, so a null region or an empty shortcut
        // yields false.
        if (!clientSettingsHelper.settings.regionsAvailable) {
            return isPrivacyDialogShown
        }
        val region = dataManager.databaseHelper.getSelectedRegion()
        val shouldUpdateBookmarks: Boolean = isPrivacyDialogShown && !region?.shortCut.isNullOrEmpty()

        return shouldUpdateBookmarks
    }

    suspend fun updateAppWidget(widgetId: Int, state: Sink) {
        // A fresh map is assigned instead of changing the current one in place, so the current
        // value is never mutated and a changed entry makes the StateFlow emit.
        val map = this.widgetState.value.toMutableMap()
        map[widgetId] = state
        this.widgetState.value = map
        // The redraw is requested only after the new map has been published.
        PdfWidget().update(application, glanceAppWidgetManager.getGlanceIdBy(widgetId))
    }

    suspend fun updateAllWidgets() {
        Timber.d("h -> update all widgets")
        // Glance ids are turned back into app widget ids, the keys used by widgetState and the
        // channel preferences. The widgets are then updated one after another.
        val widgetIds = glanceAppWidgetManager.getGlanceIds(
            PdfWidget::class.java
        ).map { glanceId ->
            glanceAppWidgetManager.getAppWidgetId(glanceId)
        }

        widgetIds.forEach { widgetId ->
            updateWidget(widgetId)
        }
    }

    suspend fun updateWidget(id: Int) {
        val store = loadChannel(id)
        // BookmarksView is set first and is then replaced by the result of either branch.
        updateAppWidget(id, BookmarksView)
        if (store != null) {
            updateNewsItems(id, store)
        } else {
            val state = buildStatusText()
            updateAppWidget(id, state)
        }
    }

    suspend fun updateNewsItems(id: Int, channelSelected: NewsTickerChannel) {
        updateAppWidget(id, BookmarksView)

        // The fetch gives either a SuccessResult with the parsed items or an ErrorResult; only
        // these two cases change the widget here.
        val result = ParseNewsTickerItems(urlHelper, channelSelected.link)()

        if (result is SuccessResult) {
            val newsTickerItems: List<NewsTickerItem> = result.data
            val widgetNewsItems: List<WidgetNewsItem> = newsTickerItems.map { newsTickerItem: NewsTickerItem ->
                val idHash = newsTickerItem.guid
                val title = newsTickerItem.title
                val category = newsTickerItem.category.trim()
                val pubDate = dateUtil.formatNewsTickerDate(newsTickerItem.pubDate) ?: ""
                val paidContentType = newsTickerItem.paidContentType
                // Types in this set count as listed. A missing set is treated as empty, so every
                // non-empty type then falls to the premium branch.
                val paidContentTypes: Set<String> = preferencesHelper.prefs
                    .getStringSet("PREMIUM_CONTENT_TYPES", null)
                    ?: emptySet()

                // Listed content types and items without a type share one icon; other types get the second one
                val icon: Int? = if (paidContentType.isNotEmpty()) {
                    // Example: a type found in the set with showFreeIcon false gets no icon, while
                    // an unlisted type with showPremiumIcon true gets ic_news_paid.
                    if (paidContentTypes.contains(paidContentType)) {
                        if (channelSelected.showFreeIcon) {
                            R.drawable.ic_news_flag
                        } else null
                    } else if (channelSelected.showPremiumIcon) {
                        R.drawable.ic_news_paid
                    } else null
                } else if (channelSelected.showFreeIcon) {
                    R.drawable.ic_news_flag
                } else null

                WidgetNewsItem(
                    guid = idHash,
                    title = title,
                    category = category,
                    date = pubDate,
                    paywallIcon = icon,
                )
            }
            Timber.d("h -> updateNewsItemsForWidget parseNewsTickerItems widgetNewsItems:$widgetNewsItems")
            // The header time is the moment of the fetch, formatted with the ticker's today
            // formatter and inserted into the date header string.
            val dateStr = dateUtil.dtfNewsTickerToday.value.format(ZonedDateTime.now())
            val state = ChannelState(
                currentChannel = channelSelected,
                newsItems = widgetNewsItems,
                lastUpdateTime = application.getString(R.string.newsticker_dialog_date_header, dateStr),
            )
            updateAppWidget(id, state)
        }

        if (result is ErrorResult) {
            val error = result.error
            Timber.e(error, "h -> updateNewsItemsForWidget parseNewsTickerItems error: ${error.message}")
            val dateStr = dateUtil.dtfNewsTickerToday.value.format(ZonedDateTime.now())
            // On error the channel title and fetch time are still shown, but with an empty list,
            // which hides the list in NewsListComposable.
            val state = ChannelState(
                currentChannel = channelSelected,
                newsItems = emptyList(),
                lastUpdateTime = application.getString(R.string.newsticker_dialog_date_header, dateStr),
            )
            updateAppWidget(id, state)
        }
    }
}
