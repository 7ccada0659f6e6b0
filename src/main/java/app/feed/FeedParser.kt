/*
 * Turns an RSS podcast feed string into one ArticleInfo holding the channel title, description,
 * image URL, link and a PlaylistItem list. A pull-parser loop walks start and end tags, and three
 * local flags record whether it is inside channel, image or item; those flags decide which field a
 * tag's text lands in. Start tags fill the item or channel fields, an item's end tag turns them
 * into a PlaylistItem, and the channel's end tag prepends a header entry and builds the result.
 * The fields live on the instance, so their values persist from one call to the next.
 */
package app.feed

import android.text.Html
import at.apa.pdfwlclient.data.model.AudioPlayerObject as ArticleInfo
import at.apa.pdfwlclient.data.model.PlaylistItem
import java.io.IOException
import java.io.StringReader
import java.util.ArrayList
import java.util.UUID
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class FeedParser {
    /**
     * Set only when a closing channel tag is reached. Input without one leaves it unchanged, so a
     * fresh parser then returns null.
     */
    var channel: Any? = null
    /**
     * Never cleared: a second parseChannel on the same instance appends to the earlier entries,
     * and the header count then includes them.
     */
    val items = ArrayList<PlaylistItem>()
    /**
     * The channel-level fields are not reset per call, unlike the item fields, which are cleared
     * at each opening item tag.
     */
    var title = ""
    var link = ""
    var description = ""
    var url = ""
    var itemTitle = ""
    var itemSubtitle = ""
    var itemDescription = ""
    var itemContent = ""
    var itemDuration = ""
    var enclosureUrl = ""
    var itemGuid = ""

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseChannel(xml: String): ArticleInfo? {
        var inChannel = false
        var inImage = false
        var inItem = false

        val factory = XmlPullParserFactory.newInstance()
        // Without namespace handling, prefixed names arrive literally, so "content:encoded" and
        // the itunes tags match as plain strings whatever URI their prefix is bound to.
        factory.isNamespaceAware = false

        val parser = factory.newPullParser()
        parser.setInput(StringReader(xml))

        // nextText leaves the parser on the element's END_TAG, and the next() below steps past it.
        // The END_TAG branch therefore only sees elements whose text is never read: item, channel
        // and image.
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    if (parser.name.equals("item", ignoreCase = true)) {
                        // Cleared at every item start, so a tag missing from one item does not
                        // inherit the previous item's value.
                        itemTitle = ""
                        itemSubtitle = ""
                        itemDescription = ""
                        itemContent = ""
                        itemDuration = ""
                        enclosureUrl = ""
                        itemGuid = ""

                        inItem = true
                    } else if (parser.name.equals("channel", ignoreCase = true)) {
                        inChannel = true
                    } else if (parser.name.equals("image", ignoreCase = true)) {
                        inImage = true
                    } else if (parser.name.equals("title", ignoreCase = true)) {
                        // Items sit inside the channel, where both flags are true, so inItem is
                        // tested first to keep item titles out of the channel title.
                        if (inItem) {
                            // Html.fromHtml with flags 0 decodes entities and strips markup from
                            // titles, while descriptions below keep their raw HTML.
                            itemTitle = Html.fromHtml(parser.nextText(), 0).toString()
                        } else if (inChannel) {
                            title = Html.fromHtml(parser.nextText(), 0).toString()
                        }
                    } else if (parser.name.equals("description", ignoreCase = true)) {
                        if (inItem) {
                            itemDescription = parser.nextText()
                        } else if (inChannel) {
                            description = parser.nextText()
                        }
                    } else if (parser.name.equals("content:encoded", ignoreCase = true)) {
                        if (inItem) {
                            itemContent = parser.nextText()
                        }
                    } else if (parser.name.equals("itunes:subtitle", ignoreCase = true)) {
                        if (inItem) {
                            itemSubtitle = parser.nextText()
                        }
                    } else if (parser.name.equals("itunes:duration", ignoreCase = true)) {
                        if (inItem) {
                            // Clock forms are folded as base-60 digits, each part cut to its first
                            // two characters. "1:02:03" gives 1, then 62, then 62*60+3=3723, and
                            // "5.30" gives 330. Trailing empty parts are dropped, so "1:30:" gives
                            // 90. A plain number is normalized ("0042" becomes "42"), and other
                            // text gives an empty string. A non-numeric or empty clock part makes
                            // parseInt throw NumberFormatException out of parseChannel.
                            itemDuration = parser.nextText()?.let { itunesDuration ->
                                when {
                                    itunesDuration.contains(":") -> itunesDuration
                                            .split(":".toRegex())
                                            .dropLastWhile { it.isEmpty() }
                                            .toTypedArray()
                                            .fold(0) { s, part ->
                                                s * 60 + Integer.parseInt(part.take(2))
                                            }
                                            .toString()
                                    itunesDuration.contains(".") -> itunesDuration
                                            .split("\\.".toRegex())
                                            .dropLastWhile { it.isEmpty() }
                                            .toTypedArray()
                                            .fold(0) { s, part ->
                                                s * 60 + Integer.parseInt(part.take(2))
                                            }
                                            .toString()
                                    else -> itunesDuration.toLongOrNull()?.toString() ?: ""
                                }
                            } ?: ""
                        }
                    } else if (parser.name.equals("enclosure", ignoreCase = true)) {
                        if (inItem) {
                            // The address is read from the url attribute, not from element text,
                            // and an absent attribute becomes an empty string.
                            enclosureUrl = parser.getAttributeValue(null, "url") ?: ""
                        }
                    } else if (parser.name.equals("url", ignoreCase = true)) {
                        // Only a url inside image counts, so url elements elsewhere are ignored.
                        if (inImage) {
                            url = parser.nextText()
                        }
                    } else if (parser.name.equals("link", ignoreCase = true)) {
                        // Item-level links are skipped, so only the channel's own link is kept.
                        if (inChannel && !inItem) {
                            link = parser.nextText()
                        }
                    } else if (parser.name.equals("guid", ignoreCase = true)) {
                        if (inItem) {
                            itemGuid = parser.nextText()
                        }
                    }
                }

                XmlPullParser.END_TAG -> {
                    if (parser.name.equals("item", ignoreCase = true)) {
                        val item = PlaylistItem(itemTitle, false)

                        // Use content:encoded over description if it is present
                        item.lead = if (itemContent.isNotEmpty()) {
                            // The subtitle text is cut out of the content before trimming. With an
                            // empty subtitle, the replace leaves the content unchanged.
                            itemContent.replace(itemSubtitle, "").trim()
                        } else {
                            itemDescription
                        }

                        // The duration in seconds.
                        item.duration = itemDuration

                        // The audio URL is kept in the text slot.
                        item.text = enclosureUrl

                        // A missing guid gets a random UUID, so that item's id differs on every
                        // parse of the same feed.
                        item.id = if (itemGuid.isEmpty()) UUID.randomUUID().toString() else itemGuid
                        items.add(item)
                        inItem = false
                    } else if (parser.name.equals("channel", ignoreCase = true)) {
                        // The count is taken before the header is inserted. A feed with 3 items
                        // yields a header titled "3" and a list of 4.
                        val itemCount = items.size.toString()
                        val item = PlaylistItem(itemCount, true)
                        items.add(0, item)
                        inChannel = false

                        // Built only here, so the result reflects the title, description, url and
                        // link read before the channel closed.
                        this.channel = ArticleInfo(title, description, url, items, link)
                    } else if (parser.name.equals("image", ignoreCase = true)) {
                        inImage = false
                    }
                }
            }
            parser.next()
        }

        // Returns whatever channel holds, which on a reused instance may be the result of an
        // earlier call.
        return channel as ArticleInfo?
    }
}
