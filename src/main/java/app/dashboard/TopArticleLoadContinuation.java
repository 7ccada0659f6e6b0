/*
 * Holds the suspended state of WidgetViewTopArticle.loadTopArticles, with slots for an
 * ArticlesResult, an Iterator, a TopArticlesResponse, a List and four ints. When resumed, it
 * stores the resume value, sets the top bit of label, and calls the static loadTopArticles again
 * with the widget and itself.
 */
package app.dashboard;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle;

import app.api.ArticlesResult;
import app.model.api.TopArticlesResponse;

import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TopArticleLoadContinuation extends ContinuationImpl {
    public ArticlesResult L$0;
    public Iterator L$1;
    public TopArticlesResponse L$2;
    public List L$3;
    public int I$0;
    public int I$1;
    public int I$2;
    public int I$3;
    public int label;
    public Object result;
    public final WidgetViewTopArticle this$0;

    public TopArticleLoadContinuation(WidgetViewTopArticle widgetViewTopArticle, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = widgetViewTopArticle;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return WidgetViewTopArticle.loadTopArticles(this.this$0, this);
    }
}
