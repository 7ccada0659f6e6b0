package app.guidance;

import app.api.hashing.SharedUtils;

import lists.ListUtils;

import java.util.List;

import builders.StringBuilderHelper;

import strings.Strings;

/**
 * One guidance pager page: header, text and drawable resource ids.
 */
public final class UserGuidancePage {
    public static final List INTRO_PAGES;
    public static final List TUTORIAL_PAGES;
    public final int header;
    public final int text;
    public final int drawable;

    static {
        // Pages are shown in list order; the intro has three, the tutorial four.
        List mutableListOf = ListUtils.listOf(new UserGuidancePage[]{new UserGuidancePage(2131952998, 2131952999, 2131231276), new UserGuidancePage(2131952994, 2131952995, 2131231274), new UserGuidancePage(2131952996, 2131952997, 2131231275)});
        INTRO_PAGES = mutableListOf;
        List mutableListOf2 = ListUtils.listOf(new UserGuidancePage[]{new UserGuidancePage(2131953023, 2131953024, 2131231209), new UserGuidancePage(2131953021, 2131953022, 2131231208), new UserGuidancePage(2131953019, 2131953020, 2131231207), new UserGuidancePage(2131953016, 2131953017, 2131231206)});
        TUTORIAL_PAGES = mutableListOf2;
    }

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
                // Two pages are equal only when all three ids match.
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
        // Hash combines the ids as (header*31 + text)*31 + drawable.
        return Integer.hashCode(this.drawable) + SharedUtils.hashInt(this.text, Integer.hashCode(this.header) * 31, 31);
    }

    @Override
    public final String toString() {
        // The text prints the name UserGuidancePagerObject, not the class name.
        StringBuilder strBuilder = StringBuilderHelper.startBuilder(this.header, this.text, "UserGuidancePagerObject(header=", ", text=", ", drawable=");
        return Strings.buildString(strBuilder, this.drawable, ")");
    }
}
