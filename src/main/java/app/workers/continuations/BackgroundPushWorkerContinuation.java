/*
 * Resumption state for BackgroundPushWorker.doWork. The string fields are available for doWork to
 * keep across a suspension, result takes the value the coroutine resumes with, and invokeSuspend
 * re-enters doWork with this object.
 */
package app.workers.continuations;

import at.apa.pdfwlclient.data.workmanager.BackgroundPushWorker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BackgroundPushWorkerContinuation extends ContinuationImpl {
    public String pushTopic;
    public String pushToken;
    public Object result;
    public final BackgroundPushWorker this$0;
    public int label;
    public String pushId;

    public BackgroundPushWorkerContinuation(BackgroundPushWorker this$0, ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // OR-ing in the sign bit leaves the lower bits intact: a label of 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.doWork(this);
    }
}
