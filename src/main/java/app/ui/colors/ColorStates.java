/*
 * Derives a new color state list from a source list by taking the source's color for a few state
 * combinations and doubling each color's alpha, capped at fully opaque.
 */
package app.ui.colors;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.StateSet;
import graphics.ColorUtils;

public abstract class ColorStates {
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_FOCUSED = {android.R.attr.state_focused};
    public static final int[] STATE_SELECTED_PRESSED = {android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};

    public static ColorStateList buildStateList(ColorStateList colorStateList) {
        // Selected states take the source's selected-and-pressed color, focused states take its
        // focused color, and all other states take its pressed color. Matching stops at the first
        // fitting entry, so selected wins over focused.
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_FOCUSED, StateSet.NOTHING}, new int[]{stateColorAlpha(colorStateList, STATE_SELECTED_PRESSED), stateColorAlpha(colorStateList, STATE_FOCUSED), stateColorAlpha(colorStateList, STATE_PRESSED)});
    }

    public static int stateColorAlpha(ColorStateList colorStateList, int[] iArr) {
        int i;
        if (colorStateList != null) {
            // The source's default color is used when no entry matches. A null source gives 0,
            // which stays fully transparent after doubling.
            i = colorStateList.getColorForState(iArr, colorStateList.getDefaultColor());
        } else {
            i = 0;
        }
        // For example, alpha 100 becomes 200, while alpha 200 would reach 400 and is capped at
        // 255.
        return ColorUtils.withAlpha(i, Math.min(Color.alpha(i) * 2, 255));
    }

    public static ColorStateList orTransparent(ColorStateList colorStateList) {
        return colorStateList == null ? ColorStateList.valueOf(0) : colorStateList;
    }
}
