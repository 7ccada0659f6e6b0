/*
 * Holds two TextViews and a variant set by the caller. getRoot returns first on each of its four
 * branches, so the variant never changes the root, and second is reached only through its field.
 */
package app.feed;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TwoTextBinding implements ViewBinding {
    public final TextView first;
    public final TextView second;
    public final int variant;

    public TwoTextBinding(TextView first, TextView second, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final View getRoot() {
        switch (this.variant) {
            case 0:
                return this.first;
            case 1:
                return this.first;
            case 2:
                return this.first;
            default:
                return this.first;
        }
    }
}
