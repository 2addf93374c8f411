/*
 * Feeds each touch event to the platform ScaleGestureDetector, whose onScale callback passes
 * finite scale factors and the focus point to the listener. It then averages the pointers into a
 * focal point and tracks drags of that point. A drag starts once the focal point moves past the
 * touch slop, and from then on each move reports its delta. On release, a fast enough drag is
 * reported as a fling. The listener is called without a null check, so it must be set before
 * events arrive.
 */
package cn.britenor.widget.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Reports pinch scaling, and drags and flings of the focal point of all pointers down.
 */
public class ScaleDragDetector implements GestureDetector, ScaleGestureDetector.OnScaleGestureListener {

    private final ScaleGestureDetector mScaleDetector;
    private final float mTouchSlop;
    private final float mMinimumVelocity;
    private OnGestureListener mListener;
    private VelocityTracker mVelocityTracker;
    private boolean mIsDragging;
    private float mLastTouchX, mLastTouchY;

    public ScaleDragDetector(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, this);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isScaling() {
        return mScaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);

        // Focal point of the pointers that stay down; a lifted pointer is left out.
        int action = ev.getActionMasked();
        // A POINTER_UP event still carries the lifting pointer, so its index is skipped. With
        // fingers at x = 100 and x = 300 and the second one lifting, the focal x becomes 100, not
        // 200.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) {
                sumX += ev.getX(i);
                sumY += ev.getY(i);
                count++;
            }
        }
        float x = sumX / count;
        float y = sumY / count;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture gets a fresh tracker, which is recycled on up or cancel.
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mIsDragging = false;
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Resets the reference point so the jump in the average, caused by a finger being
                // added or removed, is not reported as a drag.
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastTouchX, dy = y - mLastTouchY;
                if (!mIsDragging) {
                    // Once set, dragging stays on until the next down. Until then, deltas are
                    // measured from the down point. With a slop of 24, dx = 15 and dy = 20 give a
                    // distance of 25, so the drag starts and the full (15, 20) is reported.
                    mIsDragging = Math.hypot(dx, dy) >= mTouchSlop;
                }
                if (mIsDragging) {
                    mListener.onDrag(dx, dy);
                    mLastTouchX = x;
                    mLastTouchY = y;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging && mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                    // Velocity in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vx = mVelocityTracker.getXVelocity(), vy = mVelocityTracker.getYVelocity();
                    // A fling needs only one axis to reach the minimum velocity.
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity) {
                        mListener.onFling(x, y, vx, vy);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        // Returning false for a NaN or infinite factor makes the platform detector keep its
        // previous span, so the next factor is measured from the last accepted event.
        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
            return false;
        }
        mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the scale gesture continue to onScale.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
