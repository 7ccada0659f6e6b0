/*
 * Continuation for IssueDetailPresenter.openDeepLink. It stores an H_2 value in fragmentManager,
 * the deepLink string and a SuccessResult between suspensions.
 */
package app.common;

import app.imagecache.SuccessResult;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadShelfContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final IssueDetailPresenter presenter;
    public androidx.fragment.app.H_2 fragmentManager;
    public String deepLink;
    public SuccessResult successResult;

    public LoadShelfContinuation(IssueDetailPresenter presenter, Continuation continuation) {
        super(continuation);
        this.presenter = presenter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Both leading arguments are null on resume. The sign bit set on label just before tells
        // openDeepLink this call is a resumption.
        return this.presenter.openDeepLink(null, null, this);
    }
}
