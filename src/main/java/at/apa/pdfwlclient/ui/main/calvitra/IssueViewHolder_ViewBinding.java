/*
 * Finds each view of an issue cover item by id and assigns it to the matching field of an
 * IssueViewHolder. The views cover the card frames, the cover and badge images, the text labels, a
 * download overlay and a debug panel. Every lookup is required, so a layout without one of these
 * ids fails when binding rather than leaving a null field. Only fields are set here; no click
 * listeners are attached.
 */
package at.apa.pdfwlclient.ui.main.calvitra;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import at.apa.pdfwlclient.views.CircularProgressBar;
import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class IssueViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public IssueViewHolder_ViewBinding(IssueViewHolder target, View source) {
        // Each call also checks that the found view has the given class, so the field type and the
        // layout's view type must agree.
        target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'mCardView'", FrameLayout.class);
        target.textViewIssueId = Utils.findRequiredViewAsType(source, R.id.issueId, "field 'textViewIssueId'", TextView.class);
        target.imageViewCover = Utils.findRequiredViewAsType(source, R.id.imageview_cover, "field 'imageViewCover'", ImageView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.textview_date, "field 'tvDate'", TextView.class);
        target.tvIssueName = Utils.findRequiredViewAsType(source, R.id.textview_issuename, "field 'tvIssueName'", TextView.class);
        target.imageViewBanderole = Utils.findRequiredViewAsType(source, R.id.imageview_banderole, "field 'imageViewBanderole'", ImageView.class);
        target.imageViewStatus = Utils.findRequiredViewAsType(source, R.id.imageview_status, "field 'imageViewStatus'", ImageView.class);
        target.imageViewBundle = Utils.findRequiredViewAsType(source, R.id.imageview_bundle, "field 'imageViewBundle'", ImageView.class);
        target.ivActive = Utils.findRequiredViewAsType(source, R.id.imageview_active, "field 'ivActive'", ImageView.class);
        target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_issue_root, "field 'mLayoutRoot'", FrameLayout.class);
        target.ivIssueSelected = Utils.findRequiredViewAsType(source, R.id.iv_issue_selection, "field 'ivIssueSelected'", ImageView.class);
        // The download overlay uses two frames, an icon and a circular progress view, all looked
        // up separately so the holder can change each one.
        target.mDownloadLayout = Utils.findRequiredViewAsType(source, R.id.downloadprogress_mainlayout, "field 'mDownloadLayout'", FrameLayout.class);
        target.mDownloadIconLayout = Utils.findRequiredViewAsType(source, R.id.downloadprogress_iconlayout, "field 'mDownloadIconLayout'", FrameLayout.class);
        target.imageViewDownloadIcon = Utils.findRequiredViewAsType(source, R.id.imageView_playpause, "field 'imageViewDownloadIcon'", ImageView.class);
        // progressbarIssue must be the app's CircularProgressBar, while mCenterProgress is a
        // platform ProgressBar; a view of another class in the layout makes the cast check fail.
        target.progressbarIssue = Utils.findRequiredViewAsType(source, R.id.progressbar_issue, "field 'progressbarIssue'", CircularProgressBar.class);
        target.mCenterProgress = Utils.findRequiredViewAsType(source, R.id.progressbar_center, "field 'mCenterProgress'", ProgressBar.class);
        // debug_info is required too, so the item layout must contain it even where the debug
        // panel is never shown.
        target.lDebugInfo = Utils.findRequiredViewAsType(source, R.id.debug_info, "field 'lDebugInfo'", LinearLayout.class);
    }

    @Override public void unbind() {
    }
}
