/*
 * Sets the views of a DebugInfoScreenActivity from a given root view. The constructor first runs
 * the base activity binding. It then fills nineteen fields of the target, one per layout id, with
 * what c.d returns for that id and the widget class the field holds. The fields are eleven text
 * views for issue details, five buttons, two linear layouts and a toolbar.
 */
package at.apa.pdfwlclient.ui.debuginfoscreen;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;
import at.krone.epaper.R;

import butterknife.b.c;

public class DebugInfoScreenActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public DebugInfoScreenActivity_ViewBinding(DebugInfoScreenActivity target, View source) {
    // Runs the base activity binding with the same target and source before any field below is
    // set.
    super(target, source);

    // Each call gets the source view, a layout id, a text naming the target field and the class
    // that field is declared as. The result is written straight into the target, so these fields
    // can't be private.
    target.tvIssueId = c.d(source, R.id.issueId, "field 'tvIssueId'", TextView.class);
    target.tvIssueTitle = c.d(source, R.id.issue_header, "field 'tvIssueTitle'", TextView.class);
    target.tvMutation = c.d(source, R.id.mutation, "field 'tvMutation'", TextView.class);
    target.tvMutationShortcut = c.d(source, R.id.mutationShortcut, "field 'tvMutationShortcut'", TextView.class);
    target.tvIssueDate = c.d(source, R.id.issueDate, "field 'tvIssueDate'", TextView.class);
    target.tvThumbnailUrl = c.d(source, R.id.thumbnailUrl, "field 'tvThumbnailUrl'", TextView.class);
    target.tvBanderoleUrl = c.d(source, R.id.banderoleUrl, "field 'tvBanderoleUrl'", TextView.class);
    target.tvContentType = c.d(source, R.id.contentType, "field 'tvContentType'", TextView.class);
    target.tvIssueSize = c.d(source, R.id.issueSize, "field 'tvIssueSize'", TextView.class);
    target.tvIssueVisibilityDate = c.d(source, R.id.issueVisibilityDate, "field 'tvIssueVisibilityDate'", TextView.class);
    // tIssueAdminActive and bOpenIssue are bound as Button, unlike the TextView fields around
    // them.
    target.tIssueAdminActive = c.d(source, R.id.issueAdminActive, "field 'tIssueAdminActive'", Button.class);
    target.bOpenIssue = c.d(source, R.id.openIssue, "field 'bOpenIssue'", Button.class);
    target.tvIssueXml = c.d(source, R.id.issueXml, "field 'tvIssueXml'", TextView.class);
    target.lSubIssues = c.d(source, R.id.subIssues, "field 'lSubIssues'", LinearLayout.class);
    target.mToolbar = c.d(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.bIssueXml = c.d(source, R.id.openIssueXml, "field 'bIssueXml'", Button.class);
    target.bBanderoleUrl = c.d(source, R.id.openbanderoleUrl, "field 'bBanderoleUrl'", Button.class);
    target.bThumbnailUrl = c.d(source, R.id.openthumbnailUrl, "field 'bThumbnailUrl'", Button.class);
    target.mainLayout = c.d(source, R.id.main_content, "field 'mainLayout'", LinearLayout.class);
  }
}
