package app.guidance;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import views.EmojiMetadataRepo;

/**
 * Holds a guidance item view; the binding root must be a ConstraintLayout or the cast fails.
 */
public final class UserGuidanceViewHolder extends RecyclerView.ViewHolder {
    public final EmojiMetadataRepo binding;

    public UserGuidanceViewHolder(EmojiMetadataRepo binding) {
        super((ConstraintLayout) binding.root);
        this.binding = binding;
    }
}
