/*
 * Looks up the five views of the image cache test screen in the given view and assigns them to the
 * activity, checking each against its expected class. Nothing is kept, so unbind has nothing to
 * release.
 */
package at.apa.pdfwlclient.util.dev;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import at.apa.pdfwlclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TestImageCacheActivity_ViewBinding implements Unbinder {

    @UiThread
    public TestImageCacheActivity_ViewBinding(TestImageCacheActivity target, View source) {
        // A missing id or wrong view type throws IllegalStateException naming the quoted field.
        target.imageView1 = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imageView1'", ImageView.class);
        target.imageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView2'", ImageView.class);
        target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
        target.btnCleardiskcache = Utils.findRequiredViewAsType(source, R.id.btn_cleardiskcache, "field 'btnCleardiskcache'", Button.class);
        target.btnClearmemorycache = Utils.findRequiredViewAsType(source, R.id.btn_clearmemorycache, "field 'btnClearmemorycache'", Button.class);
    }

    @Override
    public void unbind() {
    }
}
