/*
 * Stacks a header, the subclass's scrollable view and a footer in one column and turns vertical
 * drags into refresh and load requests. The header hides behind a negative top margin and is
 * revealed by the drag distance, while the footer only changes visibility and hint. Each end moves
 * from NORMAL to PULLING when a drag passes the touch slop at that edge, then to REFRESHING on a
 * long enough release. It returns to NORMAL only when the owner calls the matching complete method
 * after the listener callback.
 */
package com.pribeno.ihome.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribeno.ihome.R;

/**
 * 下拉刷新、上拉加载的基类：头部、可刷新的控件、底部竖直排列，头部平时藏在上方
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Each callback fires once per start; until the matching complete call arrives, that end stays
	 * REFRESHING and further pulls on it are ignored.
	 */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_REFRESHING = 2;

	protected T mRefreshableView;
	private View mHeader, mFooter;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private ProgressBar mHeaderProgress, mFooterProgress;
	/**
	 * Both heights come from the layout params, so both layouts need fixed heights; they are also
	 * how far a release must travel to trigger.
	 */
	private int mHeaderHeight, mFooterHeight, mTouchSlop;
	private OnRefreshListener<T> mRefreshListener;
	/**
	 * mHasMoreData starts true; while false, loads are refused and the footer shows the
	 * no-more-data hint if a loading mode is on.
	 */
	private boolean mPullLoadEnabled, mScrollLoadEnabled, mHasMoreData = true;
	private int mHeaderState = STATE_NORMAL, mFooterState = STATE_NORMAL;
	/**
	 * Set on each ACTION_DOWN and shared by both touch handlers; every dy is measured from it, not
	 * from where pulling began.
	 */
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_hint);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_time);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_header_progress);
		mHeaderHeight = mHeader.getLayoutParams().height;
		addView(mHeader);
		setHeaderOffset(0);

		// Called from this constructor before the subclass's field initialisers run, so the
		// subclass has to build the view without them and attach listeners after super returns.
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives this view all the space the header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		mFooter = inflater.inflate(R.layout.pull_to_refresh_footer, this, false);
		mFooterHint = (TextView) mFooter.findViewById(R.id.pull_to_load_footer_hint);
		mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.pull_to_load_footer_progress);
		mFooterHeight = mFooter.getLayoutParams().height;
		addView(mFooter);
		updateFooter();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的控件已在最顶端 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的控件已显示到最后一项 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
		updateFooter();
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
		updateFooter();
	}

	protected boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		updateFooter();
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderTime.setText("最后更新: " + label);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	public void onPullDownRefreshComplete() {
		if (mHeaderState == STATE_REFRESHING) {
			// Reset before the offset call so setHeaderOffset hides the progress bar and shows the
			// pull hint.
			mHeaderState = STATE_NORMAL;
			setHeaderOffset(0);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mFooterState == STATE_REFRESHING) {
			mFooterState = STATE_NORMAL;
			updateFooter();
		}
	}

	/** 开始下拉刷新：头部显示正在刷新并回调 */
	protected void startRefreshing() {
		if (mHeaderState == STATE_REFRESHING) {
			return;
		}
		mHeaderState = STATE_REFRESHING;
		// An offset equal to the header height gives a top margin of 0, so the header stays fully
		// shown while refreshing.
		setHeaderOffset(mHeaderHeight);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/** 开始加载更多：底部显示正在加载并回调 */
	protected void startLoading() {
		if (mFooterState == STATE_REFRESHING || !mHasMoreData) {
			return;
		}
		mFooterState = STATE_REFRESHING;
		updateFooter();
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	/** offset 为头部露出的高度 */
	private void setHeaderOffset(int offset) {
		((LayoutParams) mHeader.getLayoutParams()).topMargin = offset - mHeaderHeight;
		mHeader.requestLayout();
		// The state is checked first, then the distance. For example, with a 60px header an offset
		// of 90 gives margin 30 and the release hint, while 40 gives margin -20 and keeps the pull
		// hint.
		mHeaderProgress.setVisibility(mHeaderState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (mHeaderState == STATE_REFRESHING) {
			mHeaderHint.setText("正在刷新...");
		} else if (offset > mHeaderHeight) {
			mHeaderHint.setText("松开刷新");
		} else {
			mHeaderHint.setText("下拉刷新");
		}
	}

	private void updateFooter() {
		boolean loadEnabled = mPullLoadEnabled || mScrollLoadEnabled;
		// The footer is shown while pulling or loading, and also at the end of data when a loading
		// mode is on, so it can carry the no-more-data hint.
		boolean shown = mFooterState != STATE_NORMAL || (loadEnabled && !mHasMoreData);
		mFooter.setVisibility(shown ? View.VISIBLE : View.GONE);
		mFooterProgress.setVisibility(mFooterState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (mFooterState == STATE_REFRESHING) {
			mFooterHint.setText("正在加载...");
		} else if (!mHasMoreData) {
			mFooterHint.setText("没有更多数据");
		} else {
			mFooterHint.setText("上拉加载更多");
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded here because a child that consumes ACTION_DOWN keeps it from reaching
			// onTouchEvent.
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// The header is tested first; a downward drag only counts at the top of the content
			// while no refresh runs.
			if (dy > mTouchSlop && mHeaderState == STATE_NORMAL && isReadyForPullDown()) {
				mHeaderState = STATE_PULLING;
			} else if (-dy > mTouchSlop && mPullLoadEnabled && mHasMoreData
					&& mFooterState == STATE_NORMAL && isReadyForPullUp()) {
				mFooterState = STATE_PULLING;
				updateFooter();
			}
			// Returning true takes the rest of the gesture from the child, so onTouchEvent gets
			// the later moves; nothing is taken before a pull starts.
			return mHeaderState == STATE_PULLING || mFooterState == STATE_PULLING;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the down event; in that case later events skip
			// onInterceptTouchEvent, which is why the move branch repeats its start checks.
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mHeaderState == STATE_PULLING) {
				// The header follows the finger one to one from the down point and is clamped at 0
				// if the finger goes back above it.
				setHeaderOffset((int) Math.max(dy, 0));
			} else if (mFooterState == STATE_NORMAL && -dy > mTouchSlop && mPullLoadEnabled
					&& mHasMoreData && isReadyForPullUp()) {
				mFooterState = STATE_PULLING;
				updateFooter();
			} else if (mHeaderState == STATE_NORMAL && dy > mTouchSlop && isReadyForPullDown()) {
				mHeaderState = STATE_PULLING;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean release = ev.getAction() == MotionEvent.ACTION_UP;
			if (mHeaderState == STATE_PULLING) {
				// PULLING is left first, so a short release falls back to hidden with the pull
				// hint. A release past the header height, such as 70px against 60px, starts
				// refreshing; CANCEL never triggers.
				mHeaderState = STATE_NORMAL;
				if (release && dy > mHeaderHeight) {
					startRefreshing();
				} else {
					setHeaderOffset(0);
				}
			}
			if (mFooterState == STATE_PULLING) {
				mFooterState = STATE_NORMAL;
				// The finger must travel up farther than the footer's own height.
				if (release && -dy > mFooterHeight) {
					startLoading();
				} else {
					updateFooter();
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
