/*
 * Resumption state for NewsTickerRepository.loadTickerItem, with enabled and filterState fields
 * available to carry across a suspension.
 */
package newsticker2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import newsticker.NewsTickerItem;

public final class ApplyFilterContinuation extends ContinuationImpl {
    public boolean enabled;
    public NewsTickerItem filterState;
    public Object result;
    public final NewsTickerRepository presenter;
    public int label;

    public ApplyFilterContinuation(NewsTickerRepository presenter, ContinuationImpl completion) {
        super(completion);
        this.presenter = presenter;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        // Passes null and false for the first two arguments, so anything loadTickerItem needs
        // after resuming can only come from this object.
        return this.presenter.loadTickerItem(null, false, this);
    }
}
