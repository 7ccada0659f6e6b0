package com.radaee.util;

import com.radaee.pdf.Page;

/**
 * Stand-in for the Radaee PDF SDK's RadaeePluginCallback (com.radaee.util.RadaeePluginCallback, not
 * served): the SDK relays the reader's events through it to a hybrid-app plugin; no plugin is here,
 * so nothing receives them. Only the members the app calls.
 */
public class RadaeePluginCallback {
    private static final RadaeePluginCallback INSTANCE = new RadaeePluginCallback();

    public static RadaeePluginCallback getInstance() {
        return INSTANCE;
    }

    public void willShowReader() {
    }

    public void didShowReader() {
    }

    public void willCloseReader() {
    }

    public void onAnnotTapped(Page.Annotation annotation) {
    }

    public void onDoubleTapped(int pageNo, float x, float y) {
    }

    public void onLongPressed(int pageNo, float x, float y) {
    }
}
