/*
 * Holds the paused state of presenter.setBookmarked2 as a Kotlin-style coroutine frame. The news
 * item, bookmark, issue detail and index are kept here across a suspension. label records where to
 * resume, and result holds the value passed back in.
 */
package app.prirolix;

import app.article2.IssueDetail;
import app.article2.NewsItem;
import continuations.Continuation;
import app.push.BookmarkItem;

public final class EntryContinuation extends Continuation {

    public final ArticleReaderPresenter presenter;

    public NewsItem newsItem;

    public BookmarkItem bookmarkItem;

    public IssueDetail issueDetail;

    public int index;
    public int label;

    public Object result;

    public EntryContinuation(ArticleReaderPresenter presenter, Continuation continuation) {
        super(continuation);
        this.presenter = presenter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label marks a resumed call.
        this.label |= Integer.MIN_VALUE;
        // Re-enters setBookmarked2 with this frame so that it resumes at the saved label.
        return this.presenter.setBookmarked2(null, this);
    }
}
