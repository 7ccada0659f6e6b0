package com.radaee.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Radaee reader module's PDFGLLayoutView (com.radaee.reader.PDFGLLayoutView, not
 * served): a plain page view. It keeps the current page index, turns pages, toggles the zoom on a
 * double tap and draws the current page as a plain white sheet centred in the view, with its number;
 * the reader lays its ad web views over it as children (RelativeLayout). Only the members the app
 * calls.
 */
public class PDFGLLayoutView extends RelativeLayout {
    private final Paint pagePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentPage = 0;
    private final float pageAspect = 1.414f;
    private boolean zoomed = false;
    private boolean closed = false;

    public PDFGLLayoutView(Context context) {
        this(context, null);
    }

    public PDFGLLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.GRAY);
        pagePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(36f);
    }

    public void vGotoNextPage() {
        currentPage++;
        invalidate();
    }

    public void vGotoPreviousPage() {
        if (currentPage > 0) {
            currentPage--;
            invalidate();
        }
    }

    public boolean isCurrentlyZoomed() {
        return zoomed;
    }

    /** A double tap zooms in, the next one zooms out again. */
    public void zoomOnDoubleClick(float x, float y) {
        zoomed = !zoomed;
        invalidate();
    }

    /** The pages' sizes were corrected: the plain sheet keeps its shape, so it is only laid out and drawn anew. */
    public void refreshAfterPageSizeReset(String issueId, int containerWidth, float factor) {
        requestLayout();
        invalidate();
    }

    /** The page's content changed (its PDF arrived): redraws it when it is the one shown. */
    public void PDFUpdateCurrPage(String issueId, int pageIndex) {
        if (pageIndex == currentPage) {
            invalidate();
        }
    }

    public void PDFClose() {
        closed = true;
        removeAllViews();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (closed || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = zoomed ? 2f : 1f;
        float width = Math.min(getWidth(), getHeight() / pageAspect) * 0.9f * scale;
        float height = width * pageAspect;
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        canvas.drawRect(left, top, left + width, top + height, pagePaint);
        canvas.drawText(String.valueOf(currentPage + 1), getWidth() / 2f, getHeight() / 2f, textPaint);
    }
}
