/*
 * Binds an OfflineInfoBottomSheetFragment to its layout: after the base bottom-sheet binding runs
 * with the same target and source, the fragment's positive button and go-to-issues button are set
 * from the root view by their ids.
 */
package at.apa.pdfwlclient.ui.dialog.offline;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment_ViewBinding;
import at.krone.epaper.R;

import butterknife.b.c;

public class OfflineInfoBottomSheetFragment_ViewBinding extends BaseBottomSheetDialogFragment_ViewBinding {
  @UiThread
  public OfflineInfoBottomSheetFragment_ViewBinding(OfflineInfoBottomSheetFragment target,
      View source) {
    super(target, source);

    target.mPositiveButton = c.d(source, R.id.positive_button, "field 'mPositiveButton'", Button.class);
    target.mGoToIssuesButton = c.d(source, R.id.go_to_issues_button, "field 'mGoToIssuesButton'", Button.class);
  }
}
