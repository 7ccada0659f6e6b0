package app.dispatch;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout main_bookmark_item_view (a bookmark: its card with teaser, headline, edition, date and pages,
 * and the selection icon beside it). The bookmark holder looks its views up itself and builds the binding with the
 * constructor; variant is the number it passes.
 */
public final class MainBookmarkItemViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView edition;

    @NonNull
    public final TextView headline;

    @NonNull
    public final TextView pages;

    @NonNull
    public final ImageView teaser;

    @NonNull
    public final ImageView select;

    public final int variant;

    public MainBookmarkItemViewBinding(@NonNull FrameLayout rootView, @NonNull CardView cardView, @NonNull TextView date,
            @NonNull TextView edition, @NonNull TextView headline, @NonNull TextView pages, @NonNull ImageView teaser,
            @NonNull ImageView select, int variant) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.date = date;
        this.edition = edition;
        this.headline = headline;
        this.pages = pages;
        this.teaser = teaser;
        this.select = select;
        this.variant = variant;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
