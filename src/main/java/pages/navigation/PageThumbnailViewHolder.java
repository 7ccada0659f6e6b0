/*
 * Holds the views of one page thumbnail row in package-private fields, which code in this package
 * reads and writes directly.
 */
package pages.navigation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A page thumbnail row (item_page_thumbnail); PageThumbnailAdapter sets its views when it creates it. */
final class PageThumbnailViewHolder extends RecyclerView.ViewHolder {
    /**
     * These fields stay null until they are set after construction.
     */
    View container;
    View thumbnailContainer;
    View selectedBackgroundView;
    TextView titleView;
    ImageView thumbnailView;
    View dividerView;

    PageThumbnailViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
