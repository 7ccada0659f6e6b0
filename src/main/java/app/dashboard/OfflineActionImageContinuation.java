/*
 * Holds the suspended state of WidgetViewOfflineAction.loadImageFromCache, with a boolean, a
 * string and an int slot. When resumed, it stores the resume value, sets the top bit of label, and
 * calls the static loadImageFromCache again with the widget, false and itself.
 */
package app.dashboard;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OfflineActionImageContinuation extends ContinuationImpl {
    public boolean Z$0;
    public String L$0;
    public int I$0;
    public int label;
    public Object result;
    public final WidgetViewOfflineAction this$0;

    public OfflineActionImageContinuation(WidgetViewOfflineAction widgetViewOfflineAction, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = widgetViewOfflineAction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return WidgetViewOfflineAction.loadImageFromCache(this.this$0, false, this);
    }
}
