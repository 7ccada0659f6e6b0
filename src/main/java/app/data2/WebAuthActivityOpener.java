package app.data2;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;

import coroutines.Continuation;

import intrinsics.CoroutineSingletons;

import internal.SuspendLambda;

import functions.Function2;

import results.ResultKt;

import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity;

import builtins.BuiltinSerializers;

import activityresult.ActivityResultHandle;

/**
 * Same flow as WebAuthActivityLauncher: launches a ready URL from an activity.
 */
public final class WebAuthActivityOpener extends SuspendLambda implements Function2 {
    public final ActivityResultHandle callback;
    public final Activity activity;
    public final String url;

    /**
     * Parameter names do not match their roles: handle first, then activity, then URL.
     */
    public WebAuthActivityOpener(ActivityResultHandle authUrl, Activity redirectUri, String callback, Continuation params) {
        super(2, params);
        this.callback = authUrl;
        this.activity = redirectUri;
        this.url = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Every invocation gets its own instance with the same captured values.
        return new WebAuthActivityOpener(callback, activity, url, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        WebAuthActivityOpener wa = (WebAuthActivityOpener) create(p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        wa.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object launcher) {
        CoroutineSingletons cs = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Failures passed in are rethrown; otherwise the intent is launched once.
        ResultKt.throwOnFailure(launcher);
        int stateCode = AuthActivity.defaultStateCode;
        Intent intent = BuiltinSerializers.createIntent(activity, url, "", null);
        callback.launch(intent);
        return Unit.INSTANCE;
    }
}
