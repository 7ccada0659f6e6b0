/*
 * Carries the fields of a parsed link as plain mutable values: nine properties, each with a getter
 * and a setter, and no checks or conversions, so every string stays null until its setter runs.
 * Because it implements Serializable, an instance can be passed whole wherever Java serialization
 * is used, and toString prints all fields on one line for logging.
 */
package at.apa.pdfwlclient.data.model;

import java.io.Serializable;

public class DeepLink implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after edits to the class that keep field
     * names and types compatible.
     */
    private static final long serialVersionUID = 6870312247213044023L;

    private String action;
    private String date;
    private String issueId;
    private String issueTitle;
    private String mutation;
    private String newsItemId;
    private String pageId;
    private String voucherToken;
    /**
     * Starts at -1 rather than 0, so a position that was never set can be told apart from a real
     * position 0.
     */
    private int pagePosition = -1;

    public String getAction() {
        return action;
    }

    public String getDate() {
        return date;
    }

    public String getIssueId() {
        return issueId;
    }


    public String getIssueTitle() {
        return issueTitle;
    }

    public String getMutation() {
        return mutation;
    }

    public String getNewsItemId() {
        return newsItemId;
    }

    public String getPageId() {

        return pageId;
    }

    public int getPagePosition() {
        return pagePosition;
    }

    public String getVoucherToken() {
        return voucherToken;
    }

    public void setAction(String val) {
        action = val;
    }

    public void setDate(String val) {
        date = val;
    }

    public void setIssueId(String val) {
        issueId = val;
    }

    public void setIssueTitle(String val) {
        issueTitle = val;
    }

    public void setMutation(String val) {
        mutation = val;
    }

    public void setNewsItemId(String val) {
        newsItemId = val;
    }

    public void setPageId(String val) {
        pageId = val;
    }

    public void setPagePosition(int val) {
        pagePosition = val;
    }

    public void setVoucherToken(String val) {
        voucherToken = val;
    }

    @Override
    public String toString() {
        // Unset strings print as null, and pagePosition is quoted like the strings although it is
        // an int, e.g. pagePosition='-1'.
        return "DeepLink{" +
                "action='" + action + '\'' +
                ", voucherToken='" + voucherToken + '\'' +
                ", issueId='" + issueId + '\'' +
                ", pageId='" + pageId + '\'' +
                ", newsItemId='" + newsItemId + '\'' +
                ", issueTitle='" + issueTitle + '\'' +
                ", mutation='" + mutation + '\'' +
                ", date='" + date + '\'' +
                ", pagePosition='" + pagePosition + '\'' +
                '}';
    }
}
