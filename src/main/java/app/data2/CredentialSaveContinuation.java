/*
 * Continuation that resumes DataManager.refreshAuthToken after a suspension: it stores the resumed
 * value, flags label and calls that method again with itself.
 */
package app.data2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CredentialSaveContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final DataManager repository;

    public CredentialSaveContinuation(DataManager repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object invoke) {
        this.result = invoke;
        // The sign bit marks a resumption, per Kotlin convention.
        this.label |= Integer.MIN_VALUE;
        return this.repository.refreshAuthToken(this);
    }
}
