/*
 * Exercises image loading and Glide caches on a development screen. Two images are loaded through
 * ImageLoader with this activity as listener, and the listener only logs success or failure.
 * Refresh loads both again. Both clear buttons close the screen, and the caches are cleared as it
 * goes: memory in onDestroy, and for the disk button also the disk cache on a separate thread.
 */
package at.apa.pdfwlclient.util.dev;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.mvp.BaseActivity;
import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.util.ImageLoader;
import at.apa.pdfwlclient.util.ImageLoader.ImageLoadListener;

import butterknife.BindView;

import com.bumptech.glide.Glide;

import timber.log.Timber;

public class TestImageCacheActivity extends BaseActivity implements ImageLoadListener {

    @BindView(R.id.imageView1)
    ImageView imageView1;

    @BindView(R.id.imageView2)
    ImageView imageView2;

    @BindView(R.id.btn_refresh)
    Button btnRefresh;

    @BindView(R.id.btn_cleardiskcache)
    Button btnCleardiskcache;

    @BindView(R.id.btn_clearmemorycache)
    Button btnClearmemorycache;

    /**
     * Must be set by the time onCreate reaches loadImages, which uses it without a null check.
     */
    public ImageLoader imageLoader;


    public TestImageCacheActivity() {
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_dev_test_imagecache);
        // The views are bound as the ButterKnife binding does it.
        new TestImageCacheActivity_ViewBinding(this, getWindow().getDecorView());

        loadImages();

        btnRefresh.setOnClickListener(this::onRefreshClick);
        btnClearmemorycache.setOnClickListener(this::onClearMemoryClick);
        btnCleardiskcache.setOnClickListener(this::onClearDiskClick);
    }

    /**
     * Only closes the screen; the memory cache is emptied afterwards by onDestroy.
     */
    private void onClearMemoryClick(View view) {
        finish();
    }

    private void onClearDiskClick(View view) {
        finish();
        // Glide's clearDiskCache must not run on the main thread, hence the separate thread. It
        // still uses this activity as context after finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(TestImageCacheActivity.this).clearDiskCache();
            }
        }).start();
    }

    private void onRefreshClick(View view) {
        // Load all images again
        loadImages();
    }

    /**
     * Both calls pass false and this activity as listener. The second passes a bare name instead
     * of a URL.
     */
    private void loadImages() {
        imageLoader.load(
                imageView1,
                "https://media.example/_ANDROID_TESTING/images/dog.jpeg",
                false,
                this
        );

        imageLoader.load(
                imageView2,
                "dog02",
                false,
                this
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties Glide's memory cache whenever this screen is destroyed, which is what the
        // clear-memory button relies on.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onImageLoaded(ImageView imageView) {
        Timber.d("onImageLoaded imageView: %s", imageView);
    }

    @Override
    public void onImageLoadFailed(ImageView imageView) {
        Timber.w("onImageLoadFailed imageView: %s", imageView);
    }
}
