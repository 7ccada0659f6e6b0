package com.radaee.pdf;

import android.content.Context;

/**
 * Stand-in for the Radaee PDF SDK's Global (com.radaee.pdf.Global, not served). The SDK's licence
 * cannot be had here: Init verifies no serial, so licenceActive stays false and the reader shows its
 * "licence not active" notice. The stand-in keeps no temporary files, so RemoveTmp has nothing to
 * delete. Only the members the app calls.
 */
public final class Global {
    /** Whether the SDK's licence was activated by Init; never here. */
    public static boolean licenceActive = false;

    private Global() {
    }

    /** Activates the SDK for the app with its licence serial: no licence can be verified here. */
    public static void Init(Context context, String serial, int shadowColor, boolean debugMode) {
        licenceActive = false;
    }

    public static void RemoveTmp() {
    }
}
