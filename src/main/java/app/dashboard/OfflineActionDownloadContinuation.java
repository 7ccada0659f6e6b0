/*
 * Holds the suspended state of WidgetViewOfflineAction.downloadDashboardFile, with one boolean
 * slot and one string slot. When resumed, it stores the resume value, sets the top bit of label,
 * and calls downloadDashboardFile again with false and itself as the continuation.
 */
package app.dashboard;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OfflineActionDownloadContinuation extends ContinuationImpl {
    public boolean Z$0;
    public String L$0;
    public int label;
    public Object result;
    public final WidgetViewOfflineAction this$0;

    public OfflineActionDownloadContinuation(WidgetViewOfflineAction widgetViewOfflineAction, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = widgetViewOfflineAction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        int i = WidgetViewOfflineAction.$stable;
        return this.this$0.downloadDashboardFile(false, this);
    }
}
