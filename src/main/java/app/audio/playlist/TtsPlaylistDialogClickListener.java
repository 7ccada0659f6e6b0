/*
 * Handles dialog buttons for AudioTTSPlaylistActivity; the int passed at construction picks the
 * action. Mode 1 reconnects the activity's audio controller and then dismisses the dialog. Mode 0
 * and any other value dismiss the dialog and finish the activity.
 */
package app.audio.playlist;

import android.content.DialogInterface;

import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity;

public final class TtsPlaylistDialogClickListener implements DialogInterface.OnClickListener {
    public final int switching_field;
    public final AudioTTSPlaylistActivity f$0;

    public TtsPlaylistDialogClickListener(AudioTTSPlaylistActivity audioTTSPlaylistActivity, int i) {
        this.switching_field = i;
        this.f$0 = audioTTSPlaylistActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.switching_field) {
            case 0:
                dialogInterface.dismiss();
                this.f$0.finish();
                return;
            case 1:
                // Only used once the controller has been initialized
                if (this.f$0.audioController != null) {
                    // The null check reads the field directly, while the call goes through
                    // getAudioController(). The activity itself is passed along with a tag string.
                    this.f$0.getAudioController().connect("AudioTTSPlaylistActivity", this.f$0);
                }
                // The dialog is dismissed whether or not a controller existed.
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                this.f$0.finish();
                return;
        }
    }
}
