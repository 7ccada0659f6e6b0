/*
 * Renders a Glance app widget from a Sink state. WidgetContent picks the layout for the loading,
 * channel or initial state, and WidgetScreen puts the news list in a padded full-size column.
 * NewsItemButton wraps each news item in a clickable column that opens a deep link for that item.
 * The link's host is picked when the item is composed, and the link carries the channel id and the
 * item guid as query parameters.
 */
package app.channel

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.CircularProgressIndicator
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.text.Text
import at.apa.pdfwlclient.R

// Content shown while the widget is in the loading state (BookmarksView).
val channelStateContent: @Composable () -> Unit = { CircularProgressIndicator() }

@Composable
fun WidgetScreen(uiState: ChannelState, onUpdateWidget: () -> Unit) {
  Column(GlanceModifier.fillMaxSize().padding(8.dp)) {
    NewsListComposable(uiState, onUpdateWidget)
  }
}

@Composable
fun NewsItemButton(
  channelId: String,
  newsItem: WidgetNewsItem,
) {
  val context = LocalContext.current as Context
  // Picks the host prefix by a case-sensitive check of whether the feed URL contains the test
  // service host. The launch_intent_suffix string resource is appended to either prefix.
  val intentPackage = if ("https://feed.service.example".contains("test-service.example", false)) {
    "edition-test.example"
  } else {
    "edition.example"
  } + context.getString(R.string.launch_intent_suffix)
  val intentData = "https://$intentPackage?action=openNews&channelId=$channelId&feedItemId=${newsItem.guid}"
  val intent = Intent(Intent.ACTION_VIEW).apply {
    data = Uri.parse(intentData)
  }
  val clickAction = actionStartActivity(intent, actionParametersOf())
  Column(GlanceModifier.fillMaxWidth().clickable(clickAction)) {
    NewsItemComposable(newsItem)
  }
}

@Composable
fun WidgetContent(widgetUiState: Sink, onUpdateWidget: () -> Unit) {
  // All three states share this modifier, so the background and the 12 dp padding stay the same
  // whatever is shown.
  val modifier = GlanceModifier.fillMaxSize().background(ImageProvider(2131230843)).padding(12.dp)
  val alignment = Alignment.Center
  when (widgetUiState) {
    is BookmarksView -> Box(modifier, alignment) { channelStateContent() }
    is ChannelState -> Box(modifier) { WidgetScreen(widgetUiState, onUpdateWidget) }
    is InitialState -> Box(modifier, alignment) { Text(widgetUiState.initialText) }
    // Any state other than the three handled types throws.
    else -> throw NoWhenBranchMatchedException()
  }
}
