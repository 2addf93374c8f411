/*
 * Scroll listener that calls a callback whenever a list stops scrolling with its last item
 * visible, so the caller can load more rows.
 */
package cn.britenor.android.sportx.widget;

import android.widget.AbsListView;

public class AutoLoadListener implements AbsListView.OnScrollListener {

    private AutoLoadCallBack mCallback;

    public AutoLoadListener(AutoLoadCallBack callback) {
        mCallback = callback;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Only the idle state is handled and no loading flag is kept, so each stop at the bottom
        // fires execute again until more rows arrive.
        switch (scrollState) {
            /**
             * 当不滚动时
             */
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 判断是否滚动到底部
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    mCallback.execute("滚动到底部");
                }
                break;
        }
    }

    public interface AutoLoadCallBack {
        public void execute(String tag);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int   totalItemCount) {

    }
}
