/*
 * Holds the paused state of presenter.loadIssue2 as a coroutine frame. The issue, the name and a
 * live iterator are kept across a suspension, so a loop can resume at its current element. label
 * records the resume point.
 */
package app.prirolix;

import app.article2.Issue;
import continuations.Continuation;
import java.util.Iterator;

public final class NameContinuation extends Continuation {

    public final ArticleReaderPresenter presenter;

    public Issue issue;

    public String name;

    public Iterator iterator;

    public Object result;
    public int index;

    public int label;

    public NameContinuation(ArticleReaderPresenter presenter, Continuation continuation) {
        super(continuation);
        this.presenter = presenter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label marks a resumed call.
        this.label |= Integer.MIN_VALUE;
        // Re-enters loadIssue2 with this frame so that it resumes from the saved label.
        return this.presenter.loadIssue2(null, this);
    }
}
