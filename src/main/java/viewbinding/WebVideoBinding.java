/*
 * Bundles views that the caller has already found, plus an int variant, behind the ViewBinding
 * interface. There is no inflate or bind, so the constructor is the only way to build one, and
 * every view must be passed in.
 */
package viewbinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of layout activity_video_web (WebVideoActivity looks the views up itself and builds
 * this); variant says which layout it was built for.
 */
public final class WebVideoBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ImageView minimizeButton;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final LinearLayout errorLayout;
    @NonNull
    public final WebView webView;
    /**
     * variant is stored exactly as given; no range is checked here.
     */
    public final int variant;

    public WebVideoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView minimizeButton, @NonNull ImageView closeButton,
            @NonNull LinearLayout errorLayout, @NonNull WebView webView, int variant) {
        this.rootView = rootView;
        this.minimizeButton = minimizeButton;
        this.closeButton = closeButton;
        this.errorLayout = errorLayout;
        this.webView = webView;
        this.variant = variant;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the rootView field, which is also public and typed as ConstraintLayout.
        return rootView;
    }
}
