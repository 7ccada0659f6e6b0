package at.apa.pdfwlclient.util.dev;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;
import at.apa.pdfwlclient.views.CircularProgressBar;
import at.krone.epaper.R;

import butterknife.b.b;
import butterknife.b.c;

/**
 * Binds the progress test screen and attaches the click handler for the manual increment button.
 */
public class AnimatedProgressActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Kept as a field so the listener can be detached from this view later.
     */
    private View buttonView;

    @UiThread
    public AnimatedProgressActivity_ViewBinding(final AnimatedProgressActivity activity, View view) {
        super(activity, view);
        activity.progressbar1000 = c.d( view, R.id.progressbar1000, "field 'progressbar1000'",          CircularProgressBar.class);
        activity.progressbar10000 = c.d( view, R.id.progressbar10000, "field 'progressbar10000'",          CircularProgressBar.class);
        activity.btnAutomate = c.d( view, R.id.btn_automate, "field 'btnAutomate'",          Button.class);
        activity.cardView = c.d( view, R.id.cardView, "field 'cardView'",          CardView.class);
        activity.progressbarIssue = c.d( view, R.id.progressbar_issue, "field 'progressbarIssue'",          CircularProgressBar.class);
        activity.ivDownloadIcon   = c.d( view, R.id.imageView_playpause, "field 'ivDownloadIcon'",          ImageView.class);
        activity.downloadLayoutMain   = c.d( view, R.id.downloadprogress_mainlayout, "field 'downloadLayoutMain'",          FrameLayout.class);
        activity.downloadLayoutSpinner   = c.d( view, R.id.downloadprogress_iconlayout, "field 'downloadLayoutSpinner'",          FrameLayout.class);
        activity.imageViewCover = c.d( view, R.id.imageview_cover, "field 'imageViewCover'",          ImageView.class);

        // The id only needs to exist here; its type is not checked because only a click listener
        // is attached.
        buttonView = c.c( view, R.id.btn, "method 'onButtonClick'");
        // Forwards clicks to onButtonClick, which adds 5 percent per press.
        buttonView.setOnClickListener(new b() {
            @Override
            public void a(View clickedView) {
                activity.onButtonClick(clickedView);
            }
        });
    }
}
