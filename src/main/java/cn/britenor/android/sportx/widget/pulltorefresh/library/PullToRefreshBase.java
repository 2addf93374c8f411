/*
 * Pull-to-refresh works by interception. onInterceptTouchEvent watches gestures meant for T and
 * takes over once a clear downward pull starts while canPull holds. onTouchEvent then sets the
 * header's height to a fraction of the pull distance. A release past the threshold sets
 * mRefreshing, which blocks new pulls until onRefreshComplete, and setting mMode to DISABLED stops
 * pulling altogether.
 */
package cn.britenor.android.sportx.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout with a header above a refreshable view T. Pulling down while T is at its top
 * shows the header; released past REFRESH_HEIGHT it stays open and onRefresh is called until
 * onRefreshComplete. Children given in XML go into T.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The header's height is the pull distance divided by this, so 400 pixels of finger travel
     * opens 200.
     */
    private static final float FRICTION = 2.0f;
    private static final int REFRESH_HEIGHT = 60;   // dp

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView mHeader;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private final int mRefreshHeight;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mInitialX, mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // At density 3, 60dp gives 180.5, which is truncated to 180 pixels.
        mRefreshHeight = (int) (REFRESH_HEIGHT * getResources().getDisplayMetrics().density + 0.5f);

        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        // super.addView skips the override below; the header starts at height 0, so it is hidden.
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets T fill whatever space the header leaves.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * This is called from the constructor before the subclass's own field initialisers run, so
     * implementations must not depend on those fields.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * True when T shows its top, so a downward pull refreshes instead of scrolling.
     */
    protected abstract boolean isReadyForPullStart();

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Hides the header after a refresh.
     */
    public void onRefreshComplete() {
        // Clearing mRefreshing lets canPull succeed again, so a new pull can start.
        mRefreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // instanceof is false for null, so before T exists, or when T is not a ViewGroup, children
        // are added to this layout directly.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    private boolean canPull() {
        return mMode == Mode.PULL_FROM_START && !mRefreshing && isReadyForPullStart();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                // A drag starts only when the downward move exceeds both the touch slop and the
                // sideways move: with a slop of 24, dy 30 and dx 10 qualify, but dy 30 and dx 40
                // do not.
                if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mInitialX)) {
                    mBeingDragged = true;
                }
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This runs when no child took the down event, and the gesture is claimed only if
                // a pull can start.
                if (canPull()) {
                    mInitialX = ev.getX();
                    mInitialY = ev.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once a drag has begun it continues even if canPull would now fail; an upward
                // move keeps the height at 0.
                if (mBeingDragged || canPull()) {
                    mBeingDragged = true;
                    int height = Math.round(Math.max(0, ev.getY() - mInitialY) / FRICTION);
                    mHeader.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
                    setHeaderHeight(height);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.max(0, ev.getY() - mInitialY) / FRICTION >= mRefreshHeight) {
                        mRefreshing = true;
                        mHeader.setText("正在刷新...");
                        setHeaderHeight(mRefreshHeight);
                        if (mOnRefreshListener != null) {
                            // The listener runs synchronously here and must later call
                            // onRefreshComplete to close the header.
                            mOnRefreshListener.onRefresh(this);
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void setHeaderHeight(int height) {
        // The height is changed in place, so requestLayout is needed for the layout to apply it.
        mHeader.getLayoutParams().height = height;
        mHeader.requestLayout();
    }
}
