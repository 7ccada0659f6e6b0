package com.radaee.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import com.radaee.pdf.Document;
import com.radaee.pdf.SuperDoc;
import com.radaee.view.GLPage;
import com.radaee.view.ILayoutView;
import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the Radaee reader module's PDFGLLayoutView (com.radaee.reader.PDFGLLayoutView, not
 * served): a plain page view. It opens a document, shows one page at a time, drawn with the
 * platform's PdfRenderer from the page's own PDF file (a SuperDoc page; a page without its file shows
 * as a plain white sheet with its number), turns pages, toggles the zoom on a double tap and reports
 * page changes, renders and taps to its listener; the pages are drawn on its first child (the SDK's
 * page surface) and the reader lays its ad web views over them as further children (RelativeLayout,
 * from index 1). Only the members the app calls.
 */
public class PDFGLLayoutView extends RelativeLayout {
    private static final String KEY_PAGE = "com.radaee.reader.page";
    private final Paint pagePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final View surface;
    private Document document;
    private ILayoutView.PDFLayoutListener listener;
    private int currentPage = 0;
    private final float pageAspect = 1.414f;
    private boolean zoomed = false;
    private boolean zoomLocked = false;
    private boolean closed = false;
    private boolean rendered = false;
    private Bitmap pageBitmap;
    private int bitmapPage = -1;

    public PDFGLLayoutView(Context context) {
        this(context, null);
    }

    public PDFGLLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawPage(canvas);
            }
        };
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.GRAY);
        pagePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(36f);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null && document != null) {
                    listener.OnPDFBlankTapped(currentPage, new int[]{currentPage}, e.getX(), e.getY(), getWidth(), getHeight(), null);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null && !zoomLocked) {
                    listener.OnPDFDoubleTapped(currentPage, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /** Opens the document at its first page; the listener hears of the pages shown and rendered. */
    public void PDFOpen(Document doc, ILayoutView.PDFLayoutListener listener) {
        this.document = doc;
        this.listener = listener;
        closed = false;
        rendered = false;
        currentPage = 0;
        bitmapPage = -1;
        requestLayout();
        surface.invalidate();
    }

    public Document PDFGetDoc() {
        return document;
    }

    public void PDFGotoPage(int pageNo) {
        if (document == null || pageNo < 0 || pageNo >= document.GetPageCount() || pageNo == currentPage) {
            return;
        }
        currentPage = pageNo;
        surface.invalidate();
        if (listener != null) {
            listener.OnPDFPageChanged(currentPage);
            listener.OnPDFPageChanged(currentPage, -1);
        }
    }

    public void vGotoNextPage() {
        PDFGotoPage(currentPage + 1);
    }

    public void vGotoPreviousPage() {
        PDFGotoPage(currentPage - 1);
    }

    /** The page as laid out: pages stand side by side, one view width each. */
    public GLPage getGLPageForPosition(int pageNo) {
        if (document == null || pageNo < 0 || pageNo >= document.GetPageCount()) {
            return null;
        }
        return new GLPage(pageNo, pageNo * getWidth(), 0, getWidth());
    }

    /** An ad page is not zoomed: a locked view ignores the double tap. */
    public void setZoomLock(boolean locked) {
        zoomLocked = locked;
    }

    public boolean isCurrentlyZoomed() {
        return zoomed;
    }

    /** A double tap zooms in, the next one zooms out again. */
    public void zoomOnDoubleClick(float x, float y) {
        if (zoomLocked) {
            return;
        }
        zoomed = !zoomed;
        surface.invalidate();
        if (listener != null) {
            listener.OnPDFZoomEnd();
        }
    }

    /** The pages' sizes were corrected: the page is laid out and drawn anew. */
    public void refreshAfterPageSizeReset(String issueId, int containerWidth, float factor) {
        bitmapPage = -1;
        requestLayout();
        surface.invalidate();
    }

    /** The page's content changed (its PDF arrived): redraws it when it is the one shown. */
    public void PDFUpdateCurrPage(String issueId, int pageIndex) {
        if (pageIndex == currentPage) {
            bitmapPage = -1;
            surface.invalidate();
        }
    }

    public void BundleSavePos(Bundle bundle) {
        bundle.putInt(KEY_PAGE, currentPage);
    }

    public void BundleRestorePos(Bundle bundle) {
        currentPage = bundle.getInt(KEY_PAGE, currentPage);
        surface.invalidate();
    }

    /** The SDK's GL view pauses and resumes its renderer with the activity; this view draws on demand. */
    public void onResume() {
        surface.invalidate();
    }

    public void onPause() {
    }

    public void PDFClose() {
        closed = true;
        document = null;
        listener = null;
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        removeViews(1, getChildCount() - 1);
        surface.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps and double taps are handled here, so no swipe turns the page and no pinch
        // zooms, while the Radaee reader view does both.
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void drawPage(Canvas canvas) {
        if (closed || document == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float aspect = document.GetPageWidth(currentPage) > 0
                ? document.GetPageHeight(currentPage) / document.GetPageWidth(currentPage) : pageAspect;
        float scale = zoomed ? 2f : 1f;
        float width = Math.min(getWidth(), getHeight() / aspect) * scale;
        float height = width * aspect;
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        Rect target = new Rect((int) left, (int) top, (int) (left + width), (int) (top + height));
        Bitmap bitmap = pageBitmap(target.width(), target.height());
        if (bitmap != null) {
            canvas.drawRect(target, pagePaint);
            canvas.drawBitmap(bitmap, null, target, null);
        } else {
            canvas.drawRect(target, pagePaint);
            canvas.drawText(String.valueOf(currentPage + 1), getWidth() / 2f, getHeight() / 2f, textPaint);
        }
        if (listener != null) {
            GLPage page = getGLPageForPosition(currentPage);
            // The page is laid out: an ad page gets its web view (added after this draw), the ad views
            // move with the pages.
            ILayoutView.PDFLayoutListener shown = listener;
            post(() -> shown.initMPSAd(page));
            listener.drawMPSAdLayers(currentPage * getWidth());
            listener.OnPDFPageDisplayed(canvas, page);
            if (!rendered) {
                rendered = true;
                listener.OnPDFPageRendered(page);
            }
        }
    }

    /** The current page drawn by PdfRenderer from its PDF file, kept until the page changes. */
    private Bitmap pageBitmap(int width, int height) {
        if (bitmapPage == currentPage && pageBitmap != null) {
            return pageBitmap;
        }
        if (!(document instanceof SuperDoc) || width <= 0 || height <= 0) {
            return null;
        }
        SuperDoc doc = (SuperDoc) document;
        File file = new File(doc.getPDFPath(currentPage));
        if (doc.isPreviewThumbnail(currentPage) || !file.isFile()) {
            return null;
        }
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd);
             PdfRenderer.Page page = renderer.openPage(0)) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            if (pageBitmap != null) {
                pageBitmap.recycle();
            }
            pageBitmap = bitmap;
            bitmapPage = currentPage;
            return bitmap;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
