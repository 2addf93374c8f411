/*
 * Flows one child view per adapter item into rows, left to right, starting a new row when the next
 * visible child would pass the right padding edge. setAdapter moves the data-set observer from the
 * old adapter to the new one and rebuilds the children, and the observer rebuilds them again on
 * each change. onMeasure and onLayout walk the children with the same wrapping rule, so the height
 * found by measuring matches the rows that layout places. Layout reads the sizes stored by
 * measuring, so measuring must run first.
 */
package cn.britenor.android.sportx.widget.tagcould;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays out one child per adapter item from left to right, starting a new row when the next one
 * does not fit. The children are rebuilt whenever the adapter notifies a change.
 */
public class TagCloudLayout extends ViewGroup {

    private static final int SPACING = 8;   // dp between tags and between rows

    private final int mSpacing;
    private BaseAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindViews();
        }

        @Override
        public void onInvalidated() {
            bindViews();
        }
    };

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns the dp spacing into pixels, rounded to the nearest pixel: at density 1.33, 8 ×
        // 1.33 = 10.64, plus 0.5 gives 11.14, which truncates to 11.
        mSpacing = (int) (SPACING * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregisters from the old adapter first, so its later changes no longer rebuild this
        // layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // With a null adapter the count is 0, so every child is removed.
        bindViews();
    }

    /**
     * Asks the adapter for every item view, handing back the current child at that index for
     * reuse.
     */
    private void bindViews() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Hands the child already at index i to the adapter for reuse. If the adapter returns
            // a different view, that view replaces the old one at the same index.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = mAdapter.getView(i, old, this);
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
        }
        // Drops leftover children when the item count shrinks: with 5 children and 3 items, the
        // two views from index 3 on are removed.
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > left-padding test keeps a child wider than the row on a row of its own.
            // Without it, the layout would start a new row and leave the current one empty.
            // Example with no padding, right = 300, spacing 8 and widths of 100: after two tags x
            // = 216, and 216 + 100 > 300, so the third tag wraps.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > right) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            // x keeps the trailing spacing, so the next test checks where the next child's right
            // edge would fall.
            x += child.getMeasuredWidth() + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // With no visible children the height is only the top plus bottom padding.
        int height = y + rowHeight + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrapping rule as onMeasure, so each child lands on the row that the
        // measured height already allowed for.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
