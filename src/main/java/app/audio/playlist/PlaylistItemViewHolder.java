/*
 * Holds a playlist row's view binding and three display flags, which stay fixed for the holder's
 * lifetime.
 */
package app.audio.playlist;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class PlaylistItemViewHolder extends RecyclerView.ViewHolder {
    public final PlaylistItemBinding binding;
    public final boolean showCover;
    public final boolean showDuration;
    public final boolean showMenu;

    public PlaylistItemViewHolder(PlaylistItemBinding activityComponent, boolean z, boolean z2, boolean z3) {
        // The binding's root must be a ConstraintLayout, or this cast throws.
        super((ConstraintLayout) activityComponent.root);
        this.binding = activityComponent;
        // The parameters come in the order duration, cover, menu, which differs from the field
        // order.
        this.showDuration = z;
        this.showCover = z2;
        this.showMenu = z3;
    }
}
