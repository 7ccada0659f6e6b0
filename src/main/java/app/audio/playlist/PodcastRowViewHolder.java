/*
 * Holds a podcast row built on a two-text binding, with compact and selected flags fixed when the
 * holder is created.
 */
package app.audio.playlist;

import app.feed.TwoTextBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class PodcastRowViewHolder extends RecyclerView.ViewHolder {
    public final TwoTextBinding binding;
    public final boolean compact;
    public final boolean selected;

    public PodcastRowViewHolder(TwoTextBinding twoTextBinding, boolean z, boolean z2) {
        // The binding's root becomes the holder's itemView.
        super(twoTextBinding.getRoot());
        this.binding = twoTextBinding;
        this.compact = z;
        this.selected = z2;
    }
}
