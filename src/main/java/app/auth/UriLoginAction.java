/*
 * Handles an incoming login URI for the auth screen in one of two modes, chosen by which
 * constructor is used. Mode 0 reads a subscription number, password, sanitized token and optional
 * SSO token from the query. It stores the SSO token in preferences and starts the OAuth login
 * coroutine when enough credentials are present. The other mode launches the general URI handler
 * coroutine. That coroutine turns InvalidUrlActionException into an error message appended to the
 * current page URL, which is then reloaded in the web view. Neither mode launches anything when
 * the weak screen reference is null or cleared.
 */
package app.auth;

import kotlin.Unit;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.jvm.functions.Function0;

import android.net.Uri;

import android.net.UrlQuerySanitizer;

import android.webkit.WebView;

import androidx.lifecycle.LifecycleOwnerKt;

import at.apa.pdfwlclient.exceptions.InvalidUrlActionException;

import app.util.EntrySanitizer;

import app.util.UrlHelper;

import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity;

import kotlinx.coroutines.BuildersKt;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import kotlinx.coroutines.CoroutineStart;

import java.lang.ref.Reference;

import timber.log.Timber;

public final class UriLoginAction implements Function0<Unit> {
    /**
     * 0 selects the query-parameter login path. Any other value, such as the 1 set by the
     * controller-first constructor, selects the URI handler path.
     */
    public final int kind;

    public final AuthController state;
    public final Uri uri;

    /**
     * Argument order picks the mode: (controller, uri) gives kind 1, and (uri, controller) below
     * gives kind 0.
     */
    public UriLoginAction(AuthController authController, Uri uri) {
        this.kind = 1;
        this.state = authController;
        this.uri = uri;
    }

    public UriLoginAction(Uri uri, AuthController authController) {
        this.kind = 0;
        this.uri = uri;
        this.state = authController;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0: {
                String queryParameter = this.uri.getQueryParameter("aboNo");
                String queryParameter2 = this.uri.getQueryParameter("aboPassword");
                // Unlike aboNo and aboPassword, aboToken is read through a sanitizer registered
                // for that one parameter, which parses the whole URI string. A null result is
                // treated as no token.
                UrlQuerySanitizer urlQuerySanitizer = new EntrySanitizer();
                urlQuerySanitizer.registerParameter("aboToken", new UrlQuerySanitizer.IllegalCharacterValueSanitizer(2047));
                urlQuerySanitizer.parseUrl(this.uri.toString());
                String valueString = urlQuerySanitizer.getValue("aboToken");
                // The query carries the password and tokens, so only the path and presence are logged
                Timber.d("AuthActivity -> checkAboUserAndLogin - uri: " + this.uri.getPath() + ", aboNo: " + queryParameter + ", refreshToken: " + (valueString != null ? "<redacted>" : null));
                // tokenSSO is saved under TOKEN_SSO whether or not a login is started below. apply
                // writes the preference asynchronously.
                String queryParameter3 = this.uri.getQueryParameter("tokenSSO");
                if (queryParameter3 != null) {
                    Timber.d("AuthActivity -> checkAboUserAndLogin - tokenSSO: <redacted>");
                    this.state.dataManager.getPreferencesHelper().getPrefs().edit().putString("TOKEN_SSO", queryParameter3).apply();
                }
                // Login needs aboNo plus at least one credential. For example, aboNo with only
                // aboToken passes, while aboNo with neither password nor token, or any query
                // without aboNo, skips the login.
                if (queryParameter != null && (queryParameter2 != null || valueString != null)) {
                    AuthController state = this.state;
                    Reference reference = state.activityRef;
                    AuthView activity = reference != null ? (AuthView) reference.get() : null;
                    AuthActivity authActivity = (AuthActivity) activity;
                    if (authActivity != null) {
                        // The coroutine runs in the screen's lifecycle scope, so it is cancelled
                        // when that lifecycle ends. The password argument may be null here when
                        // only the token was supplied.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(authActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, continuation) -> AuthOauthCoroutineKt.authOauthCoroutine(state, authActivity, queryParameter, queryParameter2, valueString, continuation));
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                AuthController state = this.state;
                Uri uri = this.uri;
                try {
                    // Lets the checked exception be caught below
                    if (false) {
                        throw (InvalidUrlActionException) null;
                    }
                    Reference reference = state.activityRef;
                    AuthActivity authActivity = (AuthActivity) (reference != null ? (AuthView) reference.get() : null);
                    if (authActivity != null) {
                        // Exceptions thrown inside the launched handler reach this handler, not
                        // the catch below, which only sees what is thrown while launching.
                        // InvalidUrlActionException becomes a page error, and anything else is
                        // passed to the current thread's uncaught exception handler.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(authActivity), CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, throwable) -> {
                            if (!(throwable instanceof InvalidUrlActionException)) {
                                Thread thread = Thread.currentThread();
                                thread.getUncaughtExceptionHandler().uncaughtException(thread, throwable);
                            } else if (state.currentUrl != null) {
                                // The stored URL is replaced by the error-annotated one before
                                // reloading, so a later error is appended to it. With no current
                                // URL, nothing is shown.
                                String errorUrl = state.currentUrl = UrlHelper.Companion.appendErrorMessageToUrl(state.currentUrl, null, throwable.getMessage(), null);
                                WebView errorWebView = state.webView;
                                if (errorWebView != null) {
                                    errorWebView.loadUrl(errorUrl);
                                }
                            }
                            return Unit.INSTANCE;
                        }), CoroutineStart.DEFAULT,
                            (scope, continuation) -> UriHandlerCoroutineKt.uriHandlerCoroutine(state, uri, authActivity, continuation));
                    }
                } catch (InvalidUrlActionException e) {
                    // Same page-error handling as in the coroutine handler, applied to an
                    // exception raised before the coroutine starts.
                    String str = state.currentUrl;
                    if (str != null) {
                        String message = e.getMessage();
                        String appendErrorMessageToUrl = state.currentUrl = UrlHelper.Companion.appendErrorMessageToUrl(str, null, message, null);
                        WebView webView = state.webView;
                        if (webView != null) {
                            webView.loadUrl(appendErrorMessageToUrl);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
