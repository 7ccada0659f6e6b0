/*
 * Binds the development progress screen by hand. Each field of the activity is looked up in the
 * given view and checked against its expected class, and the plain button is wired to
 * onButtonClick. Only that button's view is kept, so that unbind can later detach its listener.
 */
package at.apa.pdfwlclient.util.dev;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.views.CircularProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AnimatedProgressActivity_ViewBinding implements Unbinder {
    /**
     * The view of the manual step button, kept only so unbind can remove its listener; null after
     * unbind.
     */
    private View buttonView;

    @UiThread
    public AnimatedProgressActivity_ViewBinding(final AnimatedProgressActivity activity, View view) {
        // ButterKnife's findRequiredViewAsType throws IllegalStateException naming the quoted
        // field when the id is missing from the layout or the view has another type.
        activity.progressbar1000 = Utils.findRequiredViewAsType( view, R.id.progressbar1000, "field 'progressbar1000'",          CircularProgressBar.class);
        activity.progressbar10000 = Utils.findRequiredViewAsType( view, R.id.progressbar10000, "field 'progressbar10000'",          CircularProgressBar.class);
        activity.btnAutomate = Utils.findRequiredViewAsType( view, R.id.btn_automate, "field 'btnAutomate'",          Button.class);
        activity.cardView = Utils.findRequiredViewAsType( view, R.id.cardView, "field 'cardView'",          CardView.class);
        activity.progressbarIssue = Utils.findRequiredViewAsType( view, R.id.progressbar_issue, "field 'progressbarIssue'",          CircularProgressBar.class);
        activity.ivDownloadIcon   = Utils.findRequiredViewAsType( view, R.id.imageView_playpause, "field 'ivDownloadIcon'",          ImageView.class);
        activity.downloadLayoutMain   = Utils.findRequiredViewAsType( view, R.id.downloadprogress_mainlayout, "field 'downloadLayoutMain'",          FrameLayout.class);
        activity.downloadLayoutSpinner   = Utils.findRequiredViewAsType( view, R.id.downloadprogress_iconlayout, "field 'downloadLayoutSpinner'",          FrameLayout.class);
        activity.imageViewCover = Utils.findRequiredViewAsType( view, R.id.imageview_cover, "field 'imageViewCover'",          ImageView.class);

        buttonView = Utils.findRequiredView( view, R.id.btn, "method 'onButtonClick'");
        // ButterKnife's debouncing listener ignores a repeat click arriving before the main thread
        // re-enables it, then forwards the click to onButtonClick.
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.onButtonClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Only the listener is detached; the activity's fields keep their views.
        buttonView.setOnClickListener(null);
        buttonView = null;
    }
}
