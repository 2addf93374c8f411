/*
 * Turns touch gestures on a view into a Matrix that the view draws with. ScaleDragDetector reports
 * pinches and drags, GestureDetector reports taps, double taps and long presses, and an
 * OverScroller animates flings frame by frame. Pinch, drag and double tap change mMatrix and then
 * call checkBounds, which re-centres or clamps the content and invalidates the view. The content
 * is taken to fill the view's bounds at scale 1, so the display rect is the view rect mapped
 * through the matrix.
 */
package cn.britenor.android.sportx.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.OverScroller;

import cn.britenor.widget.photoview.gestures.OnGestureListener;
import cn.britenor.widget.photoview.gestures.ScaleDragDetector;

/**
 * Zooms and pans a view's content through a matrix that the view applies when drawing. Pinch or
 * double-tap scales between MIN_SCALE and MAX_SCALE; the scaled content is kept covering the view
 * and centred where it is smaller. While the content rests at a side edge the parent (a ViewPager)
 * may take the drag.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    /**
     * A double tap steps the scale from 1 to 1.75 to 3 and back to 1; pinching is clamped to the
     * range 1 to 3.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    private final View mView;
    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private final ScaleDragDetector mScaleDragDetector;
    private final GestureDetector mGestureDetector;
    private final OverScroller mScroller;
    /**
     * These hold the last scroller position applied, so each frame translates only by the change
     * since the previous frame.
     */
    private int mFlingX, mFlingY;
    private OnViewTapListener mViewTapListener;

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int x = mScroller.getCurrX(), y = mScroller.getCurrY();
                // Scroller positions count how far the content is scrolled, which is the opposite
                // of its translation: a move from 100 to 130 shifts the content 30 pixels left.
                mMatrix.postTranslate(mFlingX - x, mFlingY - y);
                mFlingX = x;
                mFlingY = y;
                mView.invalidate();
                // The runnable reposts itself each frame until the scroller finishes or a new
                // touch calls forceFinished.
                ViewCompat.postOnAnimation(mView, this);
            }
        }
    };

    public PhotoViewAttacher(View view) {
        mView = view;
        mScroller = new OverScroller(view.getContext());
        mScaleDragDetector = new ScaleDragDetector(view.getContext());
        mScaleDragDetector.setOnGestureListener(this);
        mGestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below 1.75 the target is 1.75, below 3 it is 3, and at 3 it goes back to 1.
                // onScale gets the ratio, so going from 3 to 1 passes 1/3.
                float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                onScale(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mView.performLongClick();
            }
        });
        view.setOnTouchListener(this);
    }

    public Matrix getDrawMatrix() {
        return mMatrix;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        // The scale is uniform because postScale always gets equal x and y factors, so the x entry
        // stands for both axes.
        return mValues[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        RectF rect = new RectF(0, 0, mView.getWidth(), mView.getHeight());
        // Example: a view 1000 pixels wide at scale 2, translated by -500, maps to left -500 and
        // right 1500.
        mMatrix.mapRect(rect);
        return rect;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any running fling and claims the gesture from the parent; onDrag
            // may hand it back.
            mScroller.forceFinished(true);
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        mScaleDragDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        checkBounds();
        // At a side edge a further drag outwards belongs to the parent.
        RectF rect = getDisplayRect();
        ViewParent parent = mView.getParent();
        // With dx > 0 the finger moves right, and if the left edge already shows, the parent may
        // take over. At scale 1 both edges always show, so any horizontal drag goes to the parent.
        if (parent != null && !mScaleDragDetector.isScaling()
                && ((dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= mView.getWidth()))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        // The start position is the scroll offset, which is the negated left edge; the velocities
        // are negated because the offset moves against the content.
        mFlingX = Math.round(-rect.left);
        mFlingY = Math.round(-rect.top);
        // The range runs from 0 to the overflow: a rect 2000 pixels wide with left -300 in a view
        // 1000 pixels wide starts at 300 and can fling between 0 and 1000.
        mScroller.fling(mFlingX, mFlingY, -Math.round(velocityX), -Math.round(velocityY),
                0, Math.max(0, Math.round(rect.width() - mView.getWidth())),
                0, Math.max(0, Math.round(rect.height() - mView.getHeight())));
        ViewCompat.postOnAnimation(mView, mFlingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Example: at scale 2.5 a factor of 1.5 asks for 3.75, which is clamped to 3, so postScale
        // gets 1.2 about the focus point.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
        mMatrix.postScale(target / scale, target / scale, focusX, focusY);
        checkBounds();
    }

    /**
     * Moves the content so it covers the view on each axis, or is centred where it is smaller.
     */
    private void checkBounds() {
        RectF rect = getDisplayRect();
        int width = mView.getWidth(), height = mView.getHeight();
        float dx = 0, dy = 0;
        if (rect.width() <= width) {
            // A rect 800 wide at left 50 in a view 1000 wide gets dx = 100 - 50 = 50, which
            // centres it.
            dx = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            // Wider content never leaves a gap: a left edge inside the view slides back to 0, and
            // a right edge inside slides out to the view's right side.
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        mView.invalidate();
    }
}
