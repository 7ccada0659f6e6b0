/*
 * Runs the base bottom-sheet binding, then sets the UserGuidanceBottomSheetFragment's single
 * positive button from the root view by its id; the other bottom sheets bound here use the same
 * positive_button id.
 */
package at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment_ViewBinding;
import at.krone.epaper.R;

import butterknife.b.c;

public class UserGuidanceBottomSheetFragment_ViewBinding extends BaseBottomSheetDialogFragment_ViewBinding {
  @UiThread
  public UserGuidanceBottomSheetFragment_ViewBinding(UserGuidanceBottomSheetFragment target,
      View source) {
    super(target, source);

    target.mPositiveButton = c.d(source, R.id.positive_button, "field 'mPositiveButton'", Button.class);
  }
}
