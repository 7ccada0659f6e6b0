/*
 * Holds suspension state for AudioPlaylistPresenter.loadPlaylist. The String, PlaylistRequest,
 * BaseActivity and int fields keep values across a suspension, result carries what the awaited
 * call returned, and label records the resume point.
 */
package app.audio.playlist;

import app.mvp.BaseActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlaylistSyncContinuation extends ContinuationImpl {
    public String L$0;
    public PlaylistRequest L$1;
    public BaseActivity L$2;
    public int I$0;
    public Object result;
    public int label;
    public final AudioPlaylistPresenter this$0;

    public PlaylistSyncContinuation(AudioPlaylistPresenter audioPlaylistPresenter, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = audioPlaylistPresenter;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The arguments are null on re-entry, so after resuming loadPlaylist has to take its
        // inputs from this object's fields.
        return this.this$0.loadPlaylist(null, null, null, this);
    }
}
