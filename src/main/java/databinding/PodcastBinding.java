/*
 * Holds a root view and two sub-bindings stored as Object, all set once through the public
 * constructor; nothing here checks that baseLayout and content match variant, so a mismatch
 * surfaces only as a failed cast in the caller.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the podcast widget, built by WidgetViewPodcast from its base layout binding and its
 * content binding; the callers cast each part to its class. variant says which layout.
 */
public final class PodcastBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final Object baseLayout;
    @NonNull
    public final Object content;
    public final int variant;

    public PodcastBinding(@NonNull View root, @NonNull Object baseLayout, @NonNull Object content, int variant) {
        this.root = root;
        this.baseLayout = baseLayout;
        this.content = content;
        this.variant = variant;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
