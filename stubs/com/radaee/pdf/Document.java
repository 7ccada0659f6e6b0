package com.radaee.pdf;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the Radaee PDF SDK's Document (com.radaee.pdf.Document; the SDK is not served):
 * opens a PDF file with the platform's PdfRenderer and reads its pages' sizes in PDF points. Only
 * the members the app calls.
 */
public class Document {
    private float[] pageWidths = new float[0];
    private float[] pageHeights = new float[0];

    /**
     * Opens the file; 0 on success, -10 when it cannot be read, -3 when it is no valid PDF (the
     * SDK's codes). The password is not used (the app's pages have none).
     */
    public int Open(String path, String password) {
        Close();
        File file = new File(path);
        if (!file.isFile()) {
            return -10;
        }
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            int count = renderer.getPageCount();
            float[] widths = new float[count];
            float[] heights = new float[count];
            for (int i = 0; i < count; i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    widths[i] = page.getWidth();
                    heights[i] = page.getHeight();
                }
            }
            pageWidths = widths;
            pageHeights = heights;
            return 0;
        } catch (IOException | SecurityException e) {
            // A PDF that needs a password also gives -3 here, because PdfRenderer throws
            // SecurityException for it, while the Radaee SDK returns -1 for that case.
            return -3;
        }
    }

    public int GetPageCount() {
        return pageWidths.length;
    }

    /** The page's width in PDF points; 0 for a page the document does not have. */
    public float GetPageWidth(int pageNo) {
        return pageNo >= 0 && pageNo < pageWidths.length ? pageWidths[pageNo] : 0f;
    }

    /** The page's height in PDF points; 0 for a page the document does not have. */
    public float GetPageHeight(int pageNo) {
        return pageNo >= 0 && pageNo < pageHeights.length ? pageHeights[pageNo] : 0f;
    }

    public void Close() {
        pageWidths = new float[0];
        pageHeights = new float[0];
    }
}
