/*
 * Gives PullToRefreshBase a plain ListView and reports when that list is scrolled fully to its top
 * or bottom edge. An empty or adapterless list counts as being at both edges. With scroll loading
 * on, the list coming to rest on its last item also starts a load, which the base class ignores
 * while loading or when no data is left.
 */
package com.pribeno.ihome.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的ListView；开启滚动加载时，滚动停在最后一项会加载更多
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements
		AbsListView.OnScrollListener {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mRefreshableView only exists once the base constructor has returned, so the listener is
		// attached here.
		mRefreshableView.setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			// An empty list is treated as being at both edges, so pulling still works on it.
			return true;
		}
		View first = mRefreshableView.getChildAt(0);
		// The top of the first item must not sit above the padding; being at position 0 alone
		// could still mean the item is partly scrolled off.
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= mRefreshableView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int last = mRefreshableView.getLastVisiblePosition();
		// getChildAt takes an index among visible children. For example, with first 5 and last 12
		// the last child is child 7.
		View lastChild = mRefreshableView.getChildAt(last - mRefreshableView.getFirstVisiblePosition());
		return last == mRefreshableView.getCount() - 1 && (lastChild == null
				|| lastChild.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isScrollLoadEnabled() && scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// This fires without any pull, so it depends on startLoading's own checks against
			// loading twice.
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
