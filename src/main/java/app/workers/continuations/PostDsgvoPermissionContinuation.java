/*
 * Resumption state for PostDsgvoPermissionWorker.doWork, with a boolean array field that doWork
 * can keep across a suspension. On resume it stores the result and calls doWork again with itself.
 */
package app.workers.continuations;

import at.apa.pdfwlclient.data.workmanager.PostDsgvoPermissionWorker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PostDsgvoPermissionContinuation extends ContinuationImpl {
    public Object result;
    public final PostDsgvoPermissionWorker this$0;
    public int label;
    public boolean[] permissions;

    public PostDsgvoPermissionContinuation(PostDsgvoPermissionWorker this$0, ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The label keeps its lower bits and gains the sign bit.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.doWork(this);
    }
}
