// Stand-in for TouchImageView (com.ortiz.touchview.TouchImageView): an ImageView that zooms with a pinch
// (between 1x and 3x) and pans the zoomed image with a drag; a tap still reaches its click listener.
package com.ortiz.touchview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    /**
     * Fixed here, while the real TouchImageView lets setMaxZoom change the upper limit; 3 matches
     * its default.
     */
    private static final float MAX_ZOOM = 3f;

    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float currentZoom = 1f;
    private float lastX, lastY;
    private boolean moved;
    private ScaleType baseScaleType;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(MAX_ZOOM, currentZoom * detector.getScaleFactor()));
                float factor = target / currentZoom;
                currentZoom = target;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public void resetZoom() {
        boolean wasZoomed = currentZoom != 1f;
        currentZoom = 1f;
        zoom.reset();
        if (wasZoomed) applyZoom();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom != null) resetZoom();
    }

    /**
     * Only pinch and drag are handled here: unlike the real TouchImageView, a double tap does not
     * zoom and a released drag does not fling.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentZoom > 1f && !scaleDetector.isInProgress()) {
                    float dx = event.getX() - lastX, dy = event.getY() - lastY;
                    if (Math.abs(dx) + Math.abs(dy) > 0) moved = true;
                    zoom.postTranslate(dx, dy);
                    applyZoom();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && !scaleDetector.isInProgress()) performClick();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void applyZoom() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) return;
        // Fit the image in the view first, then zoom, keeping the zoomed image over the view's edges.
        Matrix matrix = new Matrix();
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        matrix.postConcat(zoom);
        RectF shown = new RectF(src);
        matrix.mapRect(shown);
        float fixX = 0, fixY = 0;
        if (shown.width() > getWidth()) {
            if (shown.left > 0) fixX = -shown.left;
            else if (shown.right < getWidth()) fixX = getWidth() - shown.right;
        }
        if (shown.height() > getHeight()) {
            if (shown.top > 0) fixY = -shown.top;
            else if (shown.bottom < getHeight()) fixY = getHeight() - shown.bottom;
        }
        if (fixX != 0 || fixY != 0) {
            zoom.postTranslate(fixX, fixY);
            matrix.postTranslate(fixX, fixY);
        }
        if (currentZoom == 1f) {
            // Back at 1x: the scale type the view had before zooming.
            if (baseScaleType != null) setScaleType(baseScaleType);
            baseScaleType = null;
        } else {
            if (baseScaleType == null) baseScaleType = getScaleType();
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
    }
}
