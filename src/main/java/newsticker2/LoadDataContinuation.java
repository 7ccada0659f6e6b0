/*
 * Resumption state for NewsTickerRepository.parseNewsTickerItems, with a data field for a
 * NewsTickerChannel and result for the value the coroutine resumes with.
 */
package newsticker2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import newsticker.NewsTickerChannel;

public final class LoadDataContinuation extends ContinuationImpl {
    public NewsTickerChannel data;
    public Object result;
    public final NewsTickerRepository presenter;
    public int label;

    public LoadDataContinuation(NewsTickerRepository presenter, ContinuationImpl completion) {
        super(completion);
        this.presenter = presenter;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        // Passes null as the first argument, so the re-entered call gets nothing from here but
        // this continuation.
        return presenter.parseNewsTickerItems(null, this);
    }
}
