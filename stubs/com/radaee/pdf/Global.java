package com.radaee.pdf;

/**
 * Stand-in for the Radaee PDF SDK's Global (com.radaee.pdf.Global, not served). The stand-in
 * keeps no temporary files, so RemoveTmp has nothing to delete. Only the members the app calls.
 */
public final class Global {
    private Global() {
    }

    public static void RemoveTmp() {
    }
}
