/*
 * Binds the five child views of the date picker dialog's layout to typed fields in one pass. bind
 * looks up each view by id under the given root, and getRoot returns that root as a LinearLayout.
 * Views are found once at bind time, so the fields refer to that one view tree. A single missing
 * view aborts the whole bind with an exception that names its resource id.
 */
package app.shelf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout dialog_fragment; the archive date picker dialog
 */
public final class DialogFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final TextView dateLabel;

    @NonNull
    public final DatePicker datePicker;

    @NonNull
    public final Button todayButton;

    /**
     * Private, so instances come only from bind, which has already checked that every view is
     * present.
     */
    private DialogFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton, @NonNull Button confirmButton, @NonNull TextView dateLabel, @NonNull DatePicker datePicker, @NonNull Button todayButton) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.dateLabel = dateLabel;
        this.datePicker = datePicker;
        this.todayButton = todayButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be the layout's root LinearLayout; otherwise the cast at the end throws
     * ClassCastException.
     */
    @NonNull
    public static DialogFragmentBinding bind(@NonNull View rootView) {
        // Holds the id of the view being looked up, so after a break it names the one that was
        // missing.
        int id;
        // The labeled block lets each failed lookup jump straight to the error code below without
        // nesting; reaching the end of the block means every view was found.
        missingId: {
            id = R.id.cancel_button;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            id = R.id.confirm_button;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            id = R.id.date_label;
            TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
            if (dateLabel == null) {
                break missingId;
            }
            id = R.id.date_picker;
            DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
            if (datePicker == null) {
                break missingId;
            }
            id = R.id.today_button;
            Button todayButton = ViewBindings.findChildViewById(rootView, id);
            if (todayButton == null) {
                break missingId;
            }
            // Reached only when all five lookups succeeded; findChildViewById searches the
            // children of rootView, not rootView itself.
            return new DialogFragmentBinding((LinearLayout) rootView, cancelButton, confirmButton, dateLabel, datePicker, todayButton);
        }
        // getResourceName turns the numeric id into its full resource name for the message, in the
        // form package:id/date_picker.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
