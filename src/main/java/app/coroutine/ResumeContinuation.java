/*
 * Re-enters HostTasks.runOnHost on resume: invokeSuspend keeps the resumed value in result, flags
 * stateBits, then hands itself with null and false arguments back to runOnHost.
 */
package app.coroutine;

import app.component.ComponentHost;
import app.coroutine.base.Continuation;
import app.host.HostTasks;
import kotlin.jvm.functions.Function1;

public final class ResumeContinuation extends Continuation {
    public Function1 collector;
    public ComponentHost sourceFlow;
    public boolean wasCancelled;
    public boolean isFirstCall;
    public Object result;
    /**
     * invokeSuspend ORs in Integer.MIN_VALUE, which sets bit 31 only, so a label of 1 becomes
     * -2147483647.
     */
    public int stateBits;

    public ResumeContinuation(app.coroutine.internal.Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the high bit of the state label before resuming
        this.stateBits = this.stateBits | Integer.MIN_VALUE;
        return HostTasks.runOnHost(this, null, null, false, false);
    }
}
