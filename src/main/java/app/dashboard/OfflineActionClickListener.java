/*
 * Click listener that forwards a tap to WidgetViewOfflineAction.onActionClick. The id passed to
 * the constructor picks a switch branch, but both branches make the same call, so every id behaves
 * the same way.
 */
package app.dashboard;

import android.view.View;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction;

public final class OfflineActionClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final WidgetViewOfflineAction $tmp0;

    public OfflineActionClickListener(WidgetViewOfflineAction widgetViewOfflineAction, int i) {
        this.$r8$classId = i;
        this.$tmp0 = widgetViewOfflineAction;
    }

    @Override
    public final void onClick(View p0) {
        switch (this.$r8$classId) {
            case 0: {
                int i = WidgetViewOfflineAction.$stable;
                this.$tmp0.onActionClick();
                break;
            }
            default: {
                int i = WidgetViewOfflineAction.$stable;
                this.$tmp0.onActionClick();
                break;
            }
        }
    }
}
