/*
 * Connects a DatePickerBottomSheetFragment to its layout. After the base bottom-sheet binding
 * runs, it sets a date picker, positive, negative and neutral buttons, and a text view for the
 * archive end date from the root view by id.
 */
package at.apa.pdfwlclient.ui.gridshelf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment_ViewBinding;
import at.krone.epaper.R;

import butterknife.b.c;

import com.takisoft.datetimepicker.widget.DatePicker;

public class DatePickerBottomSheetFragment_ViewBinding extends BaseBottomSheetDialogFragment_ViewBinding {
  @UiThread
  public DatePickerBottomSheetFragment_ViewBinding(DatePickerBottomSheetFragment target,
      View source) {
    super(target, source);

    // The class passed here is the takisoft DatePicker widget, not the platform one, so the
    // datePicker field has to be declared with that type.
    target.datePicker = c.d(source, R.id.v4shelf_dialog_archive_picker, "field 'datePicker'", DatePicker.class);
    target.mPositiveButton = c.d(source, R.id.positive_button, "field 'mPositiveButton'", Button.class);
    target.mNegativeButton = c.d(source, R.id.negative_button, "field 'mNegativeButton'", Button.class);
    target.mNeutralButton = c.d(source, R.id.neutral_button, "field 'mNeutralButton'", Button.class);
    target.endOfArchive = c.d(source, R.id.v4shelf_dialog_archive_enddate, "field 'endOfArchive'", TextView.class);
  }
}
