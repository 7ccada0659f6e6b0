/*
 * Coroutine body that opens a URL in an external app: a valid URL becomes a VIEW intent and is
 * then passed to onOpened, and an invalid one is only logged as a warning.
 */
package app.util;

import timber.log.Timber;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;

public final class OpenExternalUrlAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final Function1 onOpened;

    public final String url;

    public OpenExternalUrlAction(String url, Context context, Function1 onOpened, Continuation continuation) {
        super(2, continuation);
        this.url = url;
        this.context = context;
        this.onOpened = onOpened;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is ignored; the copy takes the URL, context and callback from this
        // instance.
        return new OpenExternalUrlAction(url, context, onOpened, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        OpenExternalUrlAction openExternalUrlAction = (OpenExternalUrlAction) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The body has no suspension point, so it runs to the end here; its return value is
        // dropped and Unit returned.
        openExternalUrlAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows when the coroutine is resumed with a failure.
        ResultKt.throwOnFailure(result);
        if (URLUtil.isValidUrl(url)) {
            Timber.d("UrlHelper -> openExternalUrl -> url: " + url);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // The new-task flag is needed for startActivity from a Context that is not an
            // Activity, such as the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Runs only after startActivity returns, so a launch that throws skips the callback.
            this.onOpened.invoke(url);
        } else {
            Timber.w("UrlHelper -> openExternalUrl: url not valid: " + url);
        }
        return Unit.INSTANCE;
    }
}
