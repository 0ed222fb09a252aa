/*
 * Shows one drawable through an image matrix. fitImage sets a base scale that fits the view,
 * pinches multiply a zoom kept between MIN_SCALE and MAX_SCALE, and drags move the image. After
 * every change, fixTranslation pulls the edges back so no gap opens inside the view. canScroll
 * reads the same matrix to tell the pager whether a drag belongs to the image.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image page that can be pinch-zoomed and dragged; ExtendedViewPager asks canScroll before it turns
 * a horizontal drag into a page swipe.
 */
public class ScrollableChild extends AppCompatImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final Matrix matrix = new Matrix();
    private final float[] m = new float[9];
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Zoom is measured against the fitted size, not the drawable's own pixels, and fitImage resets
     * it to 1.
     */
    private float saveScale = 1f;
    /**
     * Drawable size after the fit scale and before any zoom.
     */
    private float origWidth, origHeight;
    private int viewWidth, viewHeight;

    public ScrollableChild(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, saveScale * factor));
                // The factor is worked out again from the clamped scale so the matrix stays in
                // step with saveScale. At 2.5, a pinch of 1.5 gives 3.75, which is clamped to 3,
                // so the matrix scales by 1.2.
                factor = newScale / saveScale;
                saveScale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * Whether the zoomed image can still move when dragged by -direction pixels horizontally.
     */
    public boolean canScroll(int direction) {
        matrix.getValues(m);
        float x = m[Matrix.MTRANS_X];
        float imageWidth = origWidth * saveScale;
        // An image narrower than the view never scrolls. Otherwise, with viewWidth 1000 and
        // imageWidth 2000, an x of 0 blocks a direction below 0 and an x of -1000 blocks a
        // direction above 0. The 1 adds a pixel of slack.
        if (imageWidth < viewWidth) {
            return false;
        } else if (x >= -1 && direction < 0) {
            return false;
        } else if (Math.abs(x) + viewWidth + 1 >= imageWidth && direction > 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(curr);
                break;
            case MotionEvent.ACTION_MOVE:
                // There is no drag while a pinch runs, but last is still updated so the drag
                // resumes from the current finger without a jump.
                if (!scaleDetector.isInProgress()) {
                    float dx = origWidth * saveScale <= viewWidth ? 0 : curr.x - last.x;
                    float dy = origHeight * saveScale <= viewHeight ? 0 : curr.y - last.y;
                    matrix.postTranslate(dx, dy);
                    fixTranslation();
                    setImageMatrix(matrix);
                }
                last.set(curr);
                break;
        }
        // Returning true for ACTION_DOWN as well is what makes the later move events arrive here.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fitImage();
    }

    /** Scales the drawable to fit the view and centres it, at zoom 1. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout the view size is 0, and onSizeChanged will call this again. A drawable
        // with no intrinsic size cannot be fitted.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        int bmWidth = drawable.getIntrinsicWidth();
        int bmHeight = drawable.getIntrinsicHeight();
        // With a 1000x800 view and a 500x500 drawable, the scale is min(2, 1.6) = 1.6. That gives
        // an 800x800 image moved right by 100 and down by 0.
        float scale = Math.min((float) viewWidth / bmWidth, (float) viewHeight / bmHeight);
        saveScale = 1f;
        origWidth = scale * bmWidth;
        origHeight = scale * bmHeight;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - origWidth) / 2, (viewHeight - origHeight) / 2);
        setImageMatrix(matrix);
    }

    /** Keeps the image edges from moving inside the view, and centres an axis smaller than it. */
    private void fixTranslation() {
        matrix.getValues(m);
        float fixX = fixTrans(m[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
        float fixY = fixTrans(m[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);
        matrix.postTranslate(fixX, fixY);
    }

    private float fixTrans(float trans, float viewSize, float contentSize) {
        // For content 2000 in a view of 1000, minTrans is -1000: a trans of -1200 yields +200 and
        // a trans of 50 yields -50. Content no larger than the view is centred.
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2 - trans;
        }
        float minTrans = viewSize - contentSize;
        if (trans < minTrans) {
            return minTrans - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        return 0;
    }
}
