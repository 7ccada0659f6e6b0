/*
 * Drives a development screen that animates three circular progress bars and a play/pause icon
 * from one shared progressValue between 0 and 100. A plain button adds 5 per click, while the
 * automate button, the spinner layout and the card all toggle an automatic run that counts up
 * every 50 ms on the main thread. Every change goes through updateProgress, which scales the value
 * for each bar and, on reaching 100, stops the run and resets everything to 0. On tablets the
 * screen also loads a cover image with Glide.
 */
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

import app.mvp.BaseActivity;
import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.views.CircularProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class AnimatedProgressActivity extends BaseActivity {

    @BindView(R.id.progressbar1000)
    CircularProgressBar progressbar1000;

    @BindView(R.id.progressbar10000)
    CircularProgressBar progressbar10000;

    @BindView(R.id.progressbar_issue)
    CircularProgressBar progressbarIssue;

    @BindView(R.id.downloadprogress_mainlayout)
    FrameLayout downloadLayoutMain;

    @BindView(R.id.downloadprogress_iconlayout)
    FrameLayout downloadLayoutSpinner;

    @BindView(R.id.btn_automate)
    Button btnAutomate;

    @BindView(R.id.imageView_playpause)
    ImageView ivDownloadIcon;

    @BindView(R.id.cardView)
    CardView cardView;

    @BindView(R.id.imageview_cover)
    ImageView imageViewCover;

    /**
     * Shared progress in percent. updateProgress scales it to 0–1000 and 0–10000 for the bars and
     * wraps it back to 0 at 100.
     */
    int progressValue = 0;

    /**
     * True while the timed run is active. It decides whether a click starts or stops the run and
     * which drawable updateIcon shows.
     */
    boolean autoAdding = false;

    AnimatedVectorDrawableCompat playDrawable;
    AnimatedVectorDrawableCompat pauseDrawable;

    /**
     * Held so stopAutoProgress can end the timed run; null until the first start.
     */
    Disposable progressSubscription;

    public AnimatedProgressActivity() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_dev_animated_progress);
        // The views are bound as the ButterKnife binding does it.
        new AnimatedProgressActivity_ViewBinding(this, getWindow().getDecorView());

        playDrawable = AnimatedVectorDrawableCompat.create(this, R.drawable.play_to_pause_animation);
        pauseDrawable = AnimatedVectorDrawableCompat.create(this, R.drawable.pause_to_play_animation);

        // autoAdding is still false here, so the screen opens with the play drawable.
        ivDownloadIcon.setImageDrawable(!autoAdding ? playDrawable : pauseDrawable);
        // One listener serves three views, so tapping the button, the spinner or the card toggles
        // the same run.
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


        // The cover image is only loaded where the tabletIs resource is true.
        if (imageViewCover.getContext().getResources().getBoolean(R.bool.tabletIs)) {

            int imageCoverWidth = 560;
            int imageCoverHeight = 816;

            String fullSizeImageUrl = "https://media.example/_ANDROID_TESTING/images/AndroidNormal_THUMBNAIL_280x408.jpg";

            // Glide scales the image to 560 by 816 pixels with center cropping.
            com.bumptech.glide.RequestBuilder<Drawable> drawableG = Glide.with(imageViewCover.getContext()).load(fullSizeImageUrl)
                    .apply(new RequestOptions().override(imageCoverWidth, imageCoverHeight).centerCrop());


            drawableG.listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Timber.w("CalvitraHorizontalAdapter onLoadFailed");
                    // Returning false from both callbacks lets Glide go on and set the image
                    // itself; the listener only logs.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Timber.d("CalvitraHorizontalAdapter onResourceReady");
                    return false;
                }
            });


            drawableG.into(imageViewCover);
        }
    }


    @OnClick(R.id.btn)
    public void onButtonClick(View view) {
        // A manual step of 5, so twenty clicks from 0 reach 100 and trigger the reset. The reset
        // also runs stopAutoProgress even when no run is active.
        progressValue = progressValue + 5;
        updateProgress();
    }

    private void updateIcon()
    {
        // While a run is active the play-to-pause drawable is shown, otherwise the pause-to-play
        // one. The cast relies on both being AnimatedVectorDrawableCompat, and start plays the
        // animation once.
        ivDownloadIcon.setImageDrawable(autoAdding ? playDrawable : pauseDrawable);
        ((AnimatedVectorDrawableCompat)ivDownloadIcon.getDrawable()).start();
    }


    private void updateProgress() {

        // 100 => Done
        if (progressValue >= 100) {
            // Stopping comes before the reset, so updateDownloadLayoutVisibility still sees 100
            // and hides the main layout; the bars are zeroed afterwards.
            stopAutoProgress();
            progressValue = 0;
            progressbar1000.setAnimatedProgress(0);
            progressbar10000.setAnimatedProgress(0);
            progressbarIssue.setAnimatedProgress(0);
        }

        // Scales the value for bars of 1000 and 10000 steps, so 37 becomes 370 and 3700. After a
        // reset progressValue is 0, so these lines set 0 again.
        progressbar1000.setAnimatedProgress(progressValue * 10);
        progressbar10000.setAnimatedProgress(progressValue * 100);
        progressbarIssue.setAnimatedProgress(progressValue * 100);
    }

    /**
     * The layout is visible only for values 0 to 99. It is checked just when a run starts or
     * stops, not on each step.
     */
    private void updateDownloadLayoutVisibility() {
        if (progressValue >= 0 && progressValue < 100) {
            downloadLayoutMain.setVisibility(View.VISIBLE);
        } else {
            downloadLayoutMain.setVisibility(View.GONE);
        }
    }

    /**
     * Counts from the current value up to 100 inclusive: from 30 the range has 101 − 30 = 71
     * values, 30 to 100. concatMap waits for each 50 ms timer before emitting the next value, so
     * steps stay in order, one per 50 ms, on the main thread.
     */
    private void startAutoProgress() {
        autoAdding = true;
        btnAutomate.setText("stop adding automatically");
        updateDownloadLayoutVisibility();
        updateIcon();

        // count up to 100, one step every 50 ms
        progressSubscription = Observable.range(this.progressValue ,101 - this.progressValue)
                    .concatMap(i -> Observable.timer(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(tick -> i))
                    .subscribe(i -> {
                        // The value 100 arrives last and makes updateProgress stop the run and
                        // reset to 0.
                        onProgressUpdate(i);
                    });
    }

    private void onProgressUpdate(Integer i) throws Exception {
        this.progressValue = i;
        Timber.d("onAnimationUpdate: progressValue %s", progressValue);
        updateProgress();
    }

    private void stopAutoProgress() {
        autoAdding = false;
        btnAutomate.setText("start adding automatically");
        updateDownloadLayoutVisibility();
        updateIcon();
        // progressSubscription is null only if no run has started yet; disposing a run that
        // already ended has no effect.
        if (progressSubscription != null) {
            progressSubscription.dispose();
        }
    }


}
