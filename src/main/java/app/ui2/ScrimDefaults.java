package app.ui2;

import android.graphics.Color;

/**
 * Keeps the alpha channel of a fixed ARGB colour, computed once at class load.
 */
public abstract class ScrimDefaults {

    public static final int scrimAlpha = Color.alpha(-1728053248);
}
