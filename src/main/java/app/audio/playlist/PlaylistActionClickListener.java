/*
 * Handles taps on a playlist row's controls; the int given at construction picks which adapter
 * callback fires. Value 0 calls the adapter's onItemOptionsClick with the item and the holder's
 * current binding position. Any other value calls onItemButtonClick with the item alone. Nothing
 * fires when the holder has no binding adapter or the chosen callback is null.
 */
package app.audio.playlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.data.model.PlaylistItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PlaylistActionClickListener implements View.OnClickListener {
    public final int switching_field;
    public final PlaylistItemViewHolder f$0;
    public final PlaylistItem f$1;

    public PlaylistActionClickListener(PlaylistItemViewHolder playlistItemViewHolder, PlaylistItem playlistItem, int i) {
        this.switching_field = i;
        this.f$0 = playlistItemViewHolder;
        this.f$1 = playlistItem;
    }

    public final void onClick(View view) {
        switch (this.switching_field) {
            case 0: {
                RecyclerView.ViewHolder holder = this.f$0;
                // The cast assumes the holder is bound to an AudioListAdapter; any other adapter
                // type would throw here.
                AudioListAdapter adapter = (AudioListAdapter) holder.getBindingAdapter();
                if (adapter != null) {
                    Function2 listener = adapter.onItemOptionsClick;
                    if (listener != null) {
                        // The position is read at click time, so it reflects moves since binding,
                        // and it is RecyclerView.NO_POSITION (-1) while the holder is not bound.
                        Integer position = holder.getBindingAdapterPosition();
                        listener.invoke(this.f$1, position);
                    }
                }
                return;
            }
            default: {
                AudioListAdapter adapter = (AudioListAdapter) this.f$0.getBindingAdapter();
                if (adapter != null) {
                    Function1 listener = adapter.onItemButtonClick;
                    if (listener != null) {
                        listener.invoke(this.f$1);
                    }
                }
                return;
            }
        }
    }
}
