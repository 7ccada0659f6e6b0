/*
 * Coroutine body that stops audio that is playing and text-to-speech that is speaking, then starts
 * VideoActivity with the given video URL in the BUNDLE_VIDEO_URL extra. create copies the widget
 * and URL into a fresh instance, and invoke runs the body at once and returns Unit.
 */
package app.dashboard;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast;
import at.apa.pdfwlclient.ui.video.VideoActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class VideoCastLaunchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $videoUrl;
    public final WidgetViewVideoCast this$0;

    public VideoCastLaunchCoroutine(WidgetViewVideoCast widgetViewVideoCast, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = widgetViewVideoCast;
        this.$videoUrl = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new VideoCastLaunchCoroutine(this.this$0, this.$videoUrl, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        VideoCastLaunchCoroutine coroutine = (VideoCastLaunchCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        androidx.media3.session.MediaController currentPlayer = this.this$0.getAudioPlayer().getPlayer();
        // A null player counts as not playing, so release is skipped unless a controller exists
        // and reports that it is playing.
        if (currentPlayer != null ? currentPlayer.isPlaying() : false) {
            this.this$0.getAudioPlayer().release();
        }
        TextToSpeech tts = this.this$0.getTtsPlayer().getTtsEngine();
        // releaseService runs only when a TTS engine exists and is currently speaking.
        if (tts != null ? tts.isSpeaking() : false) {
            this.this$0.getTtsPlayer().releaseService();
        }
        Intent intent = new Intent(this.this$0.getContext(), (Class<?>) VideoActivity.class);
        // The URL is passed through unchanged; unlike the live video path, no guid query is added
        // here.
        intent.putExtra("BUNDLE_VIDEO_URL", this.$videoUrl);
        this.this$0.getContext().startActivity(intent);
        return Unit.INSTANCE;
    }
}
