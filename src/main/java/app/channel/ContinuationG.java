/*
 * Resume record for WidgetUpdater.updateWidget carrying a source WidgetUpdater, a
 * NewsTickerChannel and two ints, position and count.
 */
package app.channel;

import Gc.c_2;

import newsticker.NewsTickerChannel;

public final class ContinuationG extends c_2 {
    public final WidgetUpdater host;
    public int label;
    public Object result;
    public WidgetUpdater source;
    public NewsTickerChannel request;
    public int position;
    public int count;

    public ContinuationG(WidgetUpdater host, c_2 continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The call passes 0 for the first parameter and this record last, after result and label's
        // top bit have been set.
        return this.host.updateWidget(0, this);
    }
}
