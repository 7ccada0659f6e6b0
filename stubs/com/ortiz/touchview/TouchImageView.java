package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for com.ortiz.touchview.TouchImageView (the TouchImageView library, not served here):
 * an ImageView that fits its image and zooms it by a matrix with pinch and double tap, pans it
 * while zoomed, and resets the zoom on resetZoom(). A touch listener set from outside is called
 * after the view's own handling, as in the library.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 3f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnTouchListener userTouchListener;
    private float currentZoom = MIN_ZOOM;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomBy((currentZoom == MIN_ZOOM ? DOUBLE_TAP_ZOOM : MIN_ZOOM) / currentZoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        super.setOnTouchListener((v, event) -> {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && currentZoom > MIN_ZOOM) {
                // The pan here has no bounds and no fling, while the TouchImageView library keeps
                // the image's edges inside the view and flings it after a swipe.
                zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                setImageMatrix(zoomMatrix);
            }
            if (userTouchListener != null) {
                userTouchListener.onTouch(v, event);
            }
            return true;
        });
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        userTouchListener = listener;
    }

    /** Back to the image fitted into the view, zoom 1. */
    public void resetZoom() {
        currentZoom = MIN_ZOOM;
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, currentZoom * factor));
        if (target == MIN_ZOOM) {
            resetZoom();
            return;
        }
        zoomMatrix.postScale(target / currentZoom, target / currentZoom, focusX, focusY);
        currentZoom = target;
        setImageMatrix(zoomMatrix);
    }

    private void fitImage() {
        zoomMatrix.reset();
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable != null && width > 0 && height > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float scale = Math.min((float) width / drawable.getIntrinsicWidth(), (float) height / drawable.getIntrinsicHeight());
            zoomMatrix.postScale(scale, scale);
            zoomMatrix.postTranslate((width - drawable.getIntrinsicWidth() * scale) / 2f, (height - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        setImageMatrix(zoomMatrix);
    }
}
