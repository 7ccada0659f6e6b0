/*
 * Continuation for AboLoginManager.logoutUserOnBackend. invokeSuspend keeps the resumed value in
 * result and sets the sign bit of label, so the low bits still hold the resume point. It then
 * calls that method again with itself.
 */
package app.settings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateLoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AboLoginManager manager;

    public StateLoadContinuation(AboLoginManager aboLoginManager, Continuation continuation) {
        super(continuation);
        this.manager = aboLoginManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.manager.logoutUserOnBackend(this);
    }
}
