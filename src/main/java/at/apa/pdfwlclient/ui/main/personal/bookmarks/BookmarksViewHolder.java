/*
 * Shows one bookmark as a card and sends user actions to the FullscreenChromeClient it was given.
 * bind fills the texts and sets the listeners again with the current position. Depending on the
 * client's edit mode, it also shows or hides the selection icon and slides the card right or back.
 * In edit mode, taps and long taps toggle the selection. Otherwise a tap opens the bookmark and a
 * long tap starts edit mode at that position.
 */
package at.apa.pdfwlclient.ui.main.personal.bookmarks;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import at.apa.pdfwlclient.data.model.Bookmark;
import at.krone.epaper.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import k.a.a;

/**
 * Adapter ViewHolder for Bookmarks.
 */
public class BookmarksViewHolder extends RecyclerView.ViewHolder {

    /**
     * Supplies isInEditMode and isSelected, and receives the toggle, open and start-edit-mode
     * calls. It is set once in the constructor.
     */
    FullscreenChromeClient selectionListener;
    @BindView(R.id.bookmark_cardview)
    CardView mCardView;
    @BindView(R.id.bookmark_mutationname)
    TextView tvMutationName;
    @BindView(R.id.bookmark_header)
    TextView tvHeader;
    @BindView(R.id.bookmark_date)
    TextView tvDate;
    @BindView(R.id.bookmark_lead)
    TextView tvLead;
    @BindView(R.id.bookmark_statusicon)
    ImageView ivStatusIcon;
    @BindView(R.id.iv_bookmark_selection)
    ImageView ivSelectIcon;
    /**
     * Both icons are created once per holder, so bindSelectionOnly only swaps between ready
     * drawables.
     */
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;

    public BookmarksViewHolder(View itemView, FullscreenChromeClient listener) {
        super(itemView);
        // ButterKnife fills the @BindView fields from itemView; until this call they are still
        // null.
        ButterKnife.bind(this, itemView);
        this.selectionListener = listener;
        checkedIcon = VectorDrawableCompat.create(itemView.getContext().getResources(), R.drawable.ic_check_circle_24dp, null);
        uncheckedIcon = VectorDrawableCompat.create(itemView.getContext().getResources(), R.drawable.ic_radio_button_unchecked_24dp, null);
    }

    private void onCardClick(int position, Bookmark element, View v) {
        if (selectionListener.isInEditMode()) {
            selectionListener.toggleSelection(position);
        } else {
            selectionListener.openBookmark(element);
        }
    }

    /**
     * In edit mode a long tap toggles the selection just like a tap; otherwise it starts edit mode
     * with this card's position.
     */
    private boolean onCardLongClick(int position, View v) {
        if (selectionListener.isInEditMode()) {
            selectionListener.toggleSelection(position);
        } else {
            selectionListener.startEditMode(position);
        }
        return true; // true to indicate that the listener has consumed the event
    }

    /**
     * Acts only in edit mode; outside it, bind hides the icon with GONE.
     */
    private void onSelectIconClick(int position, View v) {
        if (selectionListener.isInEditMode()) {
            selectionListener.toggleSelection(position);
        }
    }

    private boolean onSelectIconLongClick(int position, View v) {
        if (selectionListener.isInEditMode()) {
            selectionListener.toggleSelection(position);
        }
        return true; // true to indicate that the listener has consumed the event
    }

    /**
     * Both branches animate translationX over 50 ms: to 105 pixels to make room for the selection
     * icon, or back to 0. Running this on every bind also moves a recycled card that was shifted
     * for another item back into place.
     */
    private void animateCardOffset(boolean showSelectIcon) {
        if (showSelectIcon) {
            AnimatorSet animation = new AnimatorSet();
            animation.setDuration(50);
            animation.playTogether(
                    ObjectAnimator.ofFloat(mCardView, "translationX", 105)
            );
            animation.start();
        } else {
            AnimatorSet animation = new AnimatorSet();
            animation.setDuration(50);
            animation.playTogether(
                    ObjectAnimator.ofFloat(mCardView, "translationX", 0)
            );
            animation.start();
        }
    }

    public void bind(Bookmark bookmark, int position) {
        tvMutationName.setText(bookmark.getIssueTitle());
        tvHeader.setText(bookmark.getNewsItemName());
        tvDate.setText(bookmark.getIssueDate());
        tvLead.setText(bookmark.getNewsItemLead());

        // Listeners are set again on each bind because the holder is recycled. The lambdas capture
        // this bind's position and bookmark, so a click acts on the item shown now.
        mCardView.setOnClickListener((View v) -> BookmarksViewHolder.this.onCardClick(position, bookmark, v));
        mCardView.setOnLongClickListener((View v) -> BookmarksViewHolder.this.onCardLongClick(position, v));

        ivSelectIcon.setOnClickListener((View v) -> BookmarksViewHolder.this.onSelectIconClick(position, v));
        ivSelectIcon.setOnLongClickListener((View v) -> BookmarksViewHolder.this.onSelectIconLongClick(position, v));

        // INVISIBLE rather than GONE keeps the icon's space, so readable and unreadable cards lay
        // out alike.
        if (bookmark.isReadable()) {
            ivStatusIcon.setVisibility(View.VISIBLE);
        } else {
            ivStatusIcon.setVisibility(View.INVISIBLE);
        }

        // Outside edit mode the icon is drawn unchecked, so a recycled holder never keeps a
        // checked state from an earlier item. In edit mode the state comes from
        // selectionListener.isSelected(position).
        if (selectionListener.isInEditMode()) {
            ivSelectIcon.setVisibility(View.VISIBLE);
            animateCardOffset(true);
            bindSelectionOnly(position, selectionListener.isSelected(position));
        } else {
            ivSelectIcon.setVisibility(View.GONE);
            animateCardOffset(false);
            bindSelectionOnly(position, false);
        }
    }

    /**
     * Swaps only the selection drawable, so selection can be updated without setting the texts or
     * listeners again.
     */
    public void bindSelectionOnly(int position, boolean isSelected) {
        a.a("bindSelectionOnly position=%s, visible=%s", position, isSelected);
        Drawable choice = isSelected ? checkedIcon : uncheckedIcon;
        ivSelectIcon.setImageDrawable(choice);
    }

}
