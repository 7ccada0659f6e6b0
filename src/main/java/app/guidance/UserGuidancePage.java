/*
 * Immutable value for one guidance page, holding resource ids for its header, text and drawable.
 * It also holds two shared page lists built once at class load: a three-page intro and a four-page
 * tutorial. equals, hashCode and toString work on the three ids only.
 */
package app.guidance;

import at.apa.pdfwlclient.R;
import java.util.Arrays;
import java.util.List;

public final class UserGuidancePage {
    public static final List<UserGuidancePage> INTRO_PAGES;
    public static final List<UserGuidancePage> TUTORIAL_PAGES;
    public final int header;
    public final int text;
    public final int drawable;

    static {
        // Arrays.asList gives a fixed-size list: set works, but add or remove throws
        // UnsupportedOperationException. Since the lists are static, every caller sees any set.
        List mutableListOf = Arrays.asList(new UserGuidancePage[]{new UserGuidancePage(R.string.mutable_list_of_page1_header, R.string.mutable_list_of_page1_text, R.drawable.mutable_list_of_page1_drawable), new UserGuidancePage(R.string.mutable_list_of_page2_header, R.string.mutable_list_of_page2_text, R.drawable.mutable_list_of_page2_drawable), new UserGuidancePage(R.string.mutable_list_of_page3_header, R.string.mutable_list_of_page3_text, R.drawable.mutable_list_of_page3_drawable)});
        INTRO_PAGES = mutableListOf;
        List mutableListOf2 = Arrays.asList(new UserGuidancePage[]{new UserGuidancePage(R.string.mutable_list_of2_page1_header, R.string.mutable_list_of2_page1_text, R.drawable.mutable_list_of2_page1_drawable), new UserGuidancePage(R.string.mutable_list_of2_page2_header, R.string.mutable_list_of2_page2_text, R.drawable.mutable_list_of2_page2_drawable), new UserGuidancePage(R.string.mutable_list_of2_page3_header, R.string.mutable_list_of2_page3_text, R.drawable.mutable_list_of2_page3_drawable), new UserGuidancePage(R.string.mutable_list_of2_page4_header, R.string.mutable_list_of2_page4_text, R.drawable.mutable_list_of2_page4_drawable)});
        TUTORIAL_PAGES = mutableListOf2;
    }

    /**
     * Arguments are resource ids, in order: header string, text string, then drawable.
     */
    public UserGuidancePage(int header, int text, int drawable) {
        this.header = header;
        this.text = text;
        this.drawable = drawable;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UserGuidancePage) {
                UserGuidancePage pagerObject = (UserGuidancePage) other;
                if (this.header == pagerObject.header && this.text == pagerObject.text && this.drawable == pagerObject.drawable) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Chains the ids with factor 31, so equal pages hash alike. For example, header=1, text=2,
        // drawable=3 gives (1*31+2)*31+3 = 1026.
        return Integer.hashCode(this.drawable) + (Integer.hashCode(this.header) * 31 + Integer.hashCode(this.text)) * 31;
    }

    @Override
    public final String toString() {
        // Output starts with UserGuidancePagerObject, not the class name, so look for that label
        // in logs.
        StringBuilder strBuilder = new StringBuilder("UserGuidancePagerObject(header=").append(this.header).append(", text=").append(this.text).append(", drawable=");
        return strBuilder.append(this.drawable).append(")").toString();
    }
}
