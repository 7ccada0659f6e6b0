/*
 * Suspension state for IssueDetailPresenter.loadSubIssues. A List, an Iterator, several
 * IssueResponse values, the last Result and the four int counters offset, total, count and index
 * survive each suspension here.
 */
package app.common;

import app.imagecache.Result;

import app.model.api.IssueResponse;

import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadItemsContinuation extends ContinuationImpl {
    public int label;

    public Object result;

    public final IssueDetailPresenter presenter;

    public List subIssues;

    public IssueResponse issue;

    public IssueResponse subIssue;

    public Iterator iterator;

    public IssueResponse nextIssue;

    public Result loadResult;

    public int offset;

    public int total;

    public int count;

    public int index;

    public LoadItemsContinuation(IssueDetailPresenter issueDetailPresenter,
        Continuation continuation) {
        super(continuation);
        this.presenter = issueDetailPresenter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters loadSubIssues with null as its first argument and this object, whose label and
        // fields record where it stopped.
        return this.presenter.loadSubIssues(null, this);
    }
}
