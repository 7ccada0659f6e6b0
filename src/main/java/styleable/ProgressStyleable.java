/*
 * Gives the custom views short handles to the app's styleable arrays.
 */
package styleable;

import at.apa.pdfwlclient.R;

/**
 * The app's own styleables under the name the custom views read them by (R.styleable arrays;
 * an index into the obtained attributes is a position in the array).
 */
public final class ProgressStyleable {
    /**
     * Each field holds the same array object as its R.styleable entry; final fixes the reference,
     * not the elements.
     */
    public static final int[] TintedProgressBar = R.styleable.TintedProgressBar;
    public static final int[] CircularProgressBar = R.styleable.CircularProgressBar;
    public static final int[] DotsIndicatorView = R.styleable.DotsIndicatorView;
    public static final int[] widgetViewAttrs = R.styleable.WidgetView;

    private ProgressStyleable() {
    }
}
