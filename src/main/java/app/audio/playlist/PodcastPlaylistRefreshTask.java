package app.audio.playlist;

import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity;

/**
 * Runnable that gives the podcast bar's room back when the bar is stopped; switching_field picks a
 * branch, but both branches currently do the same.
 */
public final class PodcastPlaylistRefreshTask implements Runnable {
    public final int switching_field;
    public final AudioPodcastPlaylistActivity f$0;

    public PodcastPlaylistRefreshTask(AudioPodcastPlaylistActivity audioPodcastPlaylistActivity, int i) {
        this.switching_field = i;
        this.f$0 = audioPodcastPlaylistActivity;
    }

    public final void run() {
        switch (this.switching_field) {
            case 0:
                this.f$0.updatePlayerVisibility(false);
                return;
            default:
                this.f$0.updatePlayerVisibility(false);
                return;
        }
    }
}
