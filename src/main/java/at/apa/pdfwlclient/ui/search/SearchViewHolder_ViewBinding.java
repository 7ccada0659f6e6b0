/*
 * Looks up the six views of one search result card by id and stores them in SearchViewHolder's
 * fields. ButterKnife.bind, called in the holder's constructor, finds and calls this constructor.
 */
package at.apa.pdfwlclient.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public SearchViewHolder_ViewBinding(SearchViewHolder target, View source) {
    // Lookups are required and type-checked, so an item layout missing one of these ids throws an
    // IllegalStateException while the holder is being created.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.search_cardview, "field 'mCardView'", CardView.class);
    target.tvMutationName = Utils.findRequiredViewAsType(source, R.id.search_mutationname, "field 'tvMutationName'", TextView.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.search_header, "field 'tvHeader'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.search_date, "field 'tvDate'", TextView.class);
    target.tvLead = Utils.findRequiredViewAsType(source, R.id.search_lead, "field 'tvLead'", TextView.class);
    target.ivStatusIcon = Utils.findRequiredViewAsType(source, R.id.search_statusicon, "field 'ivStatusIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
