/*
 * Holds the views of one bookmark row in final fields. There is no inflate or bind: the caller
 * finds each view itself and passes it to the public constructor, which stores the arguments as
 * given. The fields are therefore only as complete as what the caller supplied.
 */
package app.dispatch;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout main_bookmark_item_view (a bookmark: its card with highlight marker, title, subtitle, date and
 * author, and the selection icon (checkBox) beside it), its fields named as the bookmarks adapter binds them. The bookmark holder looks its views up itself and builds the binding with the
 * constructor; variant is the number it passes.
 */
public final class MainBookmarkItemViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final TextView dateView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView authorView;

    @NonNull
    public final View markerView;

    @NonNull
    public final ImageView checkBox;

    /**
     * Stored as passed; nothing in this class reads it.
     */
    public final int variant;

    /**
     * Public, unlike the private constructors of the inflated bindings, because the row holder
     * builds the binding itself.
     */
    public MainBookmarkItemViewBinding(@NonNull FrameLayout rootView, @NonNull CardView cardView, @NonNull TextView dateView,
            @NonNull TextView subtitleView, @NonNull TextView titleView, @NonNull TextView authorView,
            @NonNull View markerView, @NonNull ImageView checkBox, int variant) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.dateView = dateView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.authorView = authorView;
        this.markerView = markerView;
        this.checkBox = checkBox;
        this.variant = variant;
    }

    /**
     * Returns the FrameLayout given as rootView.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
