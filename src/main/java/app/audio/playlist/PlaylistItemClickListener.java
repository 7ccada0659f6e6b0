/*
 * Handles a tap on a whole playlist row, and which constructor built it fixes its behaviour. The
 * (Integer, holder, item) constructor sets mode 0, which always calls the adapter's onItemClick.
 * The (Integer, item, holder) constructor sets mode 1, which calls onActiveItemClick instead when
 * the item reports it is currently playing. Both modes pass the Integer captured at construction
 * as the position. A null position, a holder with no adapter or a null callback makes the tap do
 * nothing.
 */
package app.audio.playlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.data.model.PlaylistItem;

import kotlin.jvm.functions.Function2;

public final class PlaylistItemClickListener implements View.OnClickListener {
    public final int switching_field;
    public final PlaylistItem f$0;
    public final Integer f$1;
    public final PlaylistItemViewHolder f$2;

    /**
     * Mode 0 is chosen by argument order alone, so swapping item and holder at a call site
     * switches to mode 1.
     */
    public PlaylistItemClickListener(Integer num, PlaylistItemViewHolder playlistItemViewHolder, PlaylistItem playlistItem) {
        this.switching_field = 0;
        this.f$1 = num;
        this.f$2 = playlistItemViewHolder;
        this.f$0 = playlistItem;
    }

    /**
     * Mode 1 checks the item's playing state when the tap happens, not when the listener is built.
     */
    public PlaylistItemClickListener(Integer num, PlaylistItem playlistItem, PlaylistItemViewHolder playlistItemViewHolder) {
        this.switching_field = 1;
        this.f$1 = num;
        this.f$0 = playlistItem;
        this.f$2 = playlistItemViewHolder;
    }

    public final void onClick(View view) {
        switch (this.switching_field) {
            case 0: {
                Integer position = this.f$1;
                // The position was fixed when the listener was made and may lag behind later row
                // moves. A null position skips every callback.
                if (position != null) {
                    int intValue = position.intValue();
                    AudioListAdapter adapter = (AudioListAdapter) this.f$2.getBindingAdapter();
                    if (adapter != null) {
                        Function2 listener = adapter.onItemClick;
                        if (listener != null) {
                            listener.invoke(this.f$0, Integer.valueOf(intValue));
                        }
                    }
                }
                return;
            }
            default: {
                // Unboxing is guarded the same way as in mode 0, so a null Integer cannot throw
                // here.
                Integer position = this.f$1;
                if (position != null) {
                    int intValue = position.intValue();
                    PlaylistItem item = this.f$0;
                    RecyclerView.ViewHolder holder = this.f$2;
                    // The active item gets its own click handler
                    if (item.getCurrentlyPlaying()) {
                        AudioListAdapter adapter = (AudioListAdapter) holder.getBindingAdapter();
                        if (adapter != null) {
                            Function2 listener = adapter.onActiveItemClick;
                            if (listener != null) {
                                listener.invoke(item, Integer.valueOf(intValue));
                            }
                        }
                    } else {
                        AudioListAdapter adapter = (AudioListAdapter) holder.getBindingAdapter();
                        if (adapter != null) {
                            Function2 listener = adapter.onItemClick;
                            if (listener != null) {
                                listener.invoke(item, Integer.valueOf(intValue));
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
