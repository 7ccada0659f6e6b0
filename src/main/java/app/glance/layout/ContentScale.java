/*
 * Enumerates content-scale modes for images; each constant keeps its integer wire number in
 * number.
 */
package app.glance.layout;

import androidx.glance.appwidget.protobuf.w_2;

public enum ContentScale
        implements w_2 {
    /**
     * <code>UNSPECIFIED_CONTENT_SCALE = 0;</code>
     */
    UNSPECIFIED_CONTENT_SCALE(0),
    /**
     * <code>FIT = 1;</code>
     */
    FIT(1),
    /**
     * <code>CROP = 2;</code>
     */
    CROP(2),
    /**
     * <code>FILL_BOUNDS = 3;</code>
     */
    FILL_BOUNDS(3),
    /**
     * Carries -1, outside the 0 to 3 range of the named modes.
     */
    UNRECOGNIZED(-1),
    ;

    public final int number;

    ContentScale(int value) {
        this.number = value;
    }
}
