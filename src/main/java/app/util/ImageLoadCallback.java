/*
 * Callback told which ImageView an image load completed or failed for.
 */
package app.util;

import android.widget.ImageView;

public interface ImageLoadCallback {
    void onLoaded(ImageView imageView);

    void onFailed(ImageView imageView);
}
