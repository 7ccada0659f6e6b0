package bindings;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A binding built by hand from a root and four looked-up parts (views or nested bindings); variant
 * says which layout: 2 the accessibility issue screen (header, progress bar, list, toolbar),
 * 11 the action widget (row, icon, title, description), 12 the RSS widget content (pager, logo,
 * placeholder text, dots). The callers cast each part to its class.
 */
public final class ActivityBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final Object first;
    @NonNull
    public final Object second;
    @NonNull
    public final Object third;
    @NonNull
    public final Object fourth;
    public final int variant;

    public ActivityBinding(@NonNull View root, @NonNull Object first, @NonNull Object second, @NonNull Object third,
            @NonNull Object fourth, int variant) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.variant = variant;
    }

    /** The pager of the RSS widget content (variant 12). */
    @NonNull
    public Object getViewPager() {
        return first;
    }

    /** The logo of the RSS widget content (variant 12). */
    @NonNull
    public Object getLogoView() {
        return second;
    }

    /** The placeholder text of the RSS widget content (variant 12). */
    @NonNull
    public Object getPlaceholderText() {
        return third;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
