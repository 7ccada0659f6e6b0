/*
 * Returns a lazy-list row lambda that shows the item at the given index as a button tagged with
 * the current channel's guid.
 */
package app.channel

import androidx.compose.runtime.Composable
import androidx.glance.appwidget.lazy.LazyItemScope

fun channelItemsContent(
        items: List<WidgetNewsItem>,
        state: ChannelState
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]

    NewsItemButton(state.currentChannel.guid, item)
}
