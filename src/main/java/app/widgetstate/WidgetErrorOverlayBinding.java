/*
 * Binds an overlay frame and the text view inside it. bind finds R.id.txtErrorText under the given
 * view and keeps the view itself, cast to FrameLayout, as the container. The class has no separate
 * rootView field: getRoot returns container.
 */
package app.widgetstate;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.R;

/**
 * View binding of a dashboard widget's error/debug overlay (declared nowhere; the widgets bind it from their overlay
 * view): the frame (containerErrorView) and its text (txtErrorText), where developer mode shows the widget's size.
 */
public final class WidgetErrorOverlayBinding implements ViewBinding {
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final TextView text;

    private WidgetErrorOverlayBinding(@NonNull FrameLayout container, @NonNull TextView text) {
        this.container = container;
        this.text = text;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return container;
    }

    @NonNull
    public static WidgetErrorOverlayBinding bind(@NonNull View rootView) {
        // Only the text is looked up by ID. If it is absent, the NullPointerException names its
        // resource; the frame itself is checked only by the cast below.
        TextView text = ViewBindings.findChildViewById(rootView, R.id.txtErrorText);
        if (text == null) {
            String missingId = rootView.getResources().getResourceName(R.id.txtErrorText);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new WidgetErrorOverlayBinding((FrameLayout) rootView, text);
    }
}
