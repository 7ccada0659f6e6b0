package com.radaee.pdf;

import java.io.File;

/**
 * Stand-in for the reader module's SuperDoc (com.radaee.pdf.SuperDoc, part of the PDF SDK's
 * module, not served): one document over an issue's pages, each page its own PDF file, with the
 * page sizes the issue XML gives. A page whose PDF is not downloaded yet shows as a preview
 * thumbnail until replaceThumbnailWithPdf finds its file. Only the members the app calls.
 */
public class SuperDoc extends Document {
    private final String[] pdfPaths;
    private final float[] widths;
    private final float[] heights;
    private final boolean[] preview;

    public SuperDoc(String[] pdfPaths, float[] widths, float[] heights) {
        this.pdfPaths = pdfPaths;
        this.widths = widths;
        this.heights = heights;
        this.preview = new boolean[pdfPaths.length];
        for (int i = 0; i < pdfPaths.length; i++) {
            preview[i] = !new File(pdfPaths[i]).isFile();
        }
    }

    @Override
    public int GetPageCount() {
        return pdfPaths.length;
    }

    /** The path of the page's own PDF file. */
    public String getPDFPath(int pageNo) {
        return pdfPaths[pageNo];
    }

    /** The page's width as the issue XML gives it (after any correction). */
    @Override
    public float GetPageWidth(int pageNo) {
        return widths[pageNo];
    }

    @Override
    public float GetPageHeight(int pageNo) {
        return heights[pageNo];
    }

    /** Sets the size of the pages from fromIndex (inclusive) to toIndex (exclusive), one sub-issue. */
    public void updateWidthAndHeightForSubIssue(String issueId, int fromIndex, int toIndex, int width, int height) {
        for (int i = Math.max(0, fromIndex); i < Math.min(toIndex, widths.length); i++) {
            widths[i] = width;
            heights[i] = height;
        }
    }

    public boolean isPreviewThumbnail(int pageNo) {
        return preview[pageNo];
    }

    /** True when the page was a preview and its PDF file is there now: it then shows the PDF. */
    public boolean replaceThumbnailWithPdf(String issueId, int pageNo) {
        if (preview[pageNo] && new File(pdfPaths[pageNo]).isFile()) {
            preview[pageNo] = false;
            return true;
        }
        return false;
    }
}
