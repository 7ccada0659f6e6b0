/*
 * Resumption state for StatsEventWorker.doWork, holding a boolean array field, the resumed result
 * and a label, and re-entering doWork with itself on resume.
 */
package app.workers.continuations;

import at.apa.pdfwlclient.data.workmanager.StatsEventWorker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StatsEventContinuation extends ContinuationImpl {
    public boolean[] flags;
    public Object result;
    public final StatsEventWorker this$0;
    public int label;

    public StatsEventContinuation(StatsEventWorker this$0, ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit is added while the lower bits stay unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.doWork(this);
    }
}
