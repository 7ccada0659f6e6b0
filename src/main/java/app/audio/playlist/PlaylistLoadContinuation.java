/*
 * Holds suspension state for AudioPodcastPlaylistPresenter.openPodcast. It has only result and
 * label, with no fields for saved values.
 */
package app.audio.playlist;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlaylistLoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AudioPodcastPlaylistPresenter this$0;

    public PlaylistLoadContinuation(AudioPodcastPlaylistPresenter audioPodcastPlaylistPresenter, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = audioPodcastPlaylistPresenter;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters openPodcast with a null argument and this object.
        return this.this$0.openPodcast(null, this);
    }
}
