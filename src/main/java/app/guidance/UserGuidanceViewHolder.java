/*
 * RecyclerView holder that keeps a guidance item's binding so its views stay reachable.
 */
package app.guidance;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import itembinding.UserGuidanceItemBinding;

public final class UserGuidanceViewHolder extends RecyclerView.ViewHolder {
    public final UserGuidanceItemBinding binding;

    public UserGuidanceViewHolder(UserGuidanceItemBinding binding) {
        // Throws ClassCastException if the binding's root is not a ConstraintLayout.
        super((ConstraintLayout) binding.root);
        this.binding = binding;
    }
}
