/*
 * Continuation that resumes MaintenanceManager.fetchEmergencyStatus: it records the resumed value,
 * flags label and calls that method again with itself.
 */
package app.data2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.model.api.MesStatusRequest;

public final class TokenRefreshContinuation extends ContinuationImpl {
    /**
     * Public MesStatusRequest slot that this class never writes; only result and label change in
     * invokeSuspend.
     */
    public MesStatusRequest tokenStore;
    public Object result;
    public int label;
    public final MaintenanceManager repository;

    public TokenRefreshContinuation(MaintenanceManager repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object invoke) {
        this.result = invoke;
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchEmergencyStatus(this);
    }
}
