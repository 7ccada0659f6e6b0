/*
 * Sets three view fields of a VideoActivity (close button, progress bar and video view) from the
 * source view. Each value comes from c.d, given the layout id, a field description and the widget
 * class the field expects.
 */
package at.apa.pdfwlclient.ui.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.UiThread;

import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;
import at.krone.epaper.R;

import butterknife.b.c;

public class VideoActivity_ViewBinding extends BaseActivity_ViewBinding {

    @UiThread
    public VideoActivity_ViewBinding(VideoActivity target, View source) {
        // The base binding runs first, so its fields are set before these three.
        super(target, source);

        target.btnClose                  = c.d( source, R.id.video_btn_close, "field 'btnClose'",                         ImageView.class);
        target.progress                  = c.d( source, R.id.dialog_progress, "field 'progress'",                         ProgressBar.class);
        target.videoView                 = c.d( source, R.id.video_videoview, "field 'videoView'",                        VideoView.class);
    }
}
