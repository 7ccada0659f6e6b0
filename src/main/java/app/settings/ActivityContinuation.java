/*
 * Continuation used by AboLoginManager.signOutFromAppAuth. It stores the resumed value, the resume
 * label and the locals that sign-out keeps across suspension: activity, lock, auth state store,
 * binding and activity result handle. On resume it sets the sign bit of label, leaving the low
 * bits that mark the resume point unchanged. It then re-enters signOutFromAppAuth with null
 * arguments and itself as the continuation.
 */
package app.settings;

import binding.ActivityBinding;

import continuations.Continuation;

import android.app.Activity;

import activityresult.ActivityResultHandle;

import oauth.AuthStateStore;

import sync.SessionLock;

public final class ActivityContinuation extends Continuation {
    public Object result;
    public int label;
    public Activity activity;
    public SessionLock lock;
    public AuthStateStore authStateStore;
    public ActivityBinding binding;
    public ActivityResultHandle resultHandle;
    public final AboLoginManager manager;

    public ActivityContinuation(AboLoginManager aboLoginManager, Continuation continuation) {
        super(continuation);
        this.manager = aboLoginManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.manager.signOutFromAppAuth(null, null, null, this);
    }
}
