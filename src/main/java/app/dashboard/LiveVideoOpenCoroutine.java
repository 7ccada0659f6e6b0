/*
 * Coroutine body bound to one WidgetViewLiveVideo and one LiveVideoItem. create copies both into a
 * new instance, and invoke runs the body at once and returns Unit.
 */
package app.dashboard;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import app.livevideo.LiveVideoItem;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo;
import at.apa.pdfwlclient.ui.video.WebVideoActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Stops any playing audio and text-to-speech, then opens the live stream of one session in
 * WebVideoActivity: the client settings' video player page with the session's guid.
 */
public final class LiveVideoOpenCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LiveVideoItem $session;
    public final WidgetViewLiveVideo this$0;

    public LiveVideoOpenCoroutine(WidgetViewLiveVideo widgetViewLiveVideo, LiveVideoItem liveVideoItem, Continuation continuation) {
        super(2, continuation);
        this.this$0 = widgetViewLiveVideo;
        this.$session = liveVideoItem;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LiveVideoOpenCoroutine(this.this$0, this.$session, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LiveVideoOpenCoroutine coroutine = (LiveVideoOpenCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        androidx.media3.session.MediaController currentPlayer = this.this$0.getAudioPlayer().getPlayer();
        // A missing player counts as not playing, so release is called only when a controller
        // exists and reports that it is playing.
        if (currentPlayer != null ? currentPlayer.isPlaying() : false) {
            this.this$0.getAudioPlayer().release();
        }
        TextToSpeech tts = this.this$0.getTtsPlayer().getTtsEngine();
        // The same guard applies to speech: a null engine skips releaseService, and the service is
        // released only while it is speaking.
        if (tts != null ? tts.isSpeaking() : false) {
            this.this$0.getTtsPlayer().releaseService();
        }
        Intent intent = new Intent(this.this$0.getContext(), (Class<?>) WebVideoActivity.class);
        StringBuilder sb = new StringBuilder();
        // The URL is built by plain concatenation: a player URL P and guid G give P?guid=G, with
        // no encoding of G. A null guid appends the text null.
        sb.append(this.this$0.getClientSettingsHelper().getSettings().getWidgetVideoServicePlayerUrl());
        sb.append("?guid=");
        String guid = this.$session.getGuid();
        sb.append(guid);
        intent.putExtra("BUNDLE_VIDEO_URL", sb.toString());
        // The activity is started from the widget's context; no intent flags are added here.
        this.this$0.getContext().startActivity(intent);
        return Unit.INSTANCE;
    }
}
