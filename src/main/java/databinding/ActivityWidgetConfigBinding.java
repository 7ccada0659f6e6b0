/*
 * Holds the views of the widget configuration screen as typed fields. It does no lookup or
 * inflation itself: the caller passes every view to the public constructor, and getRoot returns
 * the root it was given.
 */
package databinding;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout activity_widget_config (0x7f0d0020). WidgetConfigActivity looks the views
 * up itself and builds this from them; the root is also the layout.
 */
public final class ActivityWidgetConfigBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView textView;

    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final Button btnSaveConfig;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Stores each reference as given, with no check that the views belong to one tree. Passing
     * views from another layout gives a binding whose fields don't match getRoot.
     */
    public ActivityWidgetConfigBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textView, @NonNull ConstraintLayout layout,
            @NonNull Button btnSaveConfig, @NonNull RecyclerView recyclerView, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.textView = textView;
        this.layout = layout;
        this.btnSaveConfig = btnSaveConfig;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
