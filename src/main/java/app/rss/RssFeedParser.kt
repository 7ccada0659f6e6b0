/*
 * Turns an RSS document held in a string into RssArticle objects using a pull parser. parseFeed
 * walks the events once. Start tags fill the shared fields map and categories list for the current
 * item, and text events build up the description. Each closing item tag copies what was gathered
 * into a new RssArticle and resets it for the next item. extractImageUrl supplies fallback images
 * found in description and content HTML. Because the three collections are instance state, two
 * parseFeed calls running at once on one instance would mix their items' fields.
 */
package app.rss

import java.io.IOException
import java.io.StringReader
import java.util.regex.Pattern
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * The RSS widget's feed parser, out of the R8 merge app.dispatch5.ConfigHolder (its parseFeed and
 * extractImageUrl, whose holder slots were the article list, the item's fields and its categories).
 * Each article gets its own copy of the categories (the holder's list was cleared after each item),
 * and an image found in the description is kept.
 */
class RssFeedParser {
    /**
     * parseFeed returns this same list, not a copy.
     */
    private val articles = ArrayList<RssArticle>()
    /**
     * Keys are title, link, image and so on. Only channelTitle survives from one item to the next.
     */
    private val fields = HashMap<String, String?>()
    /**
     * Copied into each article and then cleared.
     */
    private val categories = ArrayList<String>()

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseFeed(s: String): ArrayList<RssArticle> {
        val factory = XmlPullParserFactory.newInstance()
        // With namespaces off, prefixed tags such as dc:creator and content:encoded arrive as
        // plain names that include the prefix, which is how the branches below match them.
        factory.isNamespaceAware = false
        val parser = factory.newPullParser()
        parser.setInput(StringReader(s))
        var inItem = false
        var inDescription = false
        var inImage = false
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    // Names are compared ignoring case, so Item or ITEM match too.
                    if (parser.name.equals("item", true)) {
                        inItem = true
                    } else if (parser.name.equals("image", true)) {
                        inImage = true
                    } else if (parser.name.equals("title", true)) {
                        // A title inside <image> is ignored. A title outside any item is taken as
                        // the channel title.
                        if (inItem && !inImage) {
                            // nextText returns an empty string for an empty element. It throws
                            // XmlPullParserException if the element holds a child tag, and that
                            // exception leaves parseFeed through its @Throws.
                            fields["title"] = parser.nextText()
                        } else if (!inItem && !inImage) {
                            fields["channelTitle"] = parser.nextText()
                        }
                    } else if (parser.name.equals("guid", true)) {
                        if (inItem) {
                            fields["guid"] = parser.nextText()
                        }
                    } else if (parser.name.equals("link", true)) {
                        if (inItem) {
                            fields["link"] = parser.nextText()
                        }
                    } else if (parser.name.equals("dc:creator", true) || parser.name.equals("author", true)) {
                        if (inItem) {
                            // dc:creator and author share one slot, so whichever comes last in the
                            // item wins.
                            fields["author"] = parser.nextText()
                        }
                    } else if (parser.name.equals("category", true)) {
                        if (inItem) {
                            // Categories are added in document order. For tags x then y, the
                            // article's category is x.
                            categories.add(parser.nextText())
                        }
                    } else if (parser.name.equals("description", true)) {
                        if (inItem) {
                            // Only a flag is set; the text is gathered by the TEXT branch until
                            // the description's end tag.
                            inDescription = true
                        }
                    } else if (parser.name.equals("content:encoded", true)) {
                        // An image taken from the first <img> in the content is only a fallback.
                        // The media and enclosure tags below overwrite the image whenever they
                        // appear in the item.
                        if (inItem) {
                            val text = parser.nextText()
                            if (fields["image"] == null) {
                                val imageUrl = extractImageUrl(text)
                                if (imageUrl != null) {
                                    fields["image"] = imageUrl
                                }
                            }
                            fields["content"] = text
                        }
                    } else if (parser.name.equals("pubDate", true)) {
                        // Stored even outside an item, unlike the other fields.
                        fields["pubDate"] = parser.nextText()
                    } else if (parser.name.equals("media:thumbnails", true)) {
                        if (inItem) {
                            fields["image"] = parser.getAttributeValue(null, "url")
                        }
                    } else if (parser.name.equals("media:content", true)) {
                        if (inItem) {
                            fields["image"] = parser.getAttributeValue(null, "url")
                        }
                    } else if (parser.name.equals("enclosure", true)) {
                        if (inItem) {
                            // Media and enclosure tags overwrite each other, so the last one in
                            // the item wins.
                            fields["image"] = parser.getAttributeValue(null, "url")
                        }
                    } else if (parser.name.equals("mps:paid-content-type", true)) {
                        if (inItem) {
                            fields["paidContentType"] = parser.nextText()
                        }
                    }
                }
                // nextText leaves the parser on the matching end tag, and the parser.next() below
                // then skips it. Only tags read without nextText (item, image, description) reach
                // this branch.
                XmlPullParser.END_TAG -> {
                    if (parser.name.equals("item", true)) {
                        // link falls back to an empty string because url is non-null. Example: an
                        // item with title A, no link and categories x, y gives title A, url "",
                        // categories [x, y].
                        articles.add(
                            RssArticle(
                                fields["title"],
                                fields["author"],
                                fields["link"] ?: "",
                                fields["pubDate"],
                                fields["description"],
                                fields["content"],
                                fields["image"],
                                fields["channelTitle"],
                                fields["guid"],
                                categories.toList(),
                                fields["paidContentType"]
                            )
                        )
                        // keys is a live view of the map, so retainAll removes every other entry.
                        // The next item starts empty apart from the channel title.
                        fields.keys.retainAll(listOf("channelTitle"))
                        // The article already holds its own copy from toList.
                        categories.clear()
                        inItem = false
                    } else if (parser.name.equals("image", true)) {
                        inImage = false
                    } else if (parser.name.equals("description", true) && inItem) {
                        inDescription = false
                    }
                }
                // Description text can arrive as several TEXT events, so the pieces are appended
                // rather than replaced.
                XmlPullParser.TEXT -> {
                    if (inDescription) {
                        val desc = fields["description"] ?: ""
                        // Example: pieces "Hello " and "world" give "Hello world".
                        fields["description"] = desc + parser.text
                        if (fields["image"] == null) {
                            // Each piece is searched on its own. A miss stores null, leaving the
                            // slot open for the next piece.
                            fields["image"] = extractImageUrl(parser.text)
                        }
                    }
                }
            }
            parser.next()
        }
        return articles
    }

    /**
     * Both patterns are compiled on each call and are case-sensitive, so IMG or SRC do not match.
     * Example: <p><img class="x" src="pic.jpg"/></p> yields pic.jpg.
     */
    fun extractImageUrl(htmlContent: String): String? {
        // Only double-quoted src values match. The lazy group stops at the first closing
        // quote, so `<img alt="" src="a.png">` yields "a.png".
        val imageSrcPattern = Pattern.compile("src\\s*=\\s*\"(.+?)\"")
        // The tag must have a space after "img" and must sit on one line, because "." does not
        // match line breaks here. This returns null when no tag or no src is found.
        val imageTagPattern = Pattern.compile("(<img .*?>)")
        var imageUrl: String? = null

        // Find the first <img> in the html and extract its image url
        val imageTagMatcher = imageTagPattern.matcher(htmlContent)
        // Only the first img tag is examined. If it has no double-quoted src, null comes back even
        // when a later tag has one.
        if (imageTagMatcher.find()) {

            var imgHtml: String? = imageTagMatcher.group(1)

            if (imgHtml != null) {
                val imageSrcMatcher = imageSrcPattern.matcher(imgHtml)
                if (imageSrcMatcher.find()) {
                    imageUrl = imageSrcMatcher.group(1)
                }
            }
        }
        return imageUrl
    }
}
