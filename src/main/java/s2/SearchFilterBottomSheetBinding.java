/*
 * Binds the search filter sheet's view tree, which other code inflates, to typed fields: the time
 * range chips and their group, the custom range text, the regions header and list, and the reset,
 * cancel and submit buttons. There is no inflate method here, so bind receives an already built
 * view whose root must be a LinearLayout. bind checks the fifteen required views one after
 * another, in alphabetical order of their IDs. It either returns a binding holding all of them or
 * throws for the first one absent.
 */
package s2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * View binding of layout dialog_bottomsheet_search; the search filter sheet
 */
public final class SearchFilterBottomSheetBinding implements ViewBinding {
    /**
     * Private; callers reach the sheet's root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView availableSinceText;

    @NonNull
    public final LinearLayout bottomControls;

    @NonNull
    public final Button cancelButton;

    /**
     * The six chips are found by their own IDs, not through timeRangeChipGroup; findChildViewById
     * reaches them wherever they sit under the root.
     */
    @NonNull
    public final Chip chipEverything;

    @NonNull
    public final Chip chipLastMonth;

    @NonNull
    public final Chip chipLastQuarter;

    @NonNull
    public final Chip chipLastWeek;

    @NonNull
    public final Chip chipLastYear;

    @NonNull
    public final Chip chipOwnRange;

    @NonNull
    public final TextView ownRangeDescription;

    @NonNull
    public final TextView regionsHeader;

    @NonNull
    public final RecyclerView regionsRecyclerView;

    @NonNull
    public final Button resetButton;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final ChipGroup timeRangeChipGroup;

    /**
     * Takes every view that bind has already checked as non-null; being private, it cannot receive
     * a partly found set.
     */
    private SearchFilterBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView availableSinceText, @NonNull LinearLayout bottomControls, @NonNull Button cancelButton, @NonNull Chip chipEverything, @NonNull Chip chipLastMonth, @NonNull Chip chipLastQuarter, @NonNull Chip chipLastWeek, @NonNull Chip chipLastYear, @NonNull Chip chipOwnRange, @NonNull TextView ownRangeDescription, @NonNull TextView regionsHeader, @NonNull RecyclerView regionsRecyclerView, @NonNull Button resetButton, @NonNull Button submitButton, @NonNull ChipGroup timeRangeChipGroup) {
        this.rootView = rootView;
        this.availableSinceText = availableSinceText;
        this.bottomControls = bottomControls;
        this.cancelButton = cancelButton;
        this.chipEverything = chipEverything;
        this.chipLastMonth = chipLastMonth;
        this.chipLastQuarter = chipLastQuarter;
        this.chipLastWeek = chipLastWeek;
        this.chipLastYear = chipLastYear;
        this.chipOwnRange = chipOwnRange;
        this.ownRangeDescription = ownRangeDescription;
        this.regionsHeader = regionsHeader;
        this.regionsRecyclerView = regionsRecyclerView;
        this.resetButton = resetButton;
        this.submitButton = submitButton;
        this.timeRangeChipGroup = timeRangeChipGroup;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Needs the sheet's root view; a root of another class than LinearLayout passes all lookups
     * and then fails at the cast in the return.
     */
    @NonNull
    public static SearchFilterBottomSheetBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before every lookup, so after a break it holds the ID that was not
        // found; if both chip_last_week and submit_button are missing, the error names
        // chip_last_week, the earlier of the two.
        missingId: {
            id = R.id.available_since_text;
            TextView availableSinceText = ViewBindings.findChildViewById(rootView, id);
            if (availableSinceText == null) {
                break missingId;
            }
            id = R.id.bottom_controls;
            LinearLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
            if (bottomControls == null) {
                break missingId;
            }
            id = R.id.cancel_button;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            // The chips are looked up one by one; a chip taken out of the layout or given another
            // ID stops bind here, even when the group itself is present.
            id = R.id.chip_everything;
            Chip chipEverything = ViewBindings.findChildViewById(rootView, id);
            if (chipEverything == null) {
                break missingId;
            }
            id = R.id.chip_last_month;
            Chip chipLastMonth = ViewBindings.findChildViewById(rootView, id);
            if (chipLastMonth == null) {
                break missingId;
            }
            id = R.id.chip_last_quarter;
            Chip chipLastQuarter = ViewBindings.findChildViewById(rootView, id);
            if (chipLastQuarter == null) {
                break missingId;
            }
            id = R.id.chip_last_week;
            Chip chipLastWeek = ViewBindings.findChildViewById(rootView, id);
            if (chipLastWeek == null) {
                break missingId;
            }
            id = R.id.chip_last_year;
            Chip chipLastYear = ViewBindings.findChildViewById(rootView, id);
            if (chipLastYear == null) {
                break missingId;
            }
            id = R.id.chip_own_range;
            Chip chipOwnRange = ViewBindings.findChildViewById(rootView, id);
            if (chipOwnRange == null) {
                break missingId;
            }
            id = R.id.own_range_description;
            TextView ownRangeDescription = ViewBindings.findChildViewById(rootView, id);
            if (ownRangeDescription == null) {
                break missingId;
            }
            id = R.id.regions_header;
            TextView regionsHeader = ViewBindings.findChildViewById(rootView, id);
            if (regionsHeader == null) {
                break missingId;
            }
            id = R.id.regions_recycler_view;
            RecyclerView regionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (regionsRecyclerView == null) {
                break missingId;
            }
            id = R.id.reset_button;
            Button resetButton = ViewBindings.findChildViewById(rootView, id);
            if (resetButton == null) {
                break missingId;
            }
            id = R.id.submit_button;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }
            // The chip group is checked last, so a missing group is reported only once every other
            // view has been found.
            id = R.id.time_range_chip_group;
            ChipGroup timeRangeChipGroup = ViewBindings.findChildViewById(rootView, id);
            if (timeRangeChipGroup == null) {
                break missingId;
            }
            // All fifteen lookups succeeded, so the binding is built from non-null views only.
            return new SearchFilterBottomSheetBinding((LinearLayout) rootView, availableSinceText, bottomControls, cancelButton, chipEverything, chipLastMonth, chipLastQuarter, chipLastWeek, chipLastYear, chipOwnRange, ownRangeDescription, regionsHeader, regionsRecyclerView, resetButton, submitButton, timeRangeChipGroup);
        }
        // getResourceName turns the numeric ID into its full name in the form package:id/name, so
        // the message names the view as the layout does.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
