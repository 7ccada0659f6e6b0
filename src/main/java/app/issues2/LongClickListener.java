package app.issues2;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.model.api.IssueResponse;

/**
 * Forwards a long press on one issue item to the hosting fragment, with the position and item
 * bound when the listener was made.
 */
public final class LongClickListener implements View.OnLongClickListener {
   public final IssueItemViewHolder holder;
   public final int position;
   public final IssueResponse item;

   public LongClickListener(IssueItemViewHolder holder, int position, IssueResponse item) {
      super();
      this.holder = holder;
      this.position = position;
      this.item = item;
   }

   @Override
   public final boolean onLongClick(View view) {
      IssueActionListener actionListener;
      Fragment fragment = this.holder.getListener();
      // A fragment that does not implement IssueActionListener is skipped without an error.
      if (fragment instanceof IssueActionListener) {
         actionListener = (IssueActionListener)fragment;
      } else {
         actionListener = null;
      }

      if (actionListener != null) {
         actionListener.onIssueLongClick(this.position, this.item);
      }

      // The press is always consumed, even when nobody was told, so no click follows it.
      return true;
   }
}
