/*
 * A view binding for the latest issues list widget's content, holding its empty frame, issue list,
 * progress bar, "show all" label and title. It has no inflate methods, so it is only ever created
 * by bind on a view that already exists. bind looks up the five children in declaration order and
 * throws a NullPointerException naming the first one missing.
 */
package app.widgetstate;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.views.TintedProgressBar;

/**
 * View binding of the content of the latest issues list widget: title, "show all" label, the list of issues, the
 * progress bar and the frame shown when there are none.
 */
public final class LatestIssuesListContentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout emptyFrame;

    @NonNull
    public final RecyclerView issueList;

    @NonNull
    public final TintedProgressBar progressBar;

    @NonNull
    public final TextView showAllLabel;

    @NonNull
    public final TextView title;

    /**
     * The constructor is private, so every instance comes from bind with all five views already
     * found.
     */
    private LatestIssuesListContentBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout emptyFrame, @NonNull RecyclerView issueList, @NonNull TintedProgressBar progressBar, @NonNull TextView showAllLabel, @NonNull TextView title) {
        this.rootView = rootView;
        this.emptyFrame = emptyFrame;
        this.issueList = issueList;
        this.progressBar = progressBar;
        this.showAllLabel = showAllLabel;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LatestIssuesListContentBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block keeps in id whichever lookup failed; the later lookups are skipped
        // once one fails.
        missingId: {
            id = R.id.widget_latest_issues_list_empty_frame;
            FrameLayout emptyFrame = ViewBindings.findChildViewById(rootView, id);
            if (emptyFrame == null) {
                break missingId;
            }
            id = R.id.widget_latest_issues_list_issue_list;
            RecyclerView issueList = ViewBindings.findChildViewById(rootView, id);
            if (issueList == null) {
                break missingId;
            }
            id = R.id.widget_latest_issues_list_progress_bar;
            // The progress bar is looked up as TintedProgressBar, so the view with this id must be
            // of that class or the assignment throws ClassCastException.
            TintedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.widget_latest_issues_list_show_all_label;
            TextView showAllLabel = ViewBindings.findChildViewById(rootView, id);
            if (showAllLabel == null) {
                break missingId;
            }
            id = R.id.widget_latest_issues_list_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            // The root is cast to ConstraintLayout, which throws ClassCastException if the view
            // passed in is of another type.
            return new LatestIssuesListContentBinding((ConstraintLayout) rootView, emptyFrame, issueList, progressBar, showAllLabel, title);
        }
        // For example, a view that has an empty frame but no issue list reports
        // widget_latest_issues_list_issue_list, whatever else is missing after it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
