/*
 * Continuation for ImageFetcher.loadEngine. invokeSuspend saves the result, sets the sign bit of
 * resumeState and calls loadEngine again with itself.
 */
package app.image.fetch;

import continuations.Continuation;

public final class ThirdStepContinuation extends Continuation {
   public Object data;
   public int resumeState;
   public final app.image.fetch.ImageFetcher this$0;
   public TtsEngine holder;

   public ThirdStepContinuation(ImageFetcher fetcher, Continuation completion) {
      super(completion);
      this.this$0 = fetcher;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.data = result;
      this.resumeState |= Integer.MIN_VALUE;
      return this.this$0.loadEngine(null, this);
   }
}
