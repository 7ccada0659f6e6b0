package com.radaee.view;

/**
 * Stand-in for the Radaee reader module's GLPage (com.radaee.view.GLPage, not served): one page as
 * the page view lays it out, its number and its place in the view's content (pages side by side,
 * one view width each). Only the members the app calls.
 */
public class GLPage implements ILayoutView.IVPage {
    private final int pageNo;
    private final int left;
    private final int top;
    private final int width;

    public GLPage(int pageNo, int left, int top, int width) {
        this.pageNo = pageNo;
        this.left = left;
        this.top = top;
        this.width = width;
    }

    @Override
    public int GetPageNo() {
        return pageNo;
    }

    public int GetLeft() {
        return left;
    }

    public int GetTop() {
        return top;
    }

    public int GetWidth() {
        return width;
    }
}
