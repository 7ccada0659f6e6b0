/*
 * A hand-built ViewBinding that holds a root view, three untyped parts and a variant number
 * telling its users how to read them. Unlike the inflated bindings, it has a public constructor
 * and no bind or inflate, so whoever creates it supplies parts that have already been looked up.
 */
package app.widgetstate;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the live video widget, built by WidgetViewLiveVideo from the views it looks up; the callers cast each
 * part to its class. Variant 11 is the widget's main view: row is its title, content its pager and dotsIndicator
 * its page dots. Variant 13 is the whole widget: row is its offline row, content the variant 11 binding and
 * dotsIndicator its overlay.
 */
public final class DashboardWidgetBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    /**
     * The parts are typed Object, so this class checks nothing about them; each reader must cast
     * them to the classes its variant implies.
     */
    @NonNull
    public final Object row;

    @NonNull
    public final Object content;

    @NonNull
    public final Object dotsIndicator;

    /**
     * The variant is stored exactly as given and never validated here.
     */
    public final int variant;

    public DashboardWidgetBinding(@NonNull View rootView, @NonNull Object row, @NonNull Object content,
            @NonNull Object dotsIndicator, int variant) {
        this.rootView = rootView;
        this.row = row;
        this.content = content;
        this.dotsIndicator = dotsIndicator;
        this.variant = variant;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
