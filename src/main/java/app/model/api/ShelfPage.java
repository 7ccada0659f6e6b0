/*
 * Immutable serializable page descriptor holding a page number, a size and a has-next flag. The
 * constructor takes a bitmask of which fields were supplied and fills each absent one with 0 or
 * false. equals, hashCode and toString all cover the same three fields in the same order, so pages
 * that compare equal also hash equal.
 */
package app.model.api;

import kotlinx.serialization.Serializable;

@Serializable
public final class ShelfPage {

    public static final ShelfPageCompanion Companion = new ShelfPageCompanion();
    public final int number;
    public final int size;
    public final boolean isHasNext;

    // Each bit of presentFields tells whether the matching field was given; missing ones get defaults.
    public ShelfPage(int presentFields, int number, int size, boolean isHasNext) {
        // Mask value 1 guards number, 2 guards size and 4 guards isHasNext. For example,
        // presentFields 5 (binary 101) keeps number and isHasNext and sets size to 0.
        if ((presentFields & 1) == 0) {
            this.number = 0;
        } else {
            this.number = number;
        }
        if ((presentFields & 2) == 0) {
            this.size = 0;
        } else {
            this.size = size;
        }
        if ((presentFields & 4) == 0) {
            this.isHasNext = false;
            // Returning early leaves the final isHasNext assigned on exactly one path. Any code
            // added after this block would be skipped when mask value 4 is absent.
            return;
        }
        this.isHasNext = isHasNext;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShelfPage)) {
            return false;
        }
        ShelfPage otherPage = (ShelfPage) other;
        // Fields are checked one at a time with early exits, so the first mismatch returns false
        // without looking at the rest.
        if (number != otherPage.number) {
            return false;
        }
        if (size != otherPage.size) {
            return false;
        }
        return isHasNext == otherPage.isHasNext;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier fold. For number 2, size 10 and isHasNext true, this gives
        // (10 + 2*31) * 31 + 1231 = 3463.
        int result = Integer.hashCode(number) * 31;
        int combined = (Integer.hashCode(size) + result) * 31;
        return Boolean.hashCode(isHasNext) + combined;
    }

    @Override
    public final String toString() {
        return "ShelfPage(number=" + number + ", size=" + size + ", isHasNext=" + isHasNext + ")";
    }

}
