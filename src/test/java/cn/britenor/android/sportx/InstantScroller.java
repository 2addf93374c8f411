package cn.britenor.android.sportx;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Scrolls in one step. The test clock stands still while the main looper runs, so a scroll that
 * re-posts itself until its time is up (the pull-to-refresh header's) would never end: here it
 * reports its end position once and then finishes.
 */
@Implements(Scroller.class)
public class InstantScroller {
    @RealObject
    private Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        if (real.isFinished()) {
            return false;
        }
        if (real.getCurrX() == real.getFinalX() && real.getCurrY() == real.getFinalY()) {
            real.forceFinished(true);
            return false;
        }
        ReflectionHelpers.setField(real, "mCurrX", real.getFinalX());
        ReflectionHelpers.setField(real, "mCurrY", real.getFinalY());
        return true;
    }
}
