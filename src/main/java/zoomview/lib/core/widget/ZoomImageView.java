/*
 * Pinch and drag gestures go to two detectors: the scale detector calls zoom, and the gesture
 * detector pans, taps and long-presses. zoom keeps a running scale. On the first step above 1 it
 * saves the current scale type and that type's image matrix, then folds each factor into
 * zoomMatrix. applyMatrix composes baseMatrix then zoomMatrix, corrects the position and sets the
 * result as the image matrix. Falling back to 1 resets zoomMatrix and restores the saved scale
 * type. Tap fractions and pager edge checks are both read from the displayed image rectangle.
 */
package zoomview.lib.core.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms by pinching (from 1 to the maximum scale) and pans when zoomed. While zoomed
 * it draws with a matrix built on the scale type's own matrix, and at scale 1 it returns to that
 * scale type. Single taps go to the tap listener; long presses to the long click listener.
 */
public class ZoomImageView extends ImageView {
    /**
     * Image matrix of the fitted scale type, saved when zooming starts; zoom is applied on top of
     * it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Pinch scaling and pan translation accumulated since zoom began; it is reset on return to
     * scale 1.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Reused scratch matrix holding baseMatrix followed by zoomMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Scale type in use before zoom switched to MATRIX; it is restored at scale 1.
     */
    private ScaleType fitScaleType;
    private float maximumScale = 3f;
    /**
     * Current zoom relative to the fitted image, kept between 1 and maximumScale by zoom.
     */
    private float scale = 1f;
    private ZoomAttacher.OnTapListener tapListener;

    public ZoomImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Pans only while zoomed and not mid-pinch; the detector's distances are previous
                // minus current position, hence the negation.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (getDrawable() != null && rect.contains(e.getX(), e.getY())) {
                    // Example: a tap at x 150 on a displayed rect from 100 to 300 reports x as
                    // 0.25.
                    tapListener.onTap(ZoomImageView.this, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                } else {
                    tapListener.onOutsideTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!scaleDetector.isInProgress()) {
                    performLongClick();
                }
            }
        });
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public void setOnPhotoTapListener(ZoomAttacher.OnTapListener listener) {
        this.tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A pinch belongs to the image, not to a parent pager.
        if (event.getPointerCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }

    /**
     * While zoomed, a parent pager pages only once the image is panned to that edge.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (scale <= 1f) {
            return false;
        }
        RectF rect = getDisplayRect();
        // A negative direction asks about moving left, which is possible while the image's left
        // edge lies beyond the view's left.
        return direction < 0 ? rect.left < 0 : rect.right > getWidth();
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        // Example: scale 2, factor 2, maximum 3 gives 3; scale 2, factor 0.4 gives 0.8, clamped to
        // 1.
        float newScale = Math.max(1f, Math.min(scale * factor, maximumScale));
        if (newScale <= 1f) {
            // Restores only when actually zoomed, so pinching in further at 1 changes nothing.
            if (scale > 1f) {
                scale = 1f;
                zoomMatrix.reset();
                setScaleType(fitScaleType);
            }
            return;
        }
        // First step above 1: save the fitted scale type and its matrix before switching to
        // MATRIX, so zoom builds on the fitted placement.
        if (scale <= 1f) {
            fitScaleType = getScaleType();
            baseMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // Scales by the ratio to the old scale around the pinch focus, so the total scale of
        // zoomMatrix tracks newScale.
        zoomMatrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        applyMatrix();
    }

    /**
     * Keeps the zoomed image covering the view, or centred on an axis where it is smaller.
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        // Maps the drawable's intrinsic bounds through the combined matrix to find where the image
        // lands in the view.
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        // The correction goes into zoomMatrix itself so later pans start from the corrected
        // position, then the draw matrix is rebuilt with it.
        zoomMatrix.postTranslate(correction(rect.left, rect.right, getWidth()),
                correction(rect.top, rect.bottom, getHeight()));
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    private static float correction(float start, float end, int size) {
        // Image no larger than the view on this axis: centre it. Example: start 10, end 90, size
        // 200 gives (200-90-10)/2 = 50, moving it to 60..140.
        if (end - start <= size) {
            return (size - end - start) / 2;
        }
        // Larger than the view: close a gap at the start or end by pulling that edge back,
        // otherwise leave it.
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    /**
     * Stays empty without a drawable, so contains() is false and a tap counts as outside.
     */
    private RectF getDisplayRect() {
        RectF rect = new RectF();
        if (getDrawable() != null) {
            rect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            getImageMatrix().mapRect(rect);
        }
        return rect;
    }
}
