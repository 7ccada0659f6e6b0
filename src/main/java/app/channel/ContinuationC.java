/*
 * Resume record for WidgetUpdater.checkShouldUpdate, built like ContinuationB but with an extra
 * boolean flag; on resume it calls that method again with itself.
 */
package app.channel;

import Gc.c_2;

public final class ContinuationC extends c_2 {
    public final WidgetUpdater host;
    public int label;
    public Object result;
    public boolean flag;

    public ContinuationC(WidgetUpdater host, c_2 continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.host.checkShouldUpdate(this);
    }
}
