/*
 * Continuation that resumes DataManager.fetchAndSafePremiumContentTypes: invokeSuspend stores the
 * resumed value, flags label and re-enters that method with null arguments and itself.
 */
package app.data2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CredentialLoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final DataManager repository;

    public CredentialLoadContinuation(DataManager repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object invoke) {
        this.result = invoke;
        // Setting the sign bit is the Kotlin convention that marks a continuation as resumed.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchAndSafePremiumContentTypes(null, null, this);
    }
}
