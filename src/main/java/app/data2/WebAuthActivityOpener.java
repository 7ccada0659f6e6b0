/*
 * Suspend lambda that builds an Intent with AuthFlowManager.webAuthIntent for the captured
 * activity and URL, passing an empty string and null as the last two arguments, and launches it on
 * the captured ActivityResultLauncher. invoke makes a new instance through create and runs the
 * body once; the body finishes without suspending.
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

public final class WebAuthActivityOpener extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ActivityResultLauncher<Intent> callback;
    public final Activity activity;
    public final String url;

    /**
     * Parameter names do not match their targets: authUrl is the launcher, redirectUri the
     * activity and callback the URL.
     */
    public WebAuthActivityOpener(ActivityResultLauncher<Intent> authUrl, Activity redirectUri, String callback, Continuation params) {
        super(2, params);
        this.callback = authUrl;
        this.activity = redirectUri;
        this.url = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new WebAuthActivityOpener(callback, activity, url, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        WebAuthActivityOpener wa = (WebAuthActivityOpener) create(p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        // The body's result is dropped; invoke always answers Unit.
        wa.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object launcher) {
        CoroutineSingletons cs = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(launcher);
        Intent intent = AuthFlowManager.webAuthIntent(activity, url, "", null);
        callback.launch(intent);
        return Unit.INSTANCE;
    }
}
