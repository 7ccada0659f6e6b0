/*
 * Something that draws itself on a canvas and reports a stable id, its size and its visibility.
 */
package app.state;

import android.graphics.Canvas;

public interface Paintable {
    void drawContent(Canvas canvas);

    long getStableId();

    int getHeight();

    int getWidth();

    boolean isVisible();
}
