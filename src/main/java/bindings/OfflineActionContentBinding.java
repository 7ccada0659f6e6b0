/*
 * Keeps the offline-action content views handed to its constructor, including the nested row
 * binding, plus a variant number, and returns the ConstraintLayout root. ToolbarBinding's second
 * constructor stores one of these as its content, so the widget reaches these views through that
 * outer binding.
 */
package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import app.feed.SimpleRowBinding;

/**
 * Binding of the offline action widget's content, built by WidgetViewOfflineAction from the views it looks up: its
 * offline row, progress bar, image, title and subtitle. variant is the number it passes.
 */
public final class OfflineActionContentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SimpleRowBinding rowAltBinding;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView titleView;

    /**
     * Stored as passed; no code here branches on it.
     */
    public final int variant;

    /**
     * Subtitle comes before title in the parameters; both are TextViews, so swapping them at a
     * call site compiles and mislabels them.
     */
    public OfflineActionContentBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleRowBinding rowAltBinding,
            @NonNull ProgressBar progressBar, @NonNull ImageView imageView, @NonNull TextView subtitleView,
            @NonNull TextView titleView, int variant) {
        this.rootView = rootView;
        this.rowAltBinding = rowAltBinding;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.variant = variant;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
