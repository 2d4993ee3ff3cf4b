/*
 * Stand-in for ImageViewTouch of the imagezoom library, written for this project's build from the
 * calls in MapPinScreenActivity: no served imagezoom version has setImageBitmapReset(Bitmap, int,
 * boolean) and a public zoomTo(float, float, float, float). It is not the library's code: a small
 * zoomable ImageView that fits the (rotated) bitmap into the view, zooms around a point of the
 * bitmap, and follows pinch and drag gestures.
 */
package it.sephiroth.android.library.imagezoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ImageViewTouch extends ImageView {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    /** Fits the bitmap into the view. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and pan, applied after the base matrix. */
    private final Matrix zoomMatrix = new Matrix();
    private float zoom = 1f;
    private Bitmap bitmap;
    private int rotation;
    /** A zoomTo that came before the view had its size: scale, centre x, centre y, duration. */
    private float[] pendingZoom;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAround(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                zoomMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Shows the bitmap turned by rotation degrees, fitted into the view; reset drops the zoom.
     */
    public void setImageBitmapReset(Bitmap bitmap, int rotation, boolean reset) {
        this.bitmap = bitmap;
        this.rotation = rotation;
        setScaleType(ScaleType.MATRIX);
        super.setImageBitmap(bitmap);
        if (reset) {
            zoomMatrix.reset();
            zoom = 1f;
        }
        fitBitmap();
    }

    /**
     * Zooms to scale around the bitmap point (centerX, centerY), animated over durationMs.
     */
    public void zoomTo(float scale, float centerX, float centerY, float durationMs) {
        if (getWidth() == 0 || getHeight() == 0) {
            pendingZoom = new float[] {scale, centerX, centerY, durationMs};
            return;
        }
        float[] point = {centerX, centerY};
        baseMatrix.mapPoints(point);
        zoomMatrix.mapPoints(point);
        final float x = point[0];
        final float y = point[1];
        ValueAnimator animator = ValueAnimator.ofFloat(zoom, scale);
        animator.setDuration((long) durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomAround((Float) animation.getAnimatedValue(), x, y);
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmap();
        if (pendingZoom != null && w > 0 && h > 0) {
            float[] z = pendingZoom;
            pendingZoom = null;
            zoomTo(z[0], z[1], z[2], z[3]);
        }
    }

    private void zoomAround(float scale, float x, float y) {
        scale = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
        zoomMatrix.postScale(scale / zoom, scale / zoom, x, y);
        zoom = scale;
        applyMatrix();
    }

    private void fitBitmap() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        baseMatrix.setRotate(rotation);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        baseMatrix.mapRect(bounds);
        Matrix fit = new Matrix();
        fit.setRectToRect(bounds, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        baseMatrix.postConcat(fit);
        applyMatrix();
    }

    private void applyMatrix() {
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
    }
}
