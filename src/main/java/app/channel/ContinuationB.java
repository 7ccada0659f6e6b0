/*
 * Resume record for WidgetUpdater.buildStatusText. invokeSuspend saves the incoming value in
 * result, sets label's top bit, and calls that method again with this record.
 */
package app.channel;

import Gc.c_2;

public final class ContinuationB extends c_2 {
    public final WidgetUpdater host;
    public int label;
    public Object result;

    public ContinuationB(WidgetUpdater host, c_2 continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.host.buildStatusText(this);
    }
}
