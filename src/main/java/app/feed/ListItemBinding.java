/*
 * Binding for a ConstraintLayout row holding a FrameLayout container and a nested ToolbarBinding.
 * The two constructors set variant 0 or 1, and getRoot returns root in both cases.
 */
package app.feed;

import app.ui.adapter.ToolbarBinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class ListItemBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final FrameLayout container;

    /**
     * Views of the nested part are reached through content's own fields.
     */
    public final ToolbarBinding content;
    public final int variant;

    public ListItemBinding(ConstraintLayout constraintLayout, FrameLayout awLessThumbContainer, ToolbarBinding awImageHolder) {
        this.variant = 0;
        this.root = constraintLayout;
        this.container = awLessThumbContainer;
        this.content = awImageHolder;
    }

    /**
     * Variant 1 takes its FrameLayout as the second parameter and its ToolbarBinding as the
     * fourth.
     */
    public ListItemBinding(ConstraintLayout constraintLayout, FrameLayout awThumbFinder, ConstraintLayout awTitleOffset, ToolbarBinding awTouchSlopCompat) {
        this.variant = 1;
        this.root = constraintLayout;
        this.container = awThumbFinder;
        this.content = awTouchSlopCompat;
    }

    @Override
    public final View getRoot() {
        switch (this.variant) {
            case 0:
                return this.root;
            default:
                return this.root;
        }
    }
}
