/*
 * ListView that registers itself as its own scroll listener and calls Operation.loadMore once when
 * scrolling stops at the last row, then stays silent until onRefreshComplete is called.
 */
package cn.britenor.android.sportx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListLoadMore extends ListView implements AbsListView.OnScrollListener{
	private boolean loading=false;
	private int 	lastItem=0;
	private Operation operation=null;
	private ListAdapter adapter=null;
	public ListLoadMore(Context context){
		super(context);
		this.setOnScrollListener(this);
	}
	public ListLoadMore(Context context, AttributeSet attrs){
		super(context, attrs);
		this.setOnScrollListener(this);
	}
	public ListLoadMore(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.setOnScrollListener(this);
	}
	/**
	 * 滚动监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes footer views, so once a load-more footer is added, the footer itself
		// must come into view to trigger.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() -1
				&& !loading && this.operation!=null){
			loading=true;
			this.operation.loadMore();
		}
	}
	
	public interface Operation{
		void loadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItem=firstVisibleItem+visibleItemCount-1;
	}
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		super.setOnScrollListener(l);
	}
	
	public void setListener(Operation operation){
		this.operation=operation;
	}
	
	/**
	 * Call this after each load, including a failed one; until then loading stays true and
	 * loadMore never fires again.
	 */
	public void onRefreshComplete(){
		loading=false;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
	}
	/**
	 * 设置底部的加载更多视图
	 * @param view
	 */
	public void setLoadMoreView(View view) {
		// Adds the footer only once, then re-applies the stored adapter so the list wraps it
		// together with the new footer.
		if(this.getFooterViewsCount() == 0) {
			this.addFooterView(view);
			this.setAdapter(adapter);
		}
	}
}
