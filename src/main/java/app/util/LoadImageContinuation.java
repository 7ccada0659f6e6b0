/*
 * Keeps a suspended ImageCache.loadTimed call's URL, target ImageView, callback, and start and end
 * times between resumptions.
 */
package app.util;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.widget.ImageView;

public final class LoadImageContinuation extends ContinuationImpl {
    public String url;
    public ImageView imageView;
    public ImageLoadCallback callback;
    public long startTime;
    public long endTime;
    public Object pendingResult;
    public int continuationState;
    public final ImageCache owner;

    public LoadImageContinuation(ImageCache owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationState |= Integer.MIN_VALUE;
        // Stores the result, sets the top bit of continuationState and re-enters loadTimed with
        // null, null, 0 and null plus this object, whose fields hold the inputs.
        return this.owner.loadTimed(null, null, 0L, null, this);
    }

}
