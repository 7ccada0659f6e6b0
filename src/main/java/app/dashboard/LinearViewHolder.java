/*
 * Wraps an ItemLinearBinding as a RecyclerView row: its root, cast to LinearLayout, becomes the
 * item view, and the binding is kept for later access.
 */
package app.dashboard;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;


public final class LinearViewHolder extends RecyclerView.ViewHolder {
    public final ItemLinearBinding binding;

    public LinearViewHolder(ItemLinearBinding linearBinding) {
        super((LinearLayout) linearBinding.root);
        this.binding = linearBinding;
    }
}
