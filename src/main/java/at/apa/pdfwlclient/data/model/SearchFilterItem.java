/*
 * Pairs the label of one search filter checkbox with its checked state; the constructor sets both
 * and setters can change them later.
 */
package at.apa.pdfwlclient.data.model;

/**
 * POJO containing a simple checkbox for the search filter.
 */
public class SearchFilterItem {

    private boolean checked;
    private String checkboxName;

    public SearchFilterItem(String checkboxName, boolean checked) {
        this.checkboxName = checkboxName;
        this.checked = checked;
    }

    public String getCheckboxName() {
        return checkboxName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCheckboxName(String checkboxName) {
        this.checkboxName = checkboxName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
