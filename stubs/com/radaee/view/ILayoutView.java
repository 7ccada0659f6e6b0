package com.radaee.view;

import android.graphics.Canvas;
import com.radaee.pdf.Page;

/**
 * Stand-in for the Radaee reader module's ILayoutView (com.radaee.view.ILayoutView, not served): the
 * page type its layouts hand out and the listener a page view reports to. The app's build of the
 * module adds to the SDK's callbacks the two-page change, the blank tap with the tapped pages and
 * size, the drawing of add-on icons, blocks and ad layers over the pages, and the ad pages' taps.
 * Only the members the app calls or implements.
 */
public interface ILayoutView {

    /** A page as laid out in the view. */
    interface IVPage {
        int GetPageNo();
    }

    interface PDFLayoutListener {
        void OnPDFPageChanged(int pageNo);

        /** The pages shown changed: the left (or only) page and the right one, -1 for none. */
        void OnPDFPageChanged(int pageLeft, int pageRight);

        void OnPDFBlankTapped(int pageNo);

        /** A tap outside annotations, with the pages shown, the tap in page coordinates and the page size. */
        void OnPDFBlankTapped(int pageNo, int[] pageNumbers, float x, float y, int width, int height, String annotationUri);

        void OnPDFAnnotTapped(int pageNo, Page.Annotation annotation);

        void OnPDFSelectEnd(String text);

        void OnPDFOpenURI(String uri);

        void OnPDFOpenJS(String js);

        void OnPDFOpenMovie(String path);

        void OnPDFOpenSound(int[] paras, String path);

        void OnPDFOpenAttachment(String path);

        void OnPDFOpenRendition(String path);

        void OnPDFOpen3D(String path);

        void OnPDFZoomStart();

        void OnPDFZoomEnd();

        boolean OnPDFDoubleTapped(int pageNo, float x, float y);

        void OnPDFLongPressed(int pageNo, float x, float y);

        void OnPDFSearchFinished(boolean found);

        void OnPDFPageDisplayed(Canvas canvas, IVPage page);

        void OnPDFPageRendered(IVPage page);

        void OnPDFPageModified(int pageNo);

        boolean isPortraitMode();

        boolean isWidthOptimized();

        /** Moves the ad pages' web views with their pages; pageWidth is the left edge of the page shown (the pages' scroll). */
        void drawMPSAdLayers(int pageWidth);

        void drawAddonsOnPdf(Canvas canvas, int[] pageNumbers, float scrollX, float scrollY, int scale, int scale1, int scale0, int scale2);

        void drawBlocksOnPdf(Canvas canvas, int[] pageNumbers, float scrollX, float scrollY, int scale, int scale1, int scale0, int scale2);

        /** A page was laid out: an ad page gets its web view. */
        void initMPSAd(GLPage page);

        void onMPSAdPageTapped(int pageNo, float x, float y);
    }
}
