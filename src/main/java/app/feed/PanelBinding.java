/*
 * Binding for a panel with an icon, a FrameLayout and a TextView label, rooted in a
 * ConstraintLayout. The caller supplies variant, and getRoot returns root for 0, 1 and any other
 * value.
 */
package app.feed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class PanelBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final int variant;

    public final ImageView icon;
    public final FrameLayout frame;
    public final TextView label;
    /**
     * rootAlt is a second ConstraintLayout passed in beside root; getRoot never returns it, so
     * callers read it directly.
     */
    public final ConstraintLayout rootAlt;

    public PanelBinding(ConstraintLayout constraintLayout, ConstraintLayout awToolbarEvictionAction, ImageView awToolbarToMain,
                               FrameLayout awCleanPanel, TextView awChipTwo, int variant) {
        this.variant = variant;
        this.root = constraintLayout;
        this.rootAlt = awToolbarEvictionAction;
        this.icon = awToolbarToMain;
        this.frame = awCleanPanel;
        this.label = awChipTwo;
    }

    @Override
    public final View getRoot() {
        switch (this.variant) {
            case 0:
                return this.root;
            case 1:
                return this.root;
            default:
                return this.root;
        }
    }
}
