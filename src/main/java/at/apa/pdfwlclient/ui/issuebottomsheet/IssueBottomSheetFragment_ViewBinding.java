/*
 * Binds the issue bottom sheet's views: after the base dialog binding runs, it assigns the title
 * and text views, the positive and close buttons and the recycler view to the fragment's fields by
 * id. Each lookup fails, naming the quoted field, if the view is missing or has a different type
 * than expected.
 */
package at.apa.pdfwlclient.ui.issuebottomsheet;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment_ViewBinding;
import at.krone.epaper.R;

import butterknife.internal.Utils;

public class IssueBottomSheetFragment_ViewBinding extends BaseBottomSheetDialogFragment_ViewBinding {
  @UiThread
  public IssueBottomSheetFragment_ViewBinding(IssueBottomSheetFragment target, View source) {
    // The base binding runs first, so the base class's fields are set before these.
    super(target, source);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.issue_bottomsheet_title, "field 'tvTitle'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.issue_bottomsheet_text, "field 'tvText'", TextView.class);
    target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.positive_button, "field 'mPositiveButton'", Button.class);
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'mCloseButton'", ImageButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }
}
