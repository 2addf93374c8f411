/*
 * Contract that takes MotionEvents, reports whether scaling is under way and forwards results to
 * an OnGestureListener.
 */
package cn.britenor.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent e);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
