/*
 * Keeps a suspended ImageCache.loadCached call's URL, target ImageView, callback and cached flag
 * between resumptions.
 */
package app.util;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.widget.ImageView;

public final class LoadImageFlagContinuation extends ContinuationImpl {
    public String url;
    public ImageView imageView;
    public ImageLoadCallback callback;
    public boolean cached;
    public Object pendingResult;
    public int continuationState;
    public final ImageCache owner;

    public LoadImageFlagContinuation(ImageCache owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationState |= Integer.MIN_VALUE;
        // Stores the result, sets the top bit of continuationState and re-enters loadCached with
        // placeholder null and false arguments plus this object, whose fields hold the inputs.
        return this.owner.loadCached(null, null, false, null, this);
    }

}
