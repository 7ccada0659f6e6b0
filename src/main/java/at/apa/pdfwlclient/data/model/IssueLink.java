/*
 * Holds the three string ids of a link into an issue, each null until set, and can be serialized;
 * toString prints them for logging.
 */
package at.apa.pdfwlclient.data.model;

import java.io.Serializable;

public class IssueLink implements Serializable {

    /**
     * Keeps serialized instances readable across edits that leave the fields compatible.
     */
    private static final long serialVersionUID = 6340312247213042223L;

    private String issueId;
    private String newsItemId;
    private String pageId;

    public String getIssueId() {
        return issueId;
    }

    public String getNewsItemId() {
        return newsItemId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setIssueId(String val) {
        issueId = val;
    }

    public void setNewsItemId(String val) {
        newsItemId = val;
    }

    public void setPageId(String val) {
        pageId = val;
    }

    /**
     * Prints pageId before newsItemId, which is not the field order.
     */
    public String toString() {
        return "IssueLink {" +
                "issueId='" + issueId + '\'' +
                ", pageId='" + pageId + '\'' +
                ", newsItemId='" + newsItemId + '\'' +
                '}';
    }
}
