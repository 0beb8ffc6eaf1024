/*
 * Shows an image through mMatrix, which holds the fit scale times mZoom plus a translation. fit()
 * sets the scale that fits the whole image and resets mZoom to 1, onTouchEvent turns a two-finger
 * pinch into zoomBy and a one-finger move into a translation, and every change ends in keepInView,
 * which pulls the image back into place, applies the matrix and tells the listener. getZoomedRect
 * runs the view's bounds back through the inverted matrix to report the visible part as fractions
 * of the image.
 */
package com.talverel.dev.binocularcamera.simulator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that fits its image at zoom 1, zooms it with a two-finger pinch and moves the
 * zoomed image with a one-finger drag, its edges kept on the view's edges.
 */
public class TouchImageView extends ImageView {

    public interface OnTouchImageViewListener {
        void onMove();
    }

    /**
     * Counted from the fit scale, so 4 shows the image at four times its fitted size.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * zoomBy keeps this between 1 and MAX_ZOOM, and fit() sets it back to exactly 1.
     */
    private float mZoom = 1f;
    /**
     * Set on ACTION_POINTER_DOWN, so the first pinch move is measured against the distance at
     * which the second finger landed.
     */
    private float mLastSpan;
    private final PointF mLast = new PointF();
    private OnTouchImageViewListener mListener;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With MATRIX the view draws through setImageMatrix, which is how mMatrix reaches the
        // screen.
        setScaleType(ScaleType.MATRIX);
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // fit() runs both here and on a size change, because either one can happen first; it
        // returns until both exist.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Zoom 1: the whole image fits the view, centred. */
    private void fit() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1600x1200 image in an 800x600 view gives min(0.5, 0.5) = 0.5; a 1600x800
        // image in that view gives min(0.5, 0.75) = 0.5, so its width fills the view and
        // keepInView centres it vertically.
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
                (float) getHeight() / d.getIntrinsicHeight());
        mMatrix.setScale(scale, scale);
        mZoom = 1f;
        keepInView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // With no image the touch is not consumed and goes to the views below.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    // The factor is the ratio of finger distances since the last move, so 40 px
                    // apart becoming 120 px gives 3; the midpoint of the first two pointers stays
                    // fixed.
                    zoomBy(span / mLastSpan, (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                    mLastSpan = span;
                } else {
                    // Moves by the distance since the last event; keepInView then takes back any
                    // part that would open a gap at an edge.
                    mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
                    keepInView();
                    mLast.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                mLast.set(event.getX(stays), event.getY(stays));
                break;
        }
        // Consuming the down event is what makes the later move and up events of the gesture
        // arrive here.
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Example: zoom 3 with the fingers going from 200 to 20 px apart gives 3 × 0.1 = 0.3,
        // which is clamped to 1, the fitted size.
        float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * factor));
        // Scaling by the ratio of new to old zoom keeps the matrix at fit scale × mZoom while the
        // clamp holds.
        mMatrix.postScale(zoom / mZoom, zoom / mZoom, focusX, focusY);
        mZoom = zoom;
        keepInView();
    }

    /** Centres the image where it is smaller than the view, else keeps its edges on the view's. */
    private void keepInView() {
        Drawable d = getDrawable();
        RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The image's bounds in view pixels, after the latest change.
        mMatrix.mapRect(image);
        mMatrix.postTranslate(offset(image.left, image.right, getWidth()),
                offset(image.top, image.bottom, getHeight()));
        setImageMatrix(mMatrix);
        if (mListener != null) {
            mListener.onMove();
        }
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            // Centring: shifts the image so its midpoint is at size / 2. Example: start 100, end
            // 500, size 800 gives (800 − 500 − 100) / 2 = 100, moving it to 200..600.
            return (size - end - start) / 2;
        }
        // A gap before the start is closed by moving back by start (start 50 gives −50); a gap
        // after the end by moving forward to it; with neither, no shift.
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    public float getCurrentZoom() {
        return mZoom;
    }

    public boolean isZoomed() {
        // An exact compare holds because both the clamp and fit() store exactly 1f.
        return mZoom != 1f;
    }

    /** The part of the image on screen, as fractions of the image's width and height. */
    public RectF getZoomedRect() {
        Drawable d = getDrawable();
        float width = d.getIntrinsicWidth();
        float height = d.getIntrinsicHeight();
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        RectF shown = new RectF(0, 0, getWidth(), getHeight());
        // The view's rectangle in image pixels; on an axis where the image is smaller than the
        // view this reaches past the image, hence the clamps below.
        inverse.mapRect(shown);
        return new RectF(Math.max(0, shown.left) / width, Math.max(0, shown.top) / height,
                Math.min(width, shown.right) / width, Math.min(height, shown.bottom) / height);
    }

    /** The centre of the zoomed rect, as fractions of the image's width and height. */
    public PointF getScrollPosition() {
        // Example: at zoom 3 with the left edge shown, the rect spans 0 to 1/3 in x and its centre
        // is at 1/6.
        RectF rect = getZoomedRect();
        return new PointF(rect.centerX(), rect.centerY());
    }
}
