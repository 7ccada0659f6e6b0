/*
 * Fills SearchActivity's toolbar, result list, no-content layout and its two search text views
 * (the counter and the current filter) from its content view, after the base activity binding.
 */
package at.apa.pdfwlclient.ui.search;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;
import at.krone.epaper.R;

import butterknife.internal.Utils;

public class SearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    super(target, source);

    // All five views are required. If the layout lacks one of these ids, or holds a different view
    // type there, construction stops with an IllegalStateException whose message uses the field
    // description string.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutNoContent = Utils.findRequiredViewAsType(source, R.id.nocontent, "field 'mLayoutNoContent'", ConstraintLayout.class);
    target.mTextViewSearchCounter = Utils.findRequiredViewAsType(source, R.id.textview_search_counter, "field 'mTextViewSearchCounter'", TextView.class);
    target.mTextViewSearchCurrentFilter = Utils.findRequiredViewAsType(source, R.id.textview_search_currentfilter, "field 'mTextViewSearchCurrentFilter'", TextView.class);
  }
}
