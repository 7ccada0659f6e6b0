/*
 * Turns an XML string into a list of ErrorInfo objects, one per channel element, using a pull
 * parser that ignores namespaces. Parsing walks the events in order. A channel start tag clears
 * the instance fields, each recognised child tag fills one field, and the channel end tag copies
 * the fields into a new ErrorInfo. Tag names are compared case-insensitively and matched at any
 * depth, so the fields carry state from a channel's start tag to its end tag.
 */
package app.channels

import at.apa.pdfwlclient.data.livecontent.LiveContentChannel as ErrorInfo
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class ChannelXmlParser {
    /**
     * These per-channel accumulators live on the instance and are overwritten on every call, so
     * after parsing they still hold the last channel's values.
     */
    private var id: String = ""
    private var loginRequired: Boolean = false
    private var notAuthorizedUrl: String = ""
    private var description: String = ""
    private var loc: String = ""
    private var lastmod: String = ""
    private var reqAuthHeader: String= ""


    fun parseChannels(xml: String): ArrayList<ErrorInfo> {
        val channels = arrayListOf<ErrorInfo>()
        val factory = XmlPullParserFactory.newInstance()
        factory.isNamespaceAware = false
        val xpp = factory.newPullParser()
        xpp.setInput(xml.reader())
        var eventType = xpp.eventType

        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    when {
                        xpp.name.equals(ID_CHANNEL, true) -> {
                            this.id = ""
                            this.loginRequired = false
                            this.notAuthorizedUrl = ""
                            this.description = ""
                            this.loc = ""
                            this.lastmod = ""
                            this.reqAuthHeader = ""
                        }
                        // nextText returns the element's text and leaves the parser on that
                        // element's end tag, so the next() at the bottom of the loop moves past
                        // it. An element that contains child elements makes nextText throw
                        // XmlPullParserException.
                        xpp.name.equals(ID_ID, true) -> {
                            id = xpp.nextText()
                        }
                        // Only the tag's presence counts and its content is never read, so even
                        // <login_required>false</login_required> sets this to true.
                        xpp.name.equals(ID_LOGIN, true) -> {
                            loginRequired = true
                        }
                        xpp.name.equals(ID_AUTHURL, true) -> {
                            notAuthorizedUrl = xpp.nextText()
                        }
                        xpp.name.equals(ID_DESC, true) -> {
                            description = xpp.nextText()
                        }
                        xpp.name.equals(ID_LOC, true) -> {
                            loc = xpp.nextText()
                        }
                        xpp.name.equals(ID_LASTMOD, true) -> {
                            lastmod = xpp.nextText()
                        }
                        xpp.name.equals(ID_REQ, true) -> {
                            reqAuthHeader = xpp.nextText()
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    when {
                        // Children missing from a channel keep the reset defaults, and a repeated
                        // child keeps its last value. For example,
                        // <channel><id>a</id><login_required/></channel> yields ErrorInfo("a",
                        // true, "", "", "", "", "").
                        xpp.name.equals(ID_CHANNEL, true) -> {
                            channels.add(ErrorInfo(id, loginRequired, notAuthorizedUrl, description, loc, lastmod, reqAuthHeader))
                        }
                    }
                }
            }
            eventType = xpp.next()
        }

        // The list is empty when no channel end tag was seen.
        return channels
    }

    companion object {
        const val ID_CHANNEL = "channel"
        const val ID_ID = "id"
        const val ID_LOGIN = "login_required"
        const val ID_AUTHURL = "not_authorized_url"
        const val ID_DESC = "description"
        const val ID_LOC = "loc"
        const val ID_LASTMOD = "lastmod"
        const val ID_REQ = "req-auth-header"
    }
}
