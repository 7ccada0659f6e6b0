/*
 * Holds suspension state for AudioPlaylistPresenter.createAudioPlayerObjectForSingleSection. The
 * Issue, Map and Context fields keep values across a suspension, result takes the value it resumes
 * with, and label records where to continue.
 */
package app.audio.playlist;

import android.content.Context;

import app.article2.Issue;

import java.util.Map;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlaylistFetchContinuation extends ContinuationImpl {
    public Issue L$0;
    public Map L$1;
    public Context L$2;
    public Object result;
    public int label;
    public final AudioPlaylistPresenter this$0;

    public PlaylistFetchContinuation(AudioPlaylistPresenter audioPlaylistPresenter, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = audioPlaylistPresenter;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this object as already in use, so the re-entered method
        // continues from label instead of starting afresh.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.createAudioPlayerObjectForSingleSection(null, null, null, null, this);
    }
}
