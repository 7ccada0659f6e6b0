/*
 * Wraps a single TextView that is both root and only bound view. bind casts the given view and
 * stores it as rootView and as info, so getRoot() and info always return the same label.
 */
package app.widgetstate;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of a dashboard widget's debug info label (its size, shown in developer mode); its root is info.
 */
public final class WidgetDebugInfoBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView info;

    private WidgetDebugInfoBinding(@NonNull TextView rootView, @NonNull TextView info) {
        this.rootView = rootView;
        this.info = info;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetDebugInfoBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a TextView fails here with ClassCastException rather than with a
        // missing-ID message.
        return new WidgetDebugInfoBinding((TextView) rootView, (TextView) rootView);
    }
}
