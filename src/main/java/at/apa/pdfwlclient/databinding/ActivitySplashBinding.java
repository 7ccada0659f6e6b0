/*
 * Inflates activity_splash with no parent and wraps its root, cast to FrameLayout. There is no
 * bind, so no child is looked up and nothing can be missing.
 */
package at.apa.pdfwlclient.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import at.apa.pdfwlclient.R;

/**
 * View binding of layout activity_splash; SplashActivity only shows its root.
 */
public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    private ActivitySplashBinding(@NonNull FrameLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not applied here; a root that is not a
        // FrameLayout throws ClassCastException.
        return new ActivitySplashBinding((FrameLayout) inflater.inflate(R.layout.activity_splash, null, false));
    }
}
