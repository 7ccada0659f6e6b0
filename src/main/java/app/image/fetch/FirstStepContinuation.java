/*
 * Continuation for ImageFetcher.load. Its fields can carry the fetcher, list state, fetch request,
 * listener, decoder, image request, a value and an index between calls. invokeSuspend records the
 * result and re-enters load with itself.
 */
package app.image.fetch;

import app.state.ListState;
import app.state.NoOpListener;

import continuations.Continuation;

import decoding.Decoder2;
import decoding.ImageRequest;

import requests.FetchRequest;

public final class FirstStepContinuation extends Continuation {
   public Object data;
   public int resumeState;
   public final app.image.fetch.ImageFetcher this$0;
   public ImageFetcher widget;
   public ListState page;
   public FetchRequest section;
   public NoOpListener config;
   public Decoder2 model;
   public ImageRequest state;
   public Object value;
   public int index;

   public FirstStepContinuation(ImageFetcher fetcher, Continuation completion) {
      super(completion);
      this.this$0 = fetcher;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.data = result;
      // Setting the sign bit leaves the lower bits of resumeState as they were.
      this.resumeState |= Integer.MIN_VALUE;
      // Every argument except the continuation is null, so load is re-entered carrying only this
      // object's state.
      return ImageFetcher.load(this.this$0, null, null, null, null, null, null, this);
   }
}
