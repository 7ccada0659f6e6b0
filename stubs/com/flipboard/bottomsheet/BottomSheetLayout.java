package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for com.flipboard.bottomsheet.BottomSheetLayout (Flipboard's bottomsheet library, not
 * served here): a layout over its content that shows one sheet view at its bottom and removes it
 * again on dismissSheet() or a tap outside the sheet.
 */
public class BottomSheetLayout extends FrameLayout {
    private View sheetView;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The sheet appears and goes at once here, while Flipboard's library slides it in and out over
     * dimmed content.
     */
    public void showWithSheetView(View view) {
        dismissSheet();
        sheetView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(v -> dismissSheet());
    }

    public void dismissSheet() {
        if (sheetView != null) {
            removeView(sheetView);
            sheetView = null;
            setOnClickListener(null);
            setClickable(false);
        }
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }
}
