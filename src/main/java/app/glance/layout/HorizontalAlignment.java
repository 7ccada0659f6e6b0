/*
 * Enumerates horizontal alignment options; each constant stores its integer wire number, 0 to 3,
 * in number.
 */
package app.glance.layout;

import androidx.glance.appwidget.protobuf.w_2;

public enum HorizontalAlignment
        implements w_2 {
    /**
     * <code>UNSPECIFIED_HORIZONTAL_ALIGNMENT = 0;</code>
     */
    UNSPECIFIED_HORIZONTAL_ALIGNMENT(0),
    /**
     * <code>START = 1;</code>
     */
    START(1),
    /**
     * <code>CENTER_HORIZONTALLY = 2;</code>
     */
    CENTER_HORIZONTALLY(2),
    /**
     * <code>END = 3;</code>
     */
    END(3),
    /**
     * Takes -1 so it never collides with a listed alignment number.
     */
    UNRECOGNIZED(-1),
    ;

    public final int number;

    HorizontalAlignment(int value) {
        this.number = value;
    }
}
