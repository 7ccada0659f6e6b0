/*
 * Draws one news entry for the Glance widget: a title of up to two lines sits above a row with an
 * optional paywall icon, the category and the date. A gap follows before the next entry. The
 * ColumnScope receiver means it must be called inside a Glance column.
 */
package app.channel

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import at.apa.pdfwlclient.R

@Composable
fun ColumnScope.NewsItemComposable(newsItem: WidgetNewsItem) {
    // Full width with 8dp padding, so the title and the row below it share the same inset.
    Column(modifier = GlanceModifier.fillMaxWidth().padding(8.dp)) {
        Text(
            text = newsItem.title,
            style = TextStyle(color = ColorProvider(R.color.widgetTextPrimary), fontSize = 16.sp),
            maxLines = 2,
        )
        Spacer(GlanceModifier.height(4.dp))
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val icon = newsItem.paywallIcon
            // The icon and its trailing 6dp gap appear together only when an icon id is set;
            // without one, the category starts at the left edge.
            if (icon != null) {
                Image(
                    provider = ImageProvider(icon.toInt()),
                    contentDescription = null,
                    modifier = GlanceModifier.width(14.dp).height(14.dp),
                    contentScale = ContentScale.Crop,
                    colorFilter = ColorFilter.tint(ColorProvider(R.color.widgetBadgeIcon)),
                )
                Spacer(GlanceModifier.width(6.dp))
            }
            // defaultWeight lets the category take whatever width the date leaves, which pushes
            // the date to the right end of the row.
            Text(
                text = newsItem.category,
                modifier = GlanceModifier.defaultWeight(),
                style = TextStyle(color = ColorProvider(R.color.widgetTextSecondary)),
            )
            Spacer(GlanceModifier.width(6.dp))
            // A null date shows as empty text, so the row keeps the same layout.
            Text(
                text = newsItem.date ?: "",
                style = TextStyle(color = ColorProvider(R.color.widgetTextLabel)),
            )
        }
    }
    Spacer(GlanceModifier.height(8.dp))
}
