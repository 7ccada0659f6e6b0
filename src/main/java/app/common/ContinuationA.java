/*
 * Resumption state for MainScreenPresenter.showAboutDialog. label and result track progress, and
 * device and name hold values kept across a suspension. invokeSuspend records the resumed value
 * and calls back into that method with this object.
 */
package app.common;

import app.model.api.Device;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationA extends ContinuationImpl {

    public int label;

    public Object result;

    public final MainScreenPresenter presenter;

    public Device device;

    public String name;

    public ContinuationA(MainScreenPresenter mainScreenPresenter, Continuation continuation) {
        super(continuation);
        this.presenter = mainScreenPresenter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.presenter.showAboutDialog(this);
    }
}
