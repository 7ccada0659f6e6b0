/*
 * Resume record for WidgetUpdater.updateAllWidgets that also carries an Iterator and an int index;
 * on resume it saves the value, sets label's top bit and calls that method again.
 */
package app.channel;

import Gc.c_2;

import java.util.Iterator;

public final class ContinuationE extends c_2 {
    public final WidgetUpdater host;
    public int label;
    public Object result;
    public Iterator iterator;
    public int index;

    public ContinuationE(WidgetUpdater host, c_2 continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.host.updateAllWidgets(this);
    }
}
