package at.apa.pdfwlclient.util.dev;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import at.apa.pdfwlclient.ui.BaseActivity;
import at.apa.pdfwlclient.util.AppUtils;
import at.apa.pdfwlclient.views.CircularProgressBar;
import at.krone.epaper.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.b;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.o.e_2;
import com.bumptech.glide.o.f_2;
import com.bumptech.glide.o.j.h_2;

import g.a.l;

import java.util.concurrent.TimeUnit;

import k.a.a;

/**
 * Developer screen for exercising CircularProgressBar animation, the play/pause icon morph and a
 * tablet cover image load.
 */
public class AnimatedProgressActivity extends BaseActivity {

    @BindView
    CircularProgressBar progressbar1000;

    @BindView
    CircularProgressBar progressbar10000;

    @BindView
    CircularProgressBar progressbarIssue;

    @BindView
    FrameLayout downloadLayoutMain;

    @BindView
    FrameLayout downloadLayoutSpinner;

    @BindView
    Button btnAutomate;

    @BindView
    ImageView ivDownloadIcon;

    @BindView
    CardView cardView;

    @BindView
    ImageView imageViewCover;

    /**
     * Progress in percent; the bars receive it scaled by 10 and by 100.
     */
    int progressValue = 0;

    /**
     * True while the timed counter runs; decides whether a click starts or stops it.
     */
    boolean autoAdding = false;

    AnimatedVectorDrawableCompat playDrawable;
    AnimatedVectorDrawableCompat pauseDrawable;

    g.a.a0.c progressSubscription;

    public AnimatedProgressActivity() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_dev_animated_progress);

        playDrawable = AnimatedVectorDrawableCompat.create(this, R.drawable.play_to_pause_animation);
        pauseDrawable = AnimatedVectorDrawableCompat.create(this, R.drawable.pause_to_play_animation);

        // Starts on the play drawable because autoAdding is false at creation.
        ivDownloadIcon.setImageDrawable(!autoAdding ? playDrawable : pauseDrawable);
        // One toggle listener shared by the button, the icon layout and the card, so all three
        // behave alike.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (autoAdding) {
                    stopAutoProgress();
                } else {
                    startAutoProgress();
                }
            }
        };

        btnAutomate.setOnClickListener(onClick);
        downloadLayoutSpinner.setOnClickListener(onClick);
        cardView.setOnClickListener(onClick);


        // The cover image is only loaded on tablets; phones leave the view as laid out.
        if (AppUtils.isTablet(imageViewCover.getContext())) {

            int imageCoverWidth = 560;
            int imageCoverHeight = 816;

            String fullSizeImageUrl = "https://media.example/_ANDROID_TESTING/images/AndroidNormal_THUMBNAIL_280x408.jpg";

            // Requests the image at 560x816, which is twice the 280x408 size in the file name.
            com.bumptech.glide.g_2<Drawable> drawableG = b.u(imageViewCover.getContext()).r(fullSizeImageUrl)
                    .a(((f_2)new f_2().Q(imageCoverWidth, imageCoverHeight)).c());


            drawableG.s0(new e_2<Drawable>() {

                @Override
                public boolean a(@Nullable GlideException e, Object model, h_2<Drawable> target, boolean isFirstResource) {
                    a.i("CalvitraHorizontalAdapter onLoadFailed");
                    // Returning false in both callbacks lets Glide carry on with its normal target
                    // handling; they only log.
                    return false;
                }

                @Override
                public boolean b(Drawable drawable, Object model, h_2<Drawable> target, com.bumptech.glide.load.a dataSource, boolean isFirstResource) {
                    a.a("CalvitraHorizontalAdapter onResourceReady");
                    return false;
                }
            });


            // Loading starts here, after the listener is attached, so no callback is missed.
            drawableG.q0(imageViewCover);
        }
    }


    /**
     * Each manual click adds 5 percent; twenty clicks reach 100 and trigger the reset in
     * updateProgress.
     */
    @OnClick
    public void onButtonClick(View view) {
        progressValue = progressValue + 5;
        updateProgress();
    }

    /**
     * Shows the drawable opposite to the new state and runs its morph animation; the getDrawable
     * cast holds because only the two animated drawables are ever set.
     */
    private void updateIcon()
    {
        ivDownloadIcon.setImageDrawable(autoAdding ? playDrawable : pauseDrawable);
        ((AnimatedVectorDrawableCompat)ivDownloadIcon.getDrawable()).start();
    }


    /**
     * At 100 or more the counter stops and all bars are animated back to 0 before the normal
     * update, which then sets them to 0 again.
     */
    private void updateProgress() {

        // 100 => Done
        if (progressValue >= 100) {
            stopAutoProgress();
            progressValue = 0;
            progressbar1000.setAnimatedProgress(0);
            progressbar10000.setAnimatedProgress(0);
            progressbarIssue.setAnimatedProgress(0);
        }

        // Example: 37 percent gives 370 on the first bar and 3700 on the other two.
        progressbar1000.setAnimatedProgress(progressValue * 10);
        progressbar10000.setAnimatedProgress(progressValue * 100);
        progressbarIssue.setAnimatedProgress(progressValue * 100);
    }

    private void updateDownloadLayoutVisibility() {
        // The layout is shown for 0 to 99 and hidden otherwise; it is only re-evaluated on start
        // and stop.
        if (progressValue >= 0 && progressValue < 100) {
            downloadLayoutMain.setVisibility(View.VISIBLE);
        } else {
            downloadLayoutMain.setVisibility(View.GONE);
        }
    }

    private void startAutoProgress() {
        autoAdding = true;
        btnAutomate.setText("stop adding automatically");
        updateDownloadLayoutVisibility();
        // Counts from the current value through 100 inclusive: starting at 40 emits 61 values, 40
        // to 100, about 3 seconds at 50 ms each. The timer runs on the main-thread scheduler, so
        // view updates are on the UI thread. concatMap keeps the values in order and one step
        // apart.
        updateIcon();

        // count up to 100, one step every 50 ms
        progressSubscription = g.a.l.range(this.progressValue ,101 - this.progressValue)
                    .concatMap(i -> g.a.l.timer(50, TimeUnit.MILLISECONDS, g.a.z.b.a.a()).map(tick -> i))
                    .subscribe(i -> {
                        onProgressUpdate(i);
                    });
    }

    /**
     * Reaching 100 here calls stopAutoProgress, which disposes this same subscription.
     */
    private void onProgressUpdate(Integer i) throws Exception {
        this.progressValue = i;
        a.a("onAnimationUpdate: progressValue %s", progressValue);
        updateProgress();
    }

    private void stopAutoProgress() {
        autoAdding = false;
        btnAutomate.setText("start adding automatically");
        updateDownloadLayoutVisibility();
        updateIcon();
        // Null until the first start; dispose on an already finished subscription has no effect.
        if (progressSubscription != null) {
            progressSubscription.dispose();
        }
    }


}
