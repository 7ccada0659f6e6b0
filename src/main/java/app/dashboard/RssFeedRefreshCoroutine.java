/*
 * Coroutine body that opens a URL in the in-app browser for a WidgetViewRssFeed and passes along
 * the widget's context and title. create copies the widget and URL into a fresh instance, and
 * invoke runs the body at once and returns Unit.
 */
package app.dashboard;

import app.util.UrlHelper;

import android.content.Context;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RssFeedRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $url;
    public final WidgetViewRssFeed this$0;

    public RssFeedRefreshCoroutine(WidgetViewRssFeed widgetViewRssFeed, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = widgetViewRssFeed;
        this.$url = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RssFeedRefreshCoroutine(this.this$0, this.$url, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RssFeedRefreshCoroutine coroutine = (RssFeedRefreshCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown here, before the browser is opened.
        kotlin.ResultKt.throwOnFailure(obj);
        UrlHelper urlHelper = this.this$0.getUrlHelper();
        Context context = this.this$0.getContext();
        String str = this.$url;
        // The title is read when the body runs, not when the coroutine is created, so the widget's
        // current title is passed.
        String str2 = this.this$0.getWidget().title;
        // The callback is the default one, which does nothing.
        UrlHelper.Companion.openInternalUrlInAppBrowser(urlHelper, context, str, true, false, str2, result -> Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
