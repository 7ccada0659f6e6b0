/*
 * Wraps a PanelBinding as a RecyclerView row: its rootAlt view becomes the item view, and the
 * binding is kept so the adapter can reach the row's views.
 */
package app.dashboard;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.PanelBinding;

public final class BindingViewHolder extends RecyclerView.ViewHolder {
    public final PanelBinding binding;

    public BindingViewHolder(PanelBinding panelBinding) {
        super(panelBinding.rootAlt);
        this.binding = panelBinding;
    }
}
