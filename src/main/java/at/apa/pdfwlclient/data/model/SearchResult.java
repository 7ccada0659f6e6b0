/*
 * Holds one search hit as a bean: the issue it belongs to (ID, title, and the date as a string),
 * whether it can be read, a header and text snippet, and a news item ID. There is no constructor
 * with arguments, so each field stays null or false until its setter is called.
 */
package at.apa.pdfwlclient.data.model;

public class SearchResult {

    private String issueId;
    private String issueTitle;
    private String issueDate;
    /**
     * The property accessors are isReadable() and setReadable(boolean), so the setter's name
     * differs from the field's name.
     */
    private boolean isReadable;
    private String searchHeader;
    private String searchText;
    private String newsItemId;

    public String getIssueDate() {
        return issueDate;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getIssueTitle() {
        return issueTitle;
    }

    public String getNewsItemId() {
        return newsItemId;
    }

    public String getSearchHeader() {
        return searchHeader;
    }

    public String getSearchText() {
        return searchText;
    }

    public boolean isReadable() {
        return isReadable;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setIssueTitle(String issueTitle) {
        this.issueTitle = issueTitle;
    }

    public void setNewsItemId(String newsItemId) {
        this.newsItemId = newsItemId;
    }

    public void setReadable(boolean readable) {
        isReadable = readable;
    }

    public void setSearchHeader(String searchHeader) {
        this.searchHeader = searchHeader;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public String toString() {
        // The boolean is quoted like the strings, so it prints as isReadable='true'.
        return "SearchResult{" +
                "issueId='" + issueId + '\'' +
                ", isReadable='" + isReadable + '\'' +
                ", issueTitle='" + issueTitle + '\'' +
                ", issueDate='" + issueDate + '\'' +
                ", newsItemId='" + newsItemId + '\'' +
                ", searchHeader='" + searchHeader + '\'' +
                ", searchText='" + searchText + '\'' +
                '}';
    }
}
