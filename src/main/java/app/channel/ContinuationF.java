/*
 * Resume record for WidgetUpdater.updateNewsItems that also carries a step counter, a Result and a
 * NewsTickerChannel.
 */
package app.channel;

import Gc.c_2;

import app.imagecache.Result;

import newsticker.NewsTickerChannel;

public final class ContinuationF extends c_2 {
    public final WidgetUpdater host;
    public int label;
    public Object result;
    public int step;
    public Result view;
    public NewsTickerChannel request;

    public ContinuationF(WidgetUpdater host, c_2 continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The call passes 0 and null for the first two parameters and this record last, after
        // result and label have been updated.
        return this.host.updateNewsItems(0, null, this);
    }
}
