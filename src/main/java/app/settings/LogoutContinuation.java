/*
 * Continuation for AboLoginManager.loginUserLocallyLoginMethodIndependent. It records the resumed
 * value, sets the sign bit of its label, and re-enters that method with a null first argument and
 * itself.
 */
package app.settings;

import continuations.Continuation;

public final class LogoutContinuation extends Continuation {
    public Object result;
    public int label;
    public final AboLoginManager manager;

    public LogoutContinuation(AboLoginManager aboLoginManager, Continuation continuation) {
        super(continuation);
        this.manager = aboLoginManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.manager.loginUserLocallyLoginMethodIndependent(null, this);
    }
}
