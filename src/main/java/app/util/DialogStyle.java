/*
 * Six shared ErrorState instances are built once in the static initializer, each from its own
 * style string resource with kind 1; the public constructor still allows other message and kind
 * pairs.
 */
package app.util;

import at.apa.pdfwlclient.R;

/**
 * Predefined error states (ErrorState): each one pairs a message string with the same kind, 1.
 */
public final class DialogStyle extends ErrorState {
    public static final DialogStyle compactStyle;
    public static final DialogStyle darkStyle;
    public static final DialogStyle dividerStyle;
    public static final DialogStyle lightStyle;
    public static final DialogStyle roundedStyle;
    public static final DialogStyle wideStyle;
    public DialogStyle(int message, int kind) {
        super(message, kind);
    }

    static {
        // Runs on class initialization, before outside code can read any of the six fields.
        lightStyle = new DialogStyle(R.string.light_style, 1);
        darkStyle = new DialogStyle(R.string.dark_style, 1);
        compactStyle = new DialogStyle(R.string.compact_style, 1);
        wideStyle = new DialogStyle(R.string.wide_style, 1);
        roundedStyle = new DialogStyle(R.string.rounded_style, 1);
        dividerStyle = new DialogStyle(R.string.divider_style, 1);
    }
}
