/*
 * Holds five views of a row and an int. They are handed in through the public constructor rather
 * than looked up by id, and getRoot returns rootLayout.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of one calvitra row (item_calvitra_row), built by CalviTraViewHolder from the views it
 * looks up; the callers cast each view to its class. variant says which layout it was built for.
 */
public final class ActivityBinding implements ViewBinding {
    @NonNull
    public final View rootLayout;
    @NonNull
    public final View recyclerView;
    @NonNull
    public final View titleView;
    @NonNull
    public final View subtitleView;
    @NonNull
    public final View dividerView;
    /**
     * Nothing here reads or checks variant; it is kept as the constructor's caller gave it.
     */
    public final int variant;

    public ActivityBinding(@NonNull View rootLayout, @NonNull View recyclerView, @NonNull View titleView, @NonNull View subtitleView,
            @NonNull View dividerView, int variant) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.dividerView = dividerView;
        this.variant = variant;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
