package at.apa.pdfwlclient.util.dev;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;
import at.krone.epaper.R;

import butterknife.b.c;

/**
 * Binds the image cache test screen's two image views and three buttons to the activity fields.
 */
public class TestImageCacheActivity_ViewBinding extends BaseActivity_ViewBinding {

    @UiThread
    public TestImageCacheActivity_ViewBinding(TestImageCacheActivity target, View source) {
        super(target, source);

        // Lookups name the field in the error, so a layout without one of these ids fails with a
        // clear message.
        target.imageView1 = c.d(source, R.id.imageView1, "field 'imageView1'", ImageView.class);
        target.imageView2 = c.d(source, R.id.imageView2, "field 'imageView2'", ImageView.class);
        target.btnRefresh = c.d(source, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
        target.btnCleardiskcache = c.d(source, R.id.btn_cleardiskcache, "field 'btnCleardiskcache'", Button.class);
        target.btnClearmemorycache = c.d(source, R.id.btn_clearmemorycache, "field 'btnClearmemorycache'", Button.class);
    }
}
