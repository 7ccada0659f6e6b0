package app.audio.playlist;

import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity;

/**
 * Runnable that takes the TTS bar's inset back when the bar is stopped; both switching_field
 * branches currently do the same.
 */
public final class TtsPlaylistRefreshTask implements Runnable {
    public final int switching_field;
    public final AudioTTSPlaylistActivity f$0;

    public TtsPlaylistRefreshTask(AudioTTSPlaylistActivity audioTTSPlaylistActivity, int i) {
        this.switching_field = i;
        this.f$0 = audioTTSPlaylistActivity;
    }

    public final void run() {
        switch (this.switching_field) {
            case 0:
                this.f$0.applyPlayerInset(false);
                return;
            default:
                this.f$0.applyPlayerInset(false);
                return;
        }
    }
}
