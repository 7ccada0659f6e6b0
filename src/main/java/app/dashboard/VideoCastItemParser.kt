/*
 * Parses an RSS document into video items in one forward pass over pull-parser events. Fields are
 * gathered while inside an item element, and an item is emitted at its end tag. Namespace
 * processing is off, so prefixed names such as media:content are matched as literal tag names.
 */
package app.dashboard

import android.util.Xml
import app.model.VideoItem
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * The video cast widget's feed parser (VideoCastXmlLoader's ItemParser, declared nowhere): one [VideoItem] per RSS
 * item, with its title, its image (media:thumbnail's url) and its video (media:content's url, else the enclosure's).
 * Malformed XML throws XmlPullParserException, which the loader catches.
 */
class VideoCastItemParser {
    fun parse(xml: String): List<VideoItem> {
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(xml))
        val items = mutableListOf<VideoItem>()
        var title: String? = null
        var image: String? = null
        var video: String? = null
        var inItem = false
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                when (parser.name) {
                    "item" -> { inItem = true; title = null; image = null; video = null }
                    "title" -> if (inItem) title = parser.nextText().trim()
                    "media:thumbnail" -> if (inItem) image = parser.getAttributeValue(null, "url")
                    "media:content" -> if (inItem) video = parser.getAttributeValue(null, "url")
                    "enclosure" -> if (inItem && video == null) video = parser.getAttributeValue(null, "url")
                }
            } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "item") {
                inItem = false
                // An item is added even when all three fields are null.
                items += VideoItem(title, image, video)
            }
        }
        return items
    }
}
