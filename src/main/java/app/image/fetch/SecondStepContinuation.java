/*
 * Continuation for ImageFetcher.loadState. Fields for the fetcher, list state, listener, decoder,
 * request, a value and an index can carry them across calls. invokeSuspend saves the result and
 * re-enters loadState on the owning fetcher.
 */
package app.image.fetch;

import app.state.ListState;
import app.state.NoOpListener;

import continuations.Continuation;

import decoding.Decoder2;
import decoding.ImageRequest;

public final class SecondStepContinuation extends Continuation {
   public Object data;
   public int resumeState;
   public final app.image.fetch.ImageFetcher this$0;
   public ImageFetcher widget;
   public ListState page;
   public NoOpListener config;
   public Decoder2 model;
   public ImageRequest state;
   public Object value;
   public int index;

   public SecondStepContinuation(ImageFetcher fetcher, Continuation completion) {
      super(completion);
      this.this$0 = fetcher;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.data = result;
      this.resumeState |= Integer.MIN_VALUE;
      // All five other arguments are null, so loadState receives only this continuation.
      return this.this$0.loadState(null, null, null, null, null, this);
   }
}
