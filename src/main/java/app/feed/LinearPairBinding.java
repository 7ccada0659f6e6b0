/*
 * Binding for two LinearLayouts with a variant number chosen by the caller. getRoot returns first
 * whatever the variant, and second is never returned as the root.
 */
package app.feed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LinearPairBinding implements ViewBinding {
    public final LinearLayout first;
    public final LinearLayout second;

    public final int variant;

    public LinearPairBinding(LinearLayout first, LinearLayout second, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final View getRoot() {
        switch (this.variant) {
            case 0:
                return this.first;
            default:
                return this.first;
        }
    }
}
