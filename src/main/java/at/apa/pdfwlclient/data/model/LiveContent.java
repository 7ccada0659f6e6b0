/*
 * Parses a downloaded live content XML document into a list of LiveContentChannel objects.
 * parseLiveContentXml first writes the bytes to a file in the app's files directory, then runs a
 * namespace-aware SAX parse over that file with this object as content handler. During the parse,
 * startElement clears the text buffer and opens a channel, characters accumulates text, and
 * endElement copies that text into the open channel or, at the end of a channel, appends the
 * channel to the list. Callers read the result from getLiveContentChannels after
 * parseLiveContentXml returns; because all state lives in fields, one instance serves one parse at
 * a time.
 */
package at.apa.pdfwlclient.data.model;

import android.content.Context;
import android.graphics.Color;

import at.apa.pdfwlclient.util.IssueStorage;

import java.io.File;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import timber.log.Timber;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class LiveContent extends DefaultHandler implements Serializable {

    private static final long serialVersionUID = 8615180008567946404L;

    public static final String kLiveContentElementName = "live_content";
    public static final String kChannelElementName = "channel";
    public static final String kDescriptionElementName = "description";
    public static final String kIdElementName = "id";
    public static final String kFontColorElementName = "font_color";
    public static final String kFontTypeElementName = "font_type";
    public static final String kFontSizeElementName = "font_size";
    public static final String kBackgroundColorLowElementName = "background_color_low";
    public static final String kBackgroundColorHighElementName = "background_color_high";

    public static final String kLocElementName = "loc";
    public static final String kLastModElementName = "lastmod";
    public static final String kUrlElementName = "url";
    public static final String kSourceElementName = "source";
    public static final String kTitleElementName = "title";

    public static final String kLoginRequiredElementName = "login_required";
    public static final String kLoginRequiredFallbackUrlElementName = "not_authorized_url";

    public static final String TAG = LiveContent.class.getName();

    /**
     * Text of the element being read; startElement resets it to an empty string and characters
     * fills it, so at an end tag it holds only the text read since the most recent start tag.
     */
    private String currentValue;

    /**
     * Replaced by a new list when the live_content element starts, so a second document parsed
     * with this object yields a fresh list rather than appending to the old one.
     */
    private ArrayList<LiveContentChannel> liveContentChannels = new ArrayList<>();

    /**
     * The channel being built; non-null only between a channel start tag and its end tag.
     */
    private LiveContentChannel liveContentChannel = null;

    private SAXParseException parserError = null;

    /**
     * Returns the list itself, not a copy; it holds only the channels whose end tag was reached
     * before parsing stopped.
     */
    public ArrayList<LiveContentChannel> getLiveContentChannels() {
        return liveContentChannels;
    }

    public void parseLiveContentXml(Context ctx, IssueStorage issueStorage, ByteBuffer content, String xmlFileURL){

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Needed because the handlers match on localName, which a parser that is not
            // namespace-aware may leave empty.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();  // Create a JAXP SAXParser
            XMLReader reader = parser.getXMLReader(); // Get an XML reader object
            Timber.d("URL for XML file " + xmlFileURL);
            // Keeps the part after the last slash as the local file name, so a/b/live.xml gives
            // live.xml; with no slash, lastIndexOf returns -1 and the whole string is used.
            String fileString = xmlFileURL.substring(xmlFileURL.lastIndexOf('/') + 1, xmlFileURL.length());
            File liveContentFile = new File(ctx.getFilesDir() + File.separator + fileString);

            // The bytes go to disk before parsing; the parser reads from the file's URI, not from
            // the buffer.
            issueStorage.writeToFile(content, liveContentFile, false);
            if (liveContentFile.exists()) {
                // Do not resolve external entities from the downloaded document
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setContentHandler(this);
                // Callbacks on this object fill liveContentChannels; an exception thrown by a
                // handler, such as for a bad color or number, ends the parse and lands in the
                // catch below.
                reader.parse(liveContentFile.toURI().toString());
            } else {
                Timber.w("No Metadata about the Live Content available!");
            }

        } catch (Exception e) {
            // Any failure, whether in writing the file, setting up the parser or running a
            // handler, is only logged here; the method returns normally and keeps the channels
            // collected so far.
            String errorText = "Error parsing XML file " + xmlFileURL + ". " + e.getMessage();
            Timber.e(errorText, e);
            parserError = null;
        }
    }

    /**
     * Appends each chunk; the parser may split one text node across calls.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        currentValue += new String(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        // Only logs: one message when no channel was collected, another when the first channel has
        // no loc URL. The list itself is left unchanged.
        if (liveContentChannels.isEmpty()) {
            Timber.d("setLiveContentEnabled(false): LiveContent - liveContentChannels.isEmpty()");
        } else //noinspection ConstantConditions
            if (!liveContentChannels.isEmpty() && liveContentChannels.get(0).getUrl() == null) {
            Timber.d("setLiveContentEnabled(false): LiveContent - liveContentChannels.get(0).getUrl()!=null");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // A channel is added only at its end tag, so a channel cut off by a parse error never
        // reaches the list.
        if (localName.equals(kChannelElementName)) {
            if (liveContentChannel != null) {
                liveContentChannels.add(liveContentChannel);
            }
            liveContentChannel = null;
        } else if (localName.equals(kDescriptionElementName)) {
            // This branch and the ones after it assume the element sits inside a channel, where
            // startElement has set liveContentChannel.
            liveContentChannel.setDescription(currentValue);
        } else if (localName.equals(kIdElementName)) {
            liveContentChannel.setId(currentValue);
        } else if (localName.equals(kFontColorElementName)) {
            // The text is expected without a leading hash: FF0000 becomes #FF0000, which
            // Color.parseColor turns into the int 0xFFFF0000. An unknown format throws
            // IllegalArgumentException.
            liveContentChannel.setLayoutFontColor(Color.parseColor("#" + currentValue));
        } else if (localName.equals(kFontTypeElementName)) {
            liveContentChannel.setLayoutFontType(currentValue);
        } else if (localName.equals(kFontSizeElementName)) {
            // Non-numeric text throws NumberFormatException, which stops the parse.
            liveContentChannel.setLayoutFontSize(Integer.parseInt(currentValue));
        } else if (localName.equals(kBackgroundColorLowElementName)) {
            liveContentChannel.setLayoutBackgroundColorNormal(Color.parseColor("#" + currentValue));
        } else if (localName.equals(kBackgroundColorHighElementName)) {
            liveContentChannel.setLayoutBackgroundColorHighlighted(Color.parseColor("#" + currentValue));
        } else if (localName.equals(kLocElementName)) {
            liveContentChannel.setUrl(currentValue);
        } else if (localName.equals(kLastModElementName)) {
            // java.sql.Date.valueOf needs year-month-day text and throws IllegalArgumentException
            // otherwise; the result is stored as a java.util.Date.
            liveContentChannel.setLastModified(Date.valueOf(currentValue));
        } else if (localName.equals(kLoginRequiredElementName)) {
            // The element's presence alone sets the flag; its text is ignored.
            liveContentChannel.setLoginrequired(true);
        } else if (localName.equals(kLoginRequiredFallbackUrlElementName)) {
            liveContentChannel.setNotAuthorizedUrl(currentValue);
        }
    }

    @Override
    public void error(SAXParseException exception) {
        // Logs the position of the problem, then keeps the exception in parserError.
        String errorText = "Error parsing page.xml in line " + exception.getLineNumber()
                + " column " + exception.getColumnNumber() + ": " + exception.getMessage();
        Timber.e(errorText);
        parserError = exception;
    }


    @Override
    public void startDocument() {
        // Clears any channel left open by an earlier parse.
        liveContentChannel = null;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attr) {
        currentValue = "";
        if (localName.equals(kLiveContentElementName)) {
            liveContentChannels = new ArrayList<>();
        } else if (localName.equals(kChannelElementName)) {
            liveContentChannel = new LiveContentChannel();
        }
    }
}
