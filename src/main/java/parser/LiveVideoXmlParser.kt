/*
 * Walks the XML once with a pull parser and collects each item's child elements into a map keyed
 * by tag name. At the item's end tag it builds one LiveVideoItem from that map, so items come out
 * in document order.
 */
package parser

import android.util.Xml
import app.livevideo.LiveVideoItem
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader
import java.time.ZonedDateTime

/**
 * The live video widget's feed parser (LiveVideoLoader's, declared nowhere): one [LiveVideoItem] per RSS item, with
 * its guid (the player opens the stream by it), title, stream (media:content's url, else the link), image
 * (media:thumbnail's url), whether it is on air (mps:online) and its planned start and end (mps:plannedOnline,
 * mps:plannedOffline, ISO-8601; absent or empty: null). Malformed XML throws XmlPullParserException, which the
 * loader catches.
 */
class LiveVideoXmlParser {
    fun parse(xml: String): List<LiveVideoItem> {
        val parser = Xml.newPullParser()
        // With namespaces off, element names keep their prefixes, so the map keys read
        // "media:content" and "mps:online" as written.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(xml))
        val items = mutableListOf<LiveVideoItem>()
        var fields = mutableMapOf<String, String>()
        var inItem = false
        // next() runs before the first check, so the START_DOCUMENT event is never examined.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "item") {
                inItem = true
                // A new map per item, so a field missing from one item is not filled from the item
                // before.
                fields = mutableMapOf()
            } else if (parser.eventType == XmlPullParser.START_TAG && inItem) {
                // Media elements give their value in the url attribute, other elements in their
                // text. A media:content without url stores "", which still beats the link for
                // videoUrl, because ?: only replaces null.
                when (val name = parser.name) {
                    "media:thumbnail", "media:content" -> fields[name] = parser.getAttributeValue(null, "url") ?: ""
                    else -> fields[name] = parser.nextText().trim()
                }
            } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "item") {
                inItem = false
                // isOnline is true only for "true" in any letter case; a missing mps:online gives
                // false. A non-empty planned date must be a full zoned ISO-8601 value, or
                // ZonedDateTime.parse throws DateTimeParseException out of parse.
                items += LiveVideoItem(
                    guid = fields["guid"] ?: "",
                    videoTitle = fields["title"],
                    videoUrl = fields["media:content"] ?: fields["link"],
                    thumbnailUrl = fields["media:thumbnail"],
                    isOnline = fields["mps:online"].toBoolean(),
                    plannedOnlineDate = fields["mps:plannedOnline"]?.takeIf { it.isNotEmpty() }?.let(ZonedDateTime::parse),
                    plannedOfflineDate = fields["mps:plannedOffline"]?.takeIf { it.isNotEmpty() }?.let(ZonedDateTime::parse),
                )
            }
        }
        return items
    }
}
