/*
 * Binds the debug screen layout: twenty-one views found by id, plus an included toolbar wrapped in
 * its own ToolbarBinding. inflate builds the tree and passes its root to bind. bind looks each id
 * up in turn and jumps to one error path at the first that is not found; only once every plain
 * view is found does it bind the included toolbar. Every field is set once in the private
 * constructor, so all are non-null on a returned binding.
 */
package app.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import toolbarbinding.ToolbarBinding;

/**
 * View binding of layout activity_debug_info; the debug screen of one issue and its sub issues
 */
public final class ActivityDebugInfoBinding implements ViewBinding {
    /**
     * Private; callers get it through getRoot, typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Fields run in the alphabetical order of their names, and bind looks the views up in that
     * same order, except toolbarLayout, which comes last.
     */
    @NonNull
    public final Button aacFileButton;

    @NonNull
    public final TextView aacFileText;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final TextView coverUrlText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final Button downloadUrlButton;

    @NonNull
    public final TextView downloadUrlText;

    @NonNull
    public final TextView fileNameText;

    @NonNull
    public final TextView fileSizeText;

    @NonNull
    public final TextView issueIdText;

    /**
     * The scroll view is a child under the LinearLayout root, not the root itself.
     */
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final Button statusButton;

    @NonNull
    public final Button subIssueButton;

    @NonNull
    public final TextView subIssueTitleText;

    @NonNull
    public final LinearLayout subIssuesLayout;

    @NonNull
    public final TextView titleText;

    /**
     * Not a view but a nested binding, built by passing the view found under toolbar_layout to
     * ToolbarBinding.bind.
     */
    @NonNull
    public final ToolbarBinding toolbarLayout;

    @NonNull
    public final TextView updatedAtText;

    @NonNull
    public final Button xmlPathButton;

    @NonNull
    public final TextView xmlPathText;

    /**
     * Private, so a binding comes only from bind, which has found every argument before calling
     * it.
     */
    private ActivityDebugInfoBinding(@NonNull LinearLayout rootView, @NonNull Button aacFileButton, @NonNull TextView aacFileText, @NonNull LinearLayout contentLayout, @NonNull ImageView coverImage, @NonNull TextView coverUrlText, @NonNull TextView dateText, @NonNull TextView descriptionText, @NonNull Button downloadUrlButton, @NonNull TextView downloadUrlText, @NonNull TextView fileNameText, @NonNull TextView fileSizeText, @NonNull TextView issueIdText, @NonNull NestedScrollView scrollView, @NonNull Button statusButton, @NonNull Button subIssueButton, @NonNull TextView subIssueTitleText, @NonNull LinearLayout subIssuesLayout, @NonNull TextView titleText, @NonNull ToolbarBinding toolbarLayout, @NonNull TextView updatedAtText, @NonNull Button xmlPathButton, @NonNull TextView xmlPathText) {
        this.rootView = rootView;
        this.aacFileButton = aacFileButton;
        this.aacFileText = aacFileText;
        this.contentLayout = contentLayout;
        this.coverImage = coverImage;
        this.coverUrlText = coverUrlText;
        this.dateText = dateText;
        this.descriptionText = descriptionText;
        this.downloadUrlButton = downloadUrlButton;
        this.downloadUrlText = downloadUrlText;
        this.fileNameText = fileNameText;
        this.fileSizeText = fileSizeText;
        this.issueIdText = issueIdText;
        this.scrollView = scrollView;
        this.statusButton = statusButton;
        this.subIssueButton = subIssueButton;
        this.subIssueTitleText = subIssueTitleText;
        this.subIssuesLayout = subIssuesLayout;
        this.titleText = titleText;
        this.toolbarLayout = toolbarLayout;
        this.updatedAtText = updatedAtText;
        this.xmlPathButton = xmlPathButton;
        this.xmlPathText = xmlPathText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent, so the root gets no layout params from a container.
     */
    @NonNull
    public static ActivityDebugInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDebugInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached; parent only supplies the layout params for the root, and
        // attaching happens by hand below.
        View root = inflater.inflate(R.layout.activity_debug_info, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDebugInfoBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; after a break it still names the one that
        // failed.
        int id;
        // Every failed lookup breaks out of this labeled block to the single error path; only
        // complete success returns from inside it.
        missingId: {
            // Example: a tree lacking cover_url_text passes the first four lookups and breaks at
            // the fifth, so the message names cover_url_text, and no later id is checked even if
            // it is missing too.
            id = R.id.aac_file_button;
            // findChildViewById searches below the root, not the root itself, and finds views
            // whatever their visibility.
            Button aacFileButton = ViewBindings.findChildViewById(rootView, id);
            if (aacFileButton == null) {
                break missingId;
            }
            id = R.id.aac_file_text;
            TextView aacFileText = ViewBindings.findChildViewById(rootView, id);
            if (aacFileText == null) {
                break missingId;
            }
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.cover_image;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }
            id = R.id.cover_url_text;
            TextView coverUrlText = ViewBindings.findChildViewById(rootView, id);
            if (coverUrlText == null) {
                break missingId;
            }
            id = R.id.date_text;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }
            id = R.id.description_text;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }
            // download_url_button and download_url_text are separate ids, so either can be the one
            // the message names.
            id = R.id.download_url_button;
            Button downloadUrlButton = ViewBindings.findChildViewById(rootView, id);
            if (downloadUrlButton == null) {
                break missingId;
            }
            id = R.id.download_url_text;
            TextView downloadUrlText = ViewBindings.findChildViewById(rootView, id);
            if (downloadUrlText == null) {
                break missingId;
            }
            id = R.id.file_name_text;
            TextView fileNameText = ViewBindings.findChildViewById(rootView, id);
            if (fileNameText == null) {
                break missingId;
            }
            id = R.id.file_size_text;
            TextView fileSizeText = ViewBindings.findChildViewById(rootView, id);
            if (fileSizeText == null) {
                break missingId;
            }
            id = R.id.issue_id_text;
            TextView issueIdText = ViewBindings.findChildViewById(rootView, id);
            if (issueIdText == null) {
                break missingId;
            }
            id = R.id.scroll_view;
            // The result is typed by the assignment, so a view found under this id but of another
            // class throws ClassCastException here instead of reaching the error path.
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }
            id = R.id.status_button;
            Button statusButton = ViewBindings.findChildViewById(rootView, id);
            if (statusButton == null) {
                break missingId;
            }
            // The three sub issue views must all exist in the tree for bind to succeed.
            id = R.id.sub_issue_button;
            Button subIssueButton = ViewBindings.findChildViewById(rootView, id);
            if (subIssueButton == null) {
                break missingId;
            }
            id = R.id.sub_issue_title_text;
            TextView subIssueTitleText = ViewBindings.findChildViewById(rootView, id);
            if (subIssueTitleText == null) {
                break missingId;
            }
            id = R.id.sub_issues_layout;
            LinearLayout subIssuesLayout = ViewBindings.findChildViewById(rootView, id);
            if (subIssuesLayout == null) {
                break missingId;
            }
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.updated_at_text;
            TextView updatedAtText = ViewBindings.findChildViewById(rootView, id);
            if (updatedAtText == null) {
                break missingId;
            }
            // The xml path pair comes after updated_at_text, so a missing xml path view is
            // reported only once every earlier id has been found.
            id = R.id.xml_path_button;
            Button xmlPathButton = ViewBindings.findChildViewById(rootView, id);
            if (xmlPathButton == null) {
                break missingId;
            }
            id = R.id.xml_path_text;
            TextView xmlPathText = ViewBindings.findChildViewById(rootView, id);
            if (xmlPathText == null) {
                break missingId;
            }
            // The included toolbar comes last and is taken as a plain View, since only its root is
            // needed here.
            id = R.id.toolbar_layout;
            View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayoutView == null) {
                break missingId;
            }
            // An exception thrown inside ToolbarBinding.bind propagates from here and bypasses the
            // error path below.
            ToolbarBinding toolbarLayout = ToolbarBinding.bind(toolbarLayoutView);
            // rootView is cast to LinearLayout, so bind must be given this layout's root.
            return new ActivityDebugInfoBinding((LinearLayout) rootView, aacFileButton, aacFileText, contentLayout, coverImage, coverUrlText, dateText, descriptionText, downloadUrlButton, downloadUrlText, fileNameText, fileSizeText, issueIdText, scrollView, statusButton, subIssueButton, subIssueTitleText, subIssuesLayout, titleText, toolbarLayout, updatedAtText, xmlPathButton, xmlPathText);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
