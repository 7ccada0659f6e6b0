/*
 * Coroutine body that opens a valid URL inside the app and logs invalid ones. A Weekli widget URL
 * goes to WeekliActivity as the documentUrl extra; any other URL goes to the in-app web view built
 * from the simple flag and title, and only that path reports the URL to onOpened.
 */
package app.util;

import timber.log.Timber;

import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity;

import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity;

public final class OpenInternalUrlAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean simple;
    public final String title;

    public final String url;
    public final boolean isWeekliWidget;
    public final Context context;
    public final Function1 onOpened;

    public OpenInternalUrlAction(String url, boolean isWeekliWidget, Context context, boolean simple, String title, Function1 onOpened, Continuation continuation) {
        super(2, continuation);
        this.url = url;
        this.isWeekliWidget = isWeekliWidget;
        this.context = context;
        this.simple = simple;
        this.title = title;
        this.onOpened = onOpened;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // A copy made from the same fields; the value argument is not used.
        return new OpenInternalUrlAction(url, isWeekliWidget, context, simple, title, onOpened, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        OpenInternalUrlAction openInternalUrlAction = (OpenInternalUrlAction) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // Runs the body to completion at once and returns Unit, ignoring what invokeSuspend
        // returns.
        openInternalUrlAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure when resumed with a failed result.
        ResultKt.throwOnFailure(result);
        if (URLUtil.isValidUrl(url)) {
            // The Weekli check comes first, so simple and title have no effect on that branch.
            if (this.isWeekliWidget) {
                Timber.d("UrlHelper -> openInternalUrlInInAppBrowser -> url (isWeekliWidget=true): " + url);
                Intent intent = new Intent(context, WeekliActivity.class);
                intent.putExtra("documentUrl", url);
                context.startActivity(intent);
            } else {
                Timber.d("UrlHelper -> openInternalUrlInInAppBrowser -> url (simple=" + simple + "): " + url);
                context.startActivity(InAppWebViewActivity.createWebViewIntent(context, simple, url, title, 4));
                if (url != null) {
                    // The callback fires only after startActivity returns, so a launch that throws
                    // is not reported.
                    onOpened.invoke(url);
                }
            }
        } else {
            Timber.w("UrlHelper -> openInternalUrlInInAppBrowser: url not valid: " + url);
        }
        return Unit.INSTANCE;
    }
}
