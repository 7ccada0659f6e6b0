/*
 * Binds a widget view that holds three included layouts: the list content, the debug info label
 * and the error row. Each is looked up by ID and handed to its own binding. There is no inflate,
 * so the children must already exist under the root, which may be any View. The lookups run in a
 * fixed order and stop at the first missing ID.
 */
package app.widgetstate;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.databinding.LayoutErrorRowBinding;

/**
 * View binding of the latest issues list widget, bound from the widget view itself when it has inflated its children:
 * the content, the offline row and the debug info label.
 */
public final class WidgetLatestIssuesListBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final LatestIssuesListContentBinding content;

    @NonNull
    public final WidgetDebugInfoBinding debugInfo;

    @NonNull
    public final LayoutErrorRowBinding simpleRow;

    private WidgetLatestIssuesListBinding(@NonNull View rootView, @NonNull LatestIssuesListContentBinding content, @NonNull WidgetDebugInfoBinding debugInfo, @NonNull LayoutErrorRowBinding simpleRow) {
        this.rootView = rootView;
        this.content = content;
        this.debugInfo = debugInfo;
        this.simpleRow = simpleRow;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetLatestIssuesListBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the ID of the step in progress, so a break reports exactly the missing
        // include. For example, a view without the debug info child yields a message naming
        // widget_latest_issues_list_debug_info.
        missingId: {
            id = R.id.widget_latest_issues_list_content;
            View contentView = ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) {
                break missingId;
            }
            // Each include's binding is built as soon as it is found, so a failure inside a nested
            // bind throws before the later IDs are checked.
            LatestIssuesListContentBinding content = LatestIssuesListContentBinding.bind(contentView);
            id = R.id.widget_latest_issues_list_debug_info;
            View debugInfoView = ViewBindings.findChildViewById(rootView, id);
            if (debugInfoView == null) {
                break missingId;
            }
            WidgetDebugInfoBinding debugInfo = WidgetDebugInfoBinding.bind(debugInfoView);
            id = R.id.widget_latest_issues_list_row;
            View simpleRowView = ViewBindings.findChildViewById(rootView, id);
            if (simpleRowView == null) {
                break missingId;
            }
            LayoutErrorRowBinding simpleRow = LayoutErrorRowBinding.bind(simpleRowView);
            return new WidgetLatestIssuesListBinding((View) rootView, content, debugInfo, simpleRow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
