/*
 * Continuation that resumes MaintenanceManager.checkMaintenance by recording the resumed value,
 * flagging label and re-entering that method with itself.
 */
package app.data2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TokenFetchContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MaintenanceManager repository;

    public TokenFetchContinuation(MaintenanceManager repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object invoke) {
        this.result = invoke;
        // The sign bit is the Kotlin flag for a resumed continuation.
        this.label |= Integer.MIN_VALUE;
        return this.repository.checkMaintenance(this);
    }
}
