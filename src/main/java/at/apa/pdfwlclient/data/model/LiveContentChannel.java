/*
 * Holds one live content channel: identifiers, a URL with its last modification time, login
 * settings, and layout values for font and background. It has no logic; LiveContent fills
 * instances through the setters while parsing, and the parcel wrapper copies every field across a
 * Parcel, so any new field must be added there in both write and read.
 */
package at.apa.pdfwlclient.data.model;

import java.io.Serializable;
import java.util.Date;

public class LiveContentChannel implements Serializable {

    /**
     * Fixes the Java serialization version so stored instances stay readable after edits that keep
     * the fields compatible.
     */
    private static final long serialVersionUID = -1334840738735848357L;

    private String id;
    private String description;
    private String url;
    /**
     * LiveContent stores a java.sql.Date here, which is a subclass of java.util.Date.
     */
    private Date lastModified;

    private String notAuthorizedUrl;
    /**
     * False unless set; LiveContent sets it to true when the channel contains a login_required
     * element.
     */
    private boolean loginrequired;

    /**
     * Colors are packed ARGB ints, as produced by Color.parseColor in LiveContent.
     */
    private int layoutFontColor;
    private String layoutFontType;
    /**
     * A whole number parsed from the font_size text; 0 until set.
     */
    private int layoutFontSize;

    private int layoutBackgroundColorNormal;
    private int layoutBackgroundColorHighlighted;

    /**
     * Leaves notAuthorizedUrl null and loginrequired false, since neither is a parameter.
     */
    public LiveContentChannel(String id, String description, String url, Date lastModified,
                              int layoutFontColor, String layoutFontType, int layoutFontSize,
                              int layoutBackgroundColorNormal, int layoutBackgroundColorHighlighted) {
        this.id = id;
        this.description = description;
        this.url = url;
        this.lastModified = lastModified;
        this.layoutFontColor = layoutFontColor;
        this.layoutFontType = layoutFontType;
        this.layoutFontSize = layoutFontSize;
        this.layoutBackgroundColorNormal = layoutBackgroundColorNormal;
        this.layoutBackgroundColorHighlighted = layoutBackgroundColorHighlighted;
    }

    /**
     * Sets loginrequired to false, which a boolean field already holds by default; all other
     * fields start as null or 0.
     */
    public LiveContentChannel() {
        setLoginrequired(false);
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public int getLayoutBackgroundColorHighlighted() {
        return layoutBackgroundColorHighlighted;
    }

    public int getLayoutBackgroundColorNormal() {
        return layoutBackgroundColorNormal;
    }

    public int getLayoutFontColor() {
        return layoutFontColor;
    }

    public int getLayoutFontSize() {
        return layoutFontSize;
    }

    public String getLayoutFontType() {
        return layoutFontType;
    }

    public String getNotAuthorizedUrl() {
        return notAuthorizedUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLoginrequired() {
        return loginrequired;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public void setLayoutBackgroundColorHighlighted(int layoutBackgroundColorHighlighted) {
        this.layoutBackgroundColorHighlighted = layoutBackgroundColorHighlighted;
    }

    public void setLayoutBackgroundColorNormal(int layoutBackgroundColorNormal) {
        this.layoutBackgroundColorNormal = layoutBackgroundColorNormal;
    }

    public void setLayoutFontColor(int layoutFontColor) {
        this.layoutFontColor = layoutFontColor;
    }

    public void setLayoutFontSize(int layoutFontSize) {
        this.layoutFontSize = layoutFontSize;
    }

    public void setLayoutFontType(String layoutFontType) {
        this.layoutFontType = layoutFontType;
    }

    public void setLoginrequired(boolean loginrequired) {
        this.loginrequired = loginrequired;
    }

    public void setNotAuthorizedUrl(String notAuthorizedUrl) {
        this.notAuthorizedUrl = notAuthorizedUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
