package com.radaee.pdf;

/**
 * Stand-in for the Radaee PDF SDK's Page (com.radaee.pdf.Page, not served): only its Annotation
 * type, which the reader's annotation callback hands on.
 */
public class Page {
    /** An annotation on a page (a link, a note ...). */
    public static class Annotation {
    }
}
