/*
 * An ImageView drawn through its own Matrix. ajustar fits the drawable centered in the view and
 * resets the zoom. A ScaleGestureDetector receives every touch event and scales that matrix around
 * the pinch focus. escala tracks the total zoom so it stays between 1 and 5 times the fitted size.
 */
package com.mx.pelriza.comuxpress.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** ImageView que se acerca y aleja con dos dedos (pinch zoom). **/
public class ZoomableImageView extends ImageView {

    private static final float MIN_ESCALA = 1f;
    private static final float MAX_ESCALA = 5f;

    private final Matrix matrix = new Matrix();
    private float escala = MIN_ESCALA;
    private ScaleGestureDetector detector;

    public ZoomableImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type is needed for setImageMatrix to affect drawing.
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new EscalaListener());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ajustar();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        ajustar();
    }

    /** La imagen empieza completa y centrada en la vista. **/
    private void ajustar() {
        Drawable imagen = getDrawable();
        // The view's size is 0 until the first layout. onSizeChanged calls ajustar again once real
        // dimensions exist.
        if (imagen == null || getWidth() == 0 || getHeight() == 0)
            return;
        matrix.setRectToRect(new RectF(0, 0, imagen.getIntrinsicWidth(), imagen.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        escala = MIN_ESCALA;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of each gesture's events.
        return true;
    }

    private class EscalaListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Example: at escala 4, a pinch factor of 1.5 gives min(5, 6) = 5, so the matrix is
            // scaled by 5/4 = 1.25 rather than 1.5.
            float nueva = Math.max(MIN_ESCALA, Math.min(MAX_ESCALA, escala * detector.getScaleFactor()));
            // Reaching the minimum refits and recenters the image instead of scaling, which also
            // removes any offset left by earlier pinches around other focus points.
            if (nueva == MIN_ESCALA) {
                ajustar();
                return true;
            }
            float factor = nueva / escala;
            escala = nueva;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            setImageMatrix(matrix);
            return true;
        }
    }
}
