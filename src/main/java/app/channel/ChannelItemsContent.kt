package app.channel

import androidx.compose.runtime.Composable
import lazylist.ItemNode

/**
 * Builds an item renderer that reads items by index, so index must be within items.
 */
fun channelItemsContent(
        items: List<BookmarksAdapter>,
        state: ChannelState
): @Composable ItemNode.(Int) -> Unit = { index ->
    val item = items[index]

    ChannelScreen(state.currentChannel.guid, item)
}
