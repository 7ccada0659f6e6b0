/*
 * Renders the widget body for a loaded channel. A header row holds the channel title, the last
 * update time and a tappable image that calls onClick. Below it is a scrolling list of the
 * channel's news entries, each built by channelItemsContent from the item list and the whole
 * state.
 */
package app.channel

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.clickable
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

@Composable
fun ColumnScope.NewsListComposable(newsGroup: ChannelState, onClick: () -> Unit) {
    Row(
        modifier = GlanceModifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weighted so the title fills the space left by the time text and the image, which keep
        // their natural widths.
        Text(
            text = newsGroup.currentChannel.title,
            modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
            style = TextStyle(color = ColorProvider(2131099697), fontSize = 20.sp),
        )
        Text(
            text = newsGroup.lastUpdateTime,
            style = TextStyle(color = ColorProvider(2131099700), fontSize = 14.sp),
        )
        Spacer(GlanceModifier.width(8.dp))
        // Only this image is clickable; the title and the time in the header do not react to taps.
        Image(
            provider = ImageProvider(2131231256),
            contentDescription = null,
            modifier = GlanceModifier.clickable(onClick),
            contentScale = ContentScale.Crop,
            colorFilter = ColorFilter.tint(ColorProvider(2131099705)),
        )
    }
    Spacer(GlanceModifier.height(8.dp))
    // With no news items the list is left out entirely, so only the header and the gap below it
    // are shown.
    if (newsGroup.newsItems.isNotEmpty()) {
        // defaultWeight makes the list take the remaining height of the parent column.
        LazyColumn(
            modifier = GlanceModifier.defaultWeight().fillMaxWidth().background(ImageProvider(2131230845)),
        ) {
            // Each item is a clickable Column (NewsItemButton), because NewsItemComposable needs a
            // ColumnScope receiver.
            items(newsGroup.newsItems.size, itemContent = channelItemsContent(newsGroup.newsItems, newsGroup))
        }
    }
}
