/*
 * Holds the suspended state of WidgetViewTopArticle.fetchIssueById, with slots for a
 * TopArticlesResponse and a SuccessResult. When resumed, it stores the resume value, sets the top
 * bit of label, and calls the static fetchIssueById again with the widget, a null second argument
 * and itself.
 */
package app.dashboard;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle;

import app.imagecache.SuccessResult;
import app.model.api.TopArticlesResponse;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TopArticleFetchIssueContinuation extends ContinuationImpl {
    public TopArticlesResponse L$0;
    public SuccessResult L$1;
    public int label;
    public Object result;
    public final WidgetViewTopArticle this$0;

    public TopArticleFetchIssueContinuation(WidgetViewTopArticle widgetViewTopArticle, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = widgetViewTopArticle;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return WidgetViewTopArticle.fetchIssueById(this.this$0, null, this);
    }
}
