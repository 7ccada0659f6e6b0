/*
 * Saved state for MainScreenPresenter.loadWeblinkMenuIcon, keeping an activity and an iconUrl
 * between suspensions.
 */
package app.common;

import app.mvp.BaseActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationD extends ContinuationImpl {

    public int label;

    public Object result;

    public final MainScreenPresenter presenter;

    public BaseActivity activity;

    public String iconUrl;

    public ContinuationD(MainScreenPresenter mainScreenPresenter, Continuation continuation) {
        super(continuation);
        this.presenter = mainScreenPresenter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label lets the re-entered method recognise a resumption and
        // reuse this object instead of starting afresh.
        this.label |= Integer.MIN_VALUE;
        return this.presenter.loadWeblinkMenuIcon(null, this);
    }
}
