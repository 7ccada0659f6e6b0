package app.util;

/**
 * Predefined dialog styles. Each one pairs a style resource with the same second argument, 1.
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
        // The styles are created once, in class initialisation, and shared by everyone who uses
        // them.
        lightStyle = new DialogStyle(2131952597, 1);
        darkStyle = new DialogStyle(2131952598, 1);
        compactStyle = new DialogStyle(2131952599, 1);
        wideStyle = new DialogStyle(2131952600, 1);
        roundedStyle = new DialogStyle(2131952601, 1);
        dividerStyle = new DialogStyle(2131952603, 1);
    }
}
