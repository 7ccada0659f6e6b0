/*
 * Holds a row's title, subtitle and detail TextViews. The constructor leaves all three null, so
 * they must be assigned before use.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextRowViewHolder extends RecyclerView.ViewHolder {
    public TextView detailView;
    public TextView subtitleView;
    public TextView titleView;

    public TextRowViewHolder(View view) {
        super(view);
    }
}
