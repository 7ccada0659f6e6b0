/*
 * Drawable whose behaviour depends on kind: kind 0 delegates drawing to a Paintable, and any other
 * kind draws an ActionBarContainer's backgrounds. For the action bar, split mode draws only the
 * split background. Otherwise it draws the normal background and, when stacked, the stacked
 * background over it. The outline comes from the action bar only for kind 1, and other kinds use
 * the Drawable default. getOpacity returns 0 for every kind, and setAlpha and setColorFilter
 * change nothing.
 */
package app.state;

import android.graphics.Canvas;

import android.graphics.ColorFilter;

import android.graphics.Outline;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public final class SwitchDrawable extends Drawable {
    public final int kind;
    /**
     * Either a Paintable (kind 0) or an ActionBarContainer (other kinds). The casts in draw and
     * getOutline throw ClassCastException if the object does not match the kind.
     */
    public final Object target;

    public SwitchDrawable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    private void setIntrinsicLevel(int i) {
    }

    private void setPaddingLevel(int i) {
    }

    private void applyTint(ColorFilter colorFilter) {
    }

    private void clearTint(ColorFilter colorFilter) {
    }

    @Override  // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        switch (this.kind) {
            case 0:
                ((Paintable) this.target).drawContent(canvas);
                return;
            default:
                ActionBarContainer actionBarContainer = (ActionBarContainer) this.target;
                // In split mode the normal and stacked backgrounds are not drawn at all.
                if (actionBarContainer.mIsSplit) {
                    Drawable drawable = actionBarContainer.mSplitBackground;
                    if (drawable != null) {
                        drawable.draw(canvas);
                    }
                } else {
                    Drawable drawable2 = actionBarContainer.mBackground;
                    if (drawable2 != null) {
                        drawable2.draw(canvas);
                    }
                    // Drawn after mBackground so that it appears on top. A non-null stacked
                    // background is still skipped unless mIsStacked is set.
                    Drawable drawable3 = actionBarContainer.mStackedBackground;
                    if (drawable3 != null && actionBarContainer.mIsStacked) {
                        drawable3.draw(canvas);
                    }
                }
                return;
        }
    }

    @Override  // android.graphics.drawable.Drawable
    public final int getOpacity() {
        switch (this.kind) {
            case 0:
                break;
            default:
                return 0;
        }
        return 0;
    }

    @Override  // android.graphics.drawable.Drawable
    public void getOutline(Outline outline) {
        switch (this.kind) {
            case 1:
                ActionBarContainer actionBarContainer = (ActionBarContainer) this.target;
                // When split and the split background is null, the outline is left as passed in
                // rather than taken from mBackground.
                if (actionBarContainer.mIsSplit) {
                    if (actionBarContainer.mSplitBackground != null) {
                        // When split, the outline comes from mSplitBackground.
                        actionBarContainer.mSplitBackground.getOutline(outline);
                        return;
                    }
                    return;
                }
                Drawable drawable = actionBarContainer.mBackground;
                // Without a normal background the outline is left unchanged.
                if (drawable != null) {
                    drawable.getOutline(outline);
                    return;
                }
                return;
            default:
                // Kind 0 and any kind above 1 fall back to the default Drawable outline, even
                // though draw treats kinds above 1 as an action bar.
                super.getOutline(outline);
                return;
        }
    }

    @Override  // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        switch (this.kind) {
        }
    }

    @Override  // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        switch (this.kind) {
        }
    }
}
