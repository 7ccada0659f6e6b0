/*
 * Suspend lambda that composes a URL from authority, client id, redirect URI and scope with
 * UrlHelper. It wraps that URL in an Intent from AuthFlowManager.webAuthIntent for the captured
 * FragmentActivity and launches it on the captured ActivityResultLauncher. create rebuilds the
 * lambda with every captured value and a new completion, and invoke runs that copy once with Unit.
 */
package app.data2;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;


import app.util.UrlHelper;


import androidx.activity.result.ActivityResultLauncher;

public final class WebAuthFragmentLauncher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ActivityResultLauncher<Intent> callback;
    public final AuthFlowManager context;
    public final FragmentActivity fragment;
    public final String redirectUri;
    public final String scope;
    public final String authority;
    public final String clientId;

    /**
     * There are seven captured values, in this order: launcher, fragment activity,
     * AuthFlowManager, authority, client id, redirect URI, scope. create must pass them in the
     * same order, since four are Strings and a swap would still compile.
     */
    public WebAuthFragmentLauncher(ActivityResultLauncher<Intent> callback, FragmentActivity fragment, AuthFlowManager context, String authority, String clientId, String redirectUri, String scope, Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.fragment = fragment;
        this.context = context;
        this.authority = authority;
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.scope = scope;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new WebAuthFragmentLauncher(callback, fragment, context, authority, clientId, redirectUri, scope, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        WebAuthFragmentLauncher wa = (WebAuthFragmentLauncher) create(p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        wa.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object launcher) {
        CoroutineSingletons cs = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result rethrows here, so no URL is built and nothing is launched.
        ResultKt.throwOnFailure(launcher);
        String url = UrlHelper.Companion.appendErrorMessageToUrl(authority, clientId, redirectUri, scope);
        Intent intent = AuthFlowManager.webAuthIntent(fragment, url, "", null);
        callback.launch(intent);
        return Unit.INSTANCE;
    }
}
