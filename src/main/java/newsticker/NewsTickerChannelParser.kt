/*
 * Walks the channel list once with a pull parser and keeps the current item's fields in local
 * variables. Each item start tag clears them and the tags inside fill them. The item's end tag
 * turns them into one NewsTickerChannel, so channels come out in document order.
 */
package newsticker

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.StringReader

/**
 * Reads the news ticker's channel list, an RSS document with one item per channel: guid, title,
 * link (the channel's own feed, which rss.RssParser reads), mps:authHeaderType and the
 * mps:showPremiumIcon / mps:showFreeIcon flags. A channel's news items come from its own feed, so
 * its item and ad lists start empty.
 */
class NewsTickerChannelParser {

    fun parse(doc: String): List<NewsTickerChannel> {
        val channels = ArrayList<NewsTickerChannel>()
        val factory = XmlPullParserFactory.newInstance()
        // Prefixed names such as "mps:showFreeIcon" arrive as literal names, as in rss.RssParser.
        factory.isNamespaceAware = false
        val xpp = factory.newPullParser()
        xpp.setInput(StringReader(doc))

        var inItem = false
        var guid = ""
        var title = ""
        var link = ""
        var authHeaderType: String? = null
        var showPremiumIcon = false
        var showFreeIcon = false
        var eventType = xpp.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                when {
                    // Resetting every field at each item start means a tag missing from one item
                    // never carries a value over from the item before.
                    xpp.name.equals("item", true) -> {
                        guid = ""; title = ""; link = ""; authHeaderType = null
                        showPremiumIcon = false; showFreeIcon = false
                        inItem = true
                    }
                    // Tags outside an item, such as the channel's own title and link, are skipped.
                    // This branch must stay after the item check and before the field checks.
                    !inItem -> {}
                    // nextText reads the element's text and leaves the parser on its end tag,
                    // which the next() at the loop's end steps past.
                    xpp.name.equals("guid", true) -> guid = xpp.nextText()
                    xpp.name.equals("title", true) -> title = xpp.nextText()
                    xpp.name.equals("link", true) -> link = xpp.nextText()
                    // An empty mps:authHeaderType becomes null, the same as an absent one.
                    xpp.name.equals("mps:authHeaderType", true) -> authHeaderType = xpp.nextText().ifEmpty { null }
                    // toBoolean is true only for "true" in any letter case. After trim, " TRUE "
                    // gives true, while "1" or "yes" gives false.
                    xpp.name.equals("mps:showPremiumIcon", true) -> showPremiumIcon = xpp.nextText().trim().toBoolean()
                    xpp.name.equals("mps:showFreeIcon", true) -> showFreeIcon = xpp.nextText().trim().toBoolean()
                }
            } else if (eventType == XmlPullParser.END_TAG && xpp.name.equals("item", true)) {
                channels.add(NewsTickerChannel(guid, title, link, authHeaderType, showPremiumIcon, showFreeIcon, emptyList(), emptyList()))
                inItem = false
            }
            eventType = xpp.next()
        }
        return channels
    }
}
