/*
 * Assigns BookmarksViewHolder's seven view fields from the source view. Each c.d call gets the
 * view id, a message naming the field and the class the field is given as.
 */
package at.apa.pdfwlclient.ui.main.personal.bookmarks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.b.c;

public class BookmarksViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public BookmarksViewHolder_ViewBinding(BookmarksViewHolder target, View source) {
    target.mCardView = c.d(source, R.id.bookmark_cardview, "field 'mCardView'", CardView.class);
    target.tvMutationName = c.d(source, R.id.bookmark_mutationname, "field 'tvMutationName'", TextView.class);
    target.tvHeader = c.d(source, R.id.bookmark_header, "field 'tvHeader'", TextView.class);
    target.tvDate = c.d(source, R.id.bookmark_date, "field 'tvDate'", TextView.class);
    target.tvLead = c.d(source, R.id.bookmark_lead, "field 'tvLead'", TextView.class);
    target.ivStatusIcon = c.d(source, R.id.bookmark_statusicon, "field 'ivStatusIcon'", ImageView.class);
    target.ivSelectIcon = c.d(source, R.id.iv_bookmark_selection, "field 'ivSelectIcon'", ImageView.class);
  }

  /**
   * unbind does nothing, so the holder's view fields stay set after it is called.
   * selectionListener is not touched here; the holder's own constructor sets it.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
