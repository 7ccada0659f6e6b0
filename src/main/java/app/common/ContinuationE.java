/*
 * Continuation for MainScreenPresenter.buildNoticeText that carries a DateHelper and a
 * SpannableStringBuilder across suspensions.
 */
package app.common;

import android.text.SpannableStringBuilder;

import app.util.DateHelper;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationE extends ContinuationImpl {

    public int label;

    public Object result;

    public final MainScreenPresenter presenter;

    public DateHelper dateHelper;

    public SpannableStringBuilder builder;

    public ContinuationE(MainScreenPresenter mainScreenPresenter, Continuation continuation) {
        super(continuation);
        this.presenter = mainScreenPresenter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Resuming re-enters buildNoticeText with false as its flag and this object, whose label
        // records where to continue.
        return this.presenter.buildNoticeText(false, this);
    }
}
