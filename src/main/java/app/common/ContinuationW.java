/*
 * Continuation for MainScreenPresenter.checkAutomaticDeletion that keeps one int, index, across
 * suspensions. On resumption it stores the result, sets the sign bit of label and re-enters
 * checkAutomaticDeletion with this object.
 */
package app.common;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationW extends ContinuationImpl {

    public int label;

    public Object result;

    public final MainScreenPresenter presenter;

    public int index;

    public ContinuationW(MainScreenPresenter mainScreenPresenter, Continuation continuation) {
        super(continuation);
        this.presenter = mainScreenPresenter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.presenter.checkAutomaticDeletion(this);
    }
}
