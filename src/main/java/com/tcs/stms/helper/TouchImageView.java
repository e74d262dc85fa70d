/*
 * Turns pinch and drag gestures into an image matrix. Every touch goes to both a scale detector
 * and a gesture detector. Pinches scale the matrix about the fingers' focus point, and drags move
 * it only while zoom is above 1. The first gesture copies the current image matrix and switches to
 * MATRIX scale type; from then on the matrix field holds the transform that is shown.
 */
package com.tcs.stms.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user can pinch to zoom (up to the max zoom) and drag while zoomed.
 */
public class TouchImageView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private float zoom = 1f, maxZoom = 3f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so zoom stays between 1 and maxZoom: at zoom 2 with maxZoom 3,
                // a pinch factor of 2 becomes 1.5 (3/2), and a factor of 0.3 becomes 0.5 (1/2).
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), maxZoom / zoom));
                zoom *= factor;
                zoomBy(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > 1f) {
                    startMatrix();
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        startMatrix();
        matrix.postScale(factor, factor, focusX, focusY);
        setImageMatrix(matrix);
    }

    private void startMatrix() {
        // Copies the view's matrix only once, so the first zoom or drag starts from the image's
        // fitted position rather than from identity.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of each gesture.
        return true;
    }
}
