/*
 * Reacts to a view's layout change in one of several ways, chosen by kind. It can re-fit an
 * overlay to an anchor view, record a view's screen x and visible window frame, resize a
 * SearchView's dropdown to its frame, or, in the default case, detach itself and notify a
 * VideoActivity once. target must match its kind, or the cast in that branch fails.
 */
package app.ui2;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import at.apa.pdfwlclient.ui.video.VideoActivity;

import drawables.OverlayDrawable;
import positioning.ScreenAnchor;
import premium.PremiumContentLayout;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final int kind;

    public final Object target;

    public LayoutChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0:
                AboPremiumContentResponse aboPremiumContentResponse = (PremiumContentLayout) this.target;
                View anchorView = aboPremiumContentResponse.anchorView;
                // 0 is View.VISIBLE. Bounds follow the anchor only while it is shown, so a hidden
                // anchor keeps the last bounds it had.
                if (anchorView.getVisibility() == 0) {
                    OverlayDrawable overlay = aboPremiumContentResponse.overlay;
                    if (overlay != null) {
                        Rect rect = new Rect();
                        // getDrawingRect fills the rect in the anchor's own coordinates, and the
                        // overlay then takes those bounds.
                        anchorView.getDrawingRect(rect);
                        overlay.setBounds(rect);
                        overlay.attach(anchorView, null);
                    }
                    break;
                }
                break;
            case 1:
                ScreenAnchor screenAnchor = (ScreenAnchor) this.target;
                // getLocationOnScreen writes x and y into this two-element array; only x is kept.
                int[] location = {0, 0};
                view.getLocationOnScreen(location);
                screenAnchor.screenX = location[0];
                // The visible frame is written in place into the anchor's existing Rect.
                view.getWindowVisibleDisplayFrame(screenAnchor.visibleFrame);
                break;
            case 2:
                SearchView searchView = (SearchView) this.target;
                AutoCompleteTextView searchText = searchView.p;
                View searchFrame = searchView.x;
                // A width of 1 or less is skipped, so the dropdown is never sized before
                // searchFrame has a real width.
                if (searchFrame.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int width = searchFrame.getWidth();
                    int paddingLeft = searchView.r.getPaddingLeft();
                    Rect padding = new Rect();
                    // 1 is View.LAYOUT_DIRECTION_RTL.
                    boolean isRtl = searchView.getLayoutDirection() == 1;
                    int dimensionPixelSize = searchView.o0 ? resources.getDimensionPixelSize(2131165225) + resources.getDimensionPixelSize(2131165226) + 0 : 0;
                    searchText.getDropDownBackground().getPadding(padding);
                    // In RTL the offset only cancels the background's left padding. In LTR it also
                    // moves by paddingLeft less the extra size: with paddingLeft 16, padding.left
                    // 8 and extra 0, the offset is 8.
                    searchText.setDropDownHorizontalOffset(isRtl ? -padding.left : paddingLeft - (padding.left + dimensionPixelSize));
                    // The width adds both background paddings and the extra size and removes
                    // paddingLeft: a width of 300, paddings of 8 and 8, extra 0 and paddingLeft 16
                    // give 300.
                    searchText.setDropDownWidth((width + padding.left + padding.right + dimensionPixelSize) - paddingLeft);
                }
                break;
            case 3:
                throw null;
            default:
                // Removing itself first makes this a one-shot call, so later layout passes do not
                // notify the activity again.
                view.removeOnLayoutChangeListener(this);
                VideoActivity activity = (VideoActivity) this.target;
                int initState = VideoActivity.initState;
                activity.onVideoLayoutChanged();
                break;
        }
    }
}
