/*
 * Holds the web view widget's consent panel and its MaterialButton as the public constructor
 * receives them, with getRoot returning the panel. Nothing is looked up or checked here. variant
 * is stored as given and not read in this class.
 */
package adapters;

import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;

/**
 * Binding of the web view widget's consent panel, built by WidgetViewWebView from the views it looks up: the panel
 * (shown while the web content may not load) and its button. variant is the number it passes.
 */
public final class ToolbarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton button;

    public final int variant;

    public ToolbarBinding(int variant, @NonNull LinearLayout rootView, @NonNull MaterialButton button) {
        this.variant = variant;
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
