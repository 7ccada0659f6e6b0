/*
 * Connects ten views in SearchFilterBottomSheetFragment's sheet to its fields once the base
 * bottom-sheet binding has run. They are the filter list, the positive, neutral and change-date
 * buttons, the date text, the radio group with its all and date options, and the date and root
 * layouts.
 */
package at.apa.pdfwlclient.ui.search;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment_ViewBinding;
import at.krone.epaper.R;

import butterknife.internal.Utils;

public class SearchFilterBottomSheetFragment_ViewBinding extends BaseBottomSheetDialogFragment_ViewBinding {
  @UiThread
  public SearchFilterBottomSheetFragment_ViewBinding(SearchFilterBottomSheetFragment target,
      View source) {
    super(target, source);

    // Every lookup is required and type-checked, so a layout missing any of these ids makes the
    // constructor throw before the later fields are set.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview_searchfilter, "field 'mListView'", ListView.class);
    target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.positive_button, "field 'mPositiveButton'", Button.class);
    target.mNeutralButton = Utils.findRequiredViewAsType(source, R.id.neutral_button, "field 'mNeutralButton'", Button.class);
    target.mChangeDateButton = Utils.findRequiredViewAsType(source, R.id.search_button_change, "field 'mChangeDateButton'", Button.class);
    target.mTvSearchDate = Utils.findRequiredViewAsType(source, R.id.search_time, "field 'mTvSearchDate'", TextView.class);
    // The group and its two radio buttons are bound separately, so the fragment holds both the
    // group and a direct reference to each option.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.search_radiogroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mButtonAll = Utils.findRequiredViewAsType(source, R.id.search_radiogroup_all, "field 'mButtonAll'", RadioButton.class);
    target.mButtonDate = Utils.findRequiredViewAsType(source, R.id.search_radiogroup_date, "field 'mButtonDate'", RadioButton.class);
    target.mDateLayout = Utils.findRequiredViewAsType(source, R.id.search_layout_date, "field 'mDateLayout'", ConstraintLayout.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.search_root, "field 'mRootLayout'", ConstraintLayout.class);
  }
}
