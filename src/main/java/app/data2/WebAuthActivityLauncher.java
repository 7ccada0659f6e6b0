/*
 * Suspend lambda that opens a web auth screen: it builds an Intent with
 * AuthFlowManager.webAuthIntent from the captured activity and URL and hands it to the captured
 * ActivityResultLauncher. Running it through invoke creates a fresh copy bound to the given
 * completion and runs its body once; that body never suspends.
 */
package app.data2;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;



import androidx.activity.result.ActivityResultLauncher;

public final class WebAuthActivityLauncher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ActivityResultLauncher<Intent> callback;
    public final Activity activity;
    public final String url;

    /**
     * Arguments are stored by position, not by name: first the launcher, then the activity, then
     * the URL string.
     */
    public WebAuthActivityLauncher(ActivityResultLauncher<Intent> authUrl, Activity redirectUri, String callback, Continuation params) {
        super(2, params);
        this.callback = authUrl;
        this.activity = redirectUri;
        this.url = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new WebAuthActivityLauncher(callback, activity, url, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        WebAuthActivityLauncher wa = (WebAuthActivityLauncher) create(p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        wa.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object launcher) {
        CoroutineSingletons cs = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value is a failed Result, before any Intent is launched.
        ResultKt.throwOnFailure(launcher);
        Intent intent = AuthFlowManager.webAuthIntent(activity, url, "", null);
        callback.launch(intent);
        return Unit.INSTANCE;
    }
}
