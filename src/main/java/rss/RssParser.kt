/*
 * Turns an RSS document held in a string into a list of NewsTickerItem objects, using one forward
 * pass of an XML pull parser. While inside an item, element values are collected into the class's
 * public fields. Each closing item tag turns the current field values into one NewsTickerItem.
 * These fields are shared state, so after a call they hold the last item's values, and two parses
 * running on one instance would overwrite each other.
 */
package rss

import android.text.Html
import newsticker.NewsTickerItem
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class RssParser {

    /**
     * These fields buffer the item being read, and parseItems resets all of them at each opening
     * item tag.
     */
    var guid : String = ""
    var title : String = ""
    var link : String = ""
    var description : String = ""
    var category : String = ""
    var pubDate : String = ""
    var imageUrl : String = ""
    var layoutType = 0
    var contentType : Any? = null

    fun parseItems(doc:String):ArrayList<NewsTickerItem>{

        val items = ArrayList<NewsTickerItem>()

        val factory = XmlPullParserFactory.newInstance()
        factory.isNamespaceAware = false
        val xpp = factory.newPullParser()

        xpp.setInput(StringReader(doc))

        var eventType : Int = xpp.eventType
        // This flag keeps the channel's own title, link and description from landing in item
        // fields; it is set when an item opens and cleared when it closes.
        var inItem = false

        while(eventType != XmlPullParser.END_DOCUMENT){

            when(eventType){
                XmlPullParser.START_TAG -> {
                    if(xpp.name.equals("item", true)) {
                        guid = ""
                        title = ""
                        link = ""
                        description = ""
                        category = ""
                        pubDate = ""
                        imageUrl = ""
                        // It starts as an empty string so the String cast at the item's end still
                        // succeeds when the item has no paid-content-type element.
                        contentType = ""
                        // A value of -1 marks an item with no usable layout type.
                        layoutType = -1
                        inItem = true
                    }else
                    if(xpp.name.equals("channel", true)){
                    }else
                    if(xpp.name.equals("title", true)){
                        // Html.fromHtml decodes entities and strips markup, so the stored title
                        // and description are plain text.
                        if(inItem)title = Html.fromHtml(xpp.nextText(), 0).toString()
                    }else
                    if(xpp.name.equals("description", true)){
                        if(inItem)description = Html.fromHtml(xpp.nextText(), 0).toString()
                    }else
                    if(xpp.name.equals("link", true)){
                        if(inItem)link = xpp.nextText()
                    }else
                    if(xpp.name.equals("category", true)){
                        if(inItem)category = xpp.nextText()
                    }else
                    if(xpp.name.equals("pubDate", true)){
                        if(inItem)pubDate = xpp.nextText()
                    }else
                    if(xpp.name.equals("mps:paid-content-type", true)){
                        if(inItem)contentType = xpp.nextText()
                    }else
                    if(xpp.name.equals("guid", true)){
                        if(inItem)guid = xpp.nextText()
                    }else
                    if(xpp.name.equals("mps:layoutType", true)){
                        // A non-numeric value such as "abc" falls back to -1.
                        if(inItem)layoutType = xpp.nextText()?.toIntOrNull() ?: -1
                    }else
                    if(xpp.name.equals("media:thumbnail", true)){
                        // A thumbnail and a content element both write the URL, so whichever comes
                        // later in the item wins.
                        if(inItem)imageUrl = xpp.getAttributeValue(null, "url")
                    }else
                    if(xpp.name.equals("media:content", true)){
                        if(inItem)imageUrl = xpp.getAttributeValue(null, "url")
                    }else
                    if(xpp.name.equals("enclosure", true)){
                        // an enclosure only supplies the image when no other image was found
                        if(inItem && imageUrl.isEmpty())imageUrl = xpp.getAttributeValue(null, "url") ?: ""
                    }
                }
                XmlPullParser.END_TAG -> {
                    if(xpp.name.equals("item", true)){
                        items.add(NewsTickerItem(layoutType, title, link, description, category, pubDate, imageUrl, contentType as String, guid))
                        inItem = false
                    }else
                    if(xpp.name.equals("channel", true)){
                    }
                }
                else -> {}
            }
            // After nextText() the parser already sits on that element's end tag, so this call
            // steps past it without the END_TAG branch seeing it.
            eventType = xpp.next();
        }

        return items
    }
}
