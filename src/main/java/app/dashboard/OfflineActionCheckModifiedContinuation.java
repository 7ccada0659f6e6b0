/*
 * Holds the suspended state of WidgetViewOfflineAction.checkRemoteModified and gives it one slot
 * each for a boolean, a string, an int and a long. When resumed, it stores the resume value, sets
 * the top bit of label, and calls checkRemoteModified again with false and itself.
 */
package app.dashboard;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OfflineActionCheckModifiedContinuation extends ContinuationImpl {
    public boolean Z$0;
    public String L$0;
    public int I$0;
    public long J$0;
    public int label;
    public Object result;
    public final WidgetViewOfflineAction this$0;

    public OfflineActionCheckModifiedContinuation(WidgetViewOfflineAction widgetViewOfflineAction, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = widgetViewOfflineAction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        int i = WidgetViewOfflineAction.$stable;
        return this.this$0.checkRemoteModified(false, this);
    }
}
