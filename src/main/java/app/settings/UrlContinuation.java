/*
 * Continuation for AboLoginManager.verifyUserOnBackendOAuth, with fields that keep the manager,
 * URL, token, success result, credentials and timestamp across suspension. On resume it stores the
 * value and sets the sign bit of label. It then calls verifyUserOnBackendOAuth with null
 * arguments, 0 for the long and itself.
 */
package app.settings;

import continuations.Continuation;

import app.imagecache.SuccessResult;

import app.model.api.AboCredentials;

public final class UrlContinuation extends Continuation {
    public Object result;
    public int label;
    public AboLoginManager loginManager;
    public String url;
    public String token;
    public SuccessResult successResult;
    public AboCredentials credentials;
    public long timestamp;
    public final AboLoginManager manager;

    public UrlContinuation(AboLoginManager aboLoginManager, Continuation continuation) {
        super(continuation);
        this.manager = aboLoginManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.manager.verifyUserOnBackendOAuth(null, null, null, null, 0L, this);
    }
}
