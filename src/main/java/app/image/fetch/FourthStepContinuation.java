/*
 * Continuation for AutoDeletionWork.execute. Its fields can hold two ints, a callback, a list, a
 * request, a listener and a decoder between calls. invokeSuspend records the result and calls
 * execute again with itself.
 */
package app.image.fetch;

import java.util.List;

import app.state.NoOpListener;

import continuations.Continuation;

import decoding.Decoder2;
import decoding.ImageRequest;

import work.AutoDeletionWork;

public final class FourthStepContinuation extends Continuation {
    public int I$0;
    public int I$1;
    public Object data;
    public int resumeState;
    public BookmarksActionModeCallback widget;
    public List items;
    public ImageRequest state;
    public NoOpListener config;
    public Decoder2 model;

    public FourthStepContinuation(coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.data = obj;
        this.resumeState |= Integer.MIN_VALUE;
        // Only the continuation is passed; the other four arguments are null.
        return AutoDeletionWork.execute(null, null, null, null, this);
    }
}
