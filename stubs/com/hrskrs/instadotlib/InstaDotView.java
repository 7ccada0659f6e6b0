package com.hrskrs.instadotlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for com.hrskrs.instadotlib.InstaDotView (the InstaDotLib page indicator, not served
 * here): a row of dots, one per page, with the current page's dot filled dark.
 */
public class InstaDotView extends View {
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float dotMargin;
    private int noOfPages;
    private int currentPage;

    public InstaDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotSize = 6f * density;
        dotMargin = 4f * density;
        activePaint.setColor(Color.DKGRAY);
        inactivePaint.setColor(Color.LTGRAY);
    }

    public void setNoOfPages(int noOfPages) {
        this.noOfPages = noOfPages;
        currentPage = 0;
        requestLayout();
        invalidate();
    }

    public void onPageChange(int page) {
        currentPage = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (noOfPages * (dotSize + dotMargin));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) dotSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every page gets a full-size dot here, while InstaDotLib shows only a few dots at a time
        // and shrinks those at the edges.
        float radius = dotSize / 2f;
        for (int i = 0; i < noOfPages; i++) {
            float cx = dotMargin / 2f + radius + i * (dotSize + dotMargin);
            canvas.drawCircle(cx, getHeight() / 2f, radius, i == currentPage ? activePaint : inactivePaint);
        }
    }
}
