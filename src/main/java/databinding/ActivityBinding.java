/*
 * Holds two dialog layouts in one class: the public constructor takes the sub-issues views found
 * by its caller, and bind looks up the bottom-sheet views by id and uses the private constructor.
 * Only root and closeButton are filled on both paths, so they are the only fields safe to read
 * without knowing which dialog was bound.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.R;

/**
 * Binding of two dialogs under one name: the sub-issues dialog (layout pub_dialog_subissues,
 * built by SubmutationsDialog from the views it looks up) and the issue bottom sheet (layout
 * fragment_issue_bottom_sheet, bind). The fields of the other dialog are null.
 */
public final class ActivityBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final ImageButton closeButton;
    /**
     * Set only by the public constructor, as are the next three fields; null when built through
     * bind.
     */
    public final View rootDecorator;
    public final Button loadAllButton;
    public final RecyclerView recyclerView;
    public final TextView dialogName;
    /**
     * Set only by bind, as are the next three fields; null for the sub-issues dialog.
     */
    public final RecyclerView issueRecyclerView;
    public final Button downloadButton;
    public final TextView issueBottomSheetTitle;
    public final TextView issueBottomSheetText;

    /**
     * The root is typed ConstraintLayout here but stored as a plain View, the same field that bind
     * fills with any view type.
     */
    public ActivityBinding(@NonNull ConstraintLayout root, @NonNull ImageButton closeButton, @NonNull View rootDecorator,
            @NonNull Button loadAllButton, @NonNull RecyclerView recyclerView, @NonNull TextView dialogName) {
        this.root = root;
        this.closeButton = closeButton;
        this.rootDecorator = rootDecorator;
        this.loadAllButton = loadAllButton;
        this.recyclerView = recyclerView;
        this.dialogName = dialogName;
        this.issueRecyclerView = null;
        this.downloadButton = null;
        this.issueBottomSheetTitle = null;
        this.issueBottomSheetText = null;
    }

    /**
     * Parameter order differs from field order: text comes before title, and both are TextViews,
     * so swapping them at a call compiles.
     */
    private ActivityBinding(@NonNull View root, @NonNull ImageButton closeButton, @NonNull Button downloadButton,
            @NonNull TextView issueBottomSheetText, @NonNull TextView issueBottomSheetTitle, @NonNull RecyclerView issueRecyclerView) {
        this.root = root;
        this.closeButton = closeButton;
        this.rootDecorator = null;
        this.loadAllButton = null;
        this.recyclerView = null;
        this.dialogName = null;
        this.issueRecyclerView = issueRecyclerView;
        this.downloadButton = downloadButton;
        this.issueBottomSheetTitle = issueBottomSheetTitle;
        this.issueBottomSheetText = issueBottomSheetText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /** Binds the issue bottom sheet (fragment_issue_bottom_sheet). */
    @NonNull
    public static ActivityBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order close button, download button, text, title and list, and the
        // first null breaks out with id still naming that view.
        missingId: {
            id = R.id.close_button;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }
            id = R.id.download_button;
            Button downloadButton = ViewBindings.findChildViewById(rootView, id);
            if (downloadButton == null) {
                break missingId;
            }
            id = R.id.issue_bottom_sheet_text;
            TextView issueBottomSheetText = ViewBindings.findChildViewById(rootView, id);
            if (issueBottomSheetText == null) {
                break missingId;
            }
            id = R.id.issue_bottom_sheet_title;
            TextView issueBottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
            if (issueBottomSheetTitle == null) {
                break missingId;
            }
            id = R.id.issue_recycler_view;
            RecyclerView issueRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (issueRecyclerView == null) {
                break missingId;
            }
            // Unlike the other bind methods, the root is not cast, so a root of any View type is
            // accepted.
            return new ActivityBinding(rootView, closeButton, downloadButton, issueBottomSheetText, issueBottomSheetTitle, issueRecyclerView);
        }
        // A root without download_button, for example, throws here with that id's resource name,
        // even if later views are also absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
