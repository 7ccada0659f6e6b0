/*
 * Continuation that keeps the resumed value, the resume label, and the success result and
 * credentials held across suspension in AboLoginManager.ensureAboDeviceLimit. Resuming sets the
 * sign bit of the label without touching its low bits, then calls ensureAboDeviceLimit again with
 * this object.
 */
package app.settings;

import continuations.Continuation;

import app.imagecache.SuccessResult;

import app.model.api.AboCredentials;

public final class LoginContinuation extends Continuation {
    public Object result;
    public int label;
    public SuccessResult successResult;
    public AboCredentials credentials;
    public final AboLoginManager manager;

    public LoginContinuation(AboLoginManager aboLoginManager, Continuation continuation) {
        super(continuation);
        this.manager = aboLoginManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return AboLoginManager.ensureAboDeviceLimit(this, this.manager, null);
    }
}
