/*
 * Continuation that resumes DataManager.checkOrRenewOAuth2AccessToken: invokeSuspend records the
 * resumed value, flags label and calls the method again with null arguments and itself.
 */
package app.data2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.model.api.AboCredentials;
import app.model.api.AboSettings;

import app.settings.AboLoginManager;

public final class SessionRestoreContinuation extends ContinuationImpl {
    /**
     * These typed fields are public and are never set in this class; invokeSuspend changes only
     * result and label.
     */
    public AboLoginManager config;
    public AboCredentials authResult;
    public int retries;
    public AboSettings error;
    public int attempts;
    public int phase;
    public Exception exception;
    public Object result;
    public final DataManager repository;
    public int label;

    public SessionRestoreContinuation(DataManager repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object invoke) {
        this.result = invoke;
        this.label |= Integer.MIN_VALUE;
        return this.repository.checkOrRenewOAuth2AccessToken(null, null, this);
    }
}
