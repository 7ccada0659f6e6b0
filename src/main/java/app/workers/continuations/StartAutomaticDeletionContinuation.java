/*
 * Resumption state for StartAutomaticDeletionWorker carrying only the resumed result and a label.
 * Unlike the sibling continuations, it re-enters through doWork2, not doWork.
 */
package app.workers.continuations;

import at.apa.pdfwlclient.data.workmanager.StartAutomaticDeletionWorker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartAutomaticDeletionContinuation extends ContinuationImpl {
    public Object result;
    public final StartAutomaticDeletionWorker this$0;
    public int label;

    public StartAutomaticDeletionContinuation(StartAutomaticDeletionWorker this$0, ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // A label of 0 becomes Integer.MIN_VALUE and a label of 1 becomes 0x80000001, so the lower
        // bits are kept.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.doWork2(this);
    }
}
