/*
 * Holds one described change for an app version update: a header and text, their English variants,
 * and an image value, all strings. The XML annotations bind each field to a child element of
 * change. Change$$TypeAdapter reads and writes those same element names through the setters and
 * getters.
 */
package at.apa.pdfwlclient.data.model.version;

import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * POJO having information on App version changes after an update occurred.
 */
@Xml(name = "change")
public class Change {

    /**
     * Each annotation name must match a key registered in Change$$TypeAdapter, or parsing handles
     * that element as unknown.
     */
    @PropertyElement(name = "header")
    private String header;
    @PropertyElement(name = "header_en")
    private String headerEnglish;
    @PropertyElement(name = "image")
    private String image;
    @PropertyElement(name = "text")
    private String text;
    @PropertyElement(name = "text_en")
    private String textEnglish;

    public String getHeader() {
        return header;
    }

    public String getHeaderEnglish() {
        return headerEnglish;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getTextEnglish() {
        return textEnglish;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setHeaderEnglish(String headerEnglish) {
        this.headerEnglish = headerEnglish;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextEnglish(String textEnglish) {
        this.textEnglish = textEnglish;
    }

    @Override
    public String toString() {
        // Prints header first and image last, which differs from the element order the adapter
        // uses when writing.
        return "\nChange { " +
                "header='" + header + '\'' +
                " headerEnglish='" + headerEnglish + '\'' +
                ", text='" + text + '\'' +
                ", textEnglish='" + textEnglish + '\'' +
                ", image='" + image + '\'' +
                '}';

    }
}
