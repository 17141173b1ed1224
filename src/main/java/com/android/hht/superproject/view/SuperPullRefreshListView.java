/*
 * Adds a header that the user pulls down to start a refresh and a footer that shows load-more
 * progress, both inflated in init and driven by the two integer states. Touch events move the
 * header by changing its top padding. A release past the header's height enters refreshing, moves
 * the header into view, posts a LoadTimeoutRunnable and calls the refresh listener. Reaching the
 * end of the list once scrolling stops starts a load-more in the same way. Callers end either
 * operation with onRefreshComplete or onLoadMoreComplete, or one of their aliases, which cancel
 * the pending timeout, reset the state and step the header back out of sight.
 */
package com.android.hht.superproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.hht.superproject.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down header that refreshes and a footer that loads more.
 * refreshState: 0 pull, 1 release, 2 refreshing, 3 done; loadMoreState: 0 idle, 1 loading.
 */
public class SuperPullRefreshListView extends ListView implements AbsListView.OnScrollListener {
	// 下拉距离与头部位移的比例
	private static final int RATIO = 3;

	/**
	 * Both start off, so pulling does nothing and no automatic load-more happens until
	 * setCanRefresh or setCanLoadMore turns them on.
	 */
	boolean refreshEnabled = false;
	boolean loadMoreEnabled = false;
	/**
	 * Starts at 3 (done), so the header shows its idle text.
	 */
	int refreshState = 3;
	int loadMoreState = 0;
	/**
	 * hideHead sets it to false and checkRefresh sets it back to true once the padding reaches
	 * headTarget.
	 */
	boolean refreshCheckStopped = true;
	long elapsedTime = 0;
	final Runnable refreshCheckRunnable = new RefreshCheckRunnable(this);
	/**
	 * Ends whichever of refresh or load-more is still running. startTimeout and both completion
	 * methods remove it from the queue.
	 */
	final Runnable timeoutRunnable = new Runnable() {
		public void run() {
			// 超时后结束仍在进行的刷新或加载
			if (refreshState == 2) {
				onRefreshComplete();
			}
			if (loadMoreState == 1) {
				onLoadMoreComplete();
			}
		}
	};

	private View headView;
	private TextView tipsText;
	private TextView lastUpdatedText;
	private ImageView arrowImage;
	private ProgressBar headProgress;
	/**
	 * Measured once in init. A top padding of -headHeight hides the header completely and 0 shows
	 * all of it.
	 */
	private int headHeight;
	/**
	 * Mirrors the header's current top padding so checkRefresh can step from it.
	 */
	private int headPadding;
	/**
	 * The padding that checkRefresh moves toward: -headHeight to hide the header, 0 while
	 * refreshing.
	 */
	private int headTarget;

	private View footView;
	private TextView loadMoreText;
	private ProgressBar loadMoreProgress;

	/**
	 * True while a drag that has the header row at the top is being tracked from startY.
	 */
	private boolean recording = false;
	private float startY;
	/**
	 * Updated by onScroll. Position 0 is the header view, so 0 means the header row is at the top.
	 */
	private int firstItemIndex;
	private int lastItemIndex;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public SuperPullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public SuperPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SuperPullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.pull_to_refresh_head, null);
		tipsText = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		arrowImage = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgress = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		// Measuring unconstrained before any layout gives the header's natural height, which is
		// needed to hide it with negative padding before it is first drawn.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		setHeadPadding(-headHeight);
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.pull_to_refresh_load_more, null);
		loadMoreText = (TextView) footView.findViewById(R.id.load_more);
		loadMoreProgress = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
		footView.setOnClickListener(new FooterClickListener(this));
		footView.setVisibility(View.GONE);
		addFooterView(footView, null, false);

		// The list registers itself as its own scroll listener so onScroll keeps the visible
		// indexes current. Setting another listener later replaces it.
		super.setOnScrollListener(this);
		updateFooter();
	}

	private void setHeadPadding(int padding) {
		headPadding = padding;
		headView.setPadding(0, padding, 0, 0);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Stamps the header with the current time each time an adapter is set, so a time shows
		// before the first refresh.
		lastUpdatedText.setText(getResources().getString(R.string.refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		super.setAdapter(adapter);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部时自动加载更多
		if (scrollState == SCROLL_STATE_IDLE && loadMoreEnabled && loadMoreState != 1
				&& (!refreshEnabled || refreshState != 2)
				&& getAdapter() != null && lastItemIndex >= getAdapter().getCount() - 1
				&& firstItemIndex > 0) {
			// Loading starts only when scrolling stops, load-more is enabled and idle, no refresh
			// is running, the last visible index reaches the adapter's last position (header and
			// footer included), and the first row is not at the top. For example, with 20 rows and
			// rows 12 to 19 visible, 19 >= 19 triggers a load, while a list that fits on screen
			// never auto-loads. Setting state 1 first blocks repeat triggers and lets updateFooter
			// show the loading text.
			loadMoreState = 1;
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		// For example, first 4 with 6 visible gives last index 9.
		lastItemIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pull tracking is skipped while refreshing or loading more, but the event always goes on
		// to the list so normal scrolling still works.
		if (refreshEnabled && refreshState != 2 && !(loadMoreEnabled && loadMoreState == 1)) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstItemIndex == 0) {
					recording = true;
					startY = event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began lower down starts recording once it scrolls the header row to
				// the top, taking the current y as its start.
				if (!recording && firstItemIndex == 0) {
					recording = true;
					startY = event.getY();
				}
				if (recording) {
					// Dividing by RATIO damps the pull. With headHeight 80, a 300 px drag gives
					// offset 100, padding 20 and state 1. A 60 px drag gives offset 20, padding
					// -60 and state 0.
					int offset = (int) (event.getY() - startY) / RATIO;
					if (offset > 0) {
						setHeadPadding(offset - headHeight);
						setRefreshState(offset >= headHeight ? 1 : 0);
						setSelection(0);
					} else if (refreshState == 0 || refreshState == 1) {
						// Pushing back above the start hides the header at once, without the
						// stepped slide.
						setHeadPadding(-headHeight);
						setRefreshState(3);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release in state 1 starts a refresh and a release in state 0 slides the header
				// away. In state 3 nothing changes.
				recording = false;
				if (refreshState == 1) {
					setRefreshState(2);
					startRefresh();
				} else if (refreshState == 0) {
					setRefreshState(3);
					hideHead(-headHeight);
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void setRefreshState(int state) {
		// Returning early on an unchanged state avoids resetting the texts on every move event.
		if (refreshState == state) {
			return;
		}
		refreshState = state;
		switch (state) {
		case 0:
			arrowImage.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			tipsText.setText(R.string.refresh_pull_to_refresh);
			break;
		case 1:
			arrowImage.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			tipsText.setText(R.string.refresh_release_refresh);
			break;
		case 2:
			arrowImage.setVisibility(View.GONE);
			headProgress.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.refresh_doing_head_refresh);
			break;
		default:
			arrowImage.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			tipsText.setText(R.string.refresh_pull_to_refresh);
			break;
		}
	}

	/** 头部逐帧回到目标位置 */
	private void hideHead(int target) {
		headTarget = target;
		refreshCheckStopped = false;
		// Removing before posting keeps at most one refreshCheckRunnable queued.
		removeCallbacks(refreshCheckRunnable);
		post(refreshCheckRunnable);
	}

	/** 头部向目标位置移动一步，到达后停止检查 */
	void checkRefresh() {
		// Moves a third of the remaining distance, at least 1 px, and never past the target.
		// Stepping from 60 to 0 gives 40, 27, 18, 12, 8, 6, 4, 3, 2, 1, 0.
		int step = Math.max(1, Math.abs(headPadding - headTarget) / 3);
		if (headPadding > headTarget) {
			setHeadPadding(Math.max(headTarget, headPadding - step));
		} else if (headPadding < headTarget) {
			setHeadPadding(Math.min(headTarget, headPadding + step));
		}
		if (headPadding == headTarget) {
			refreshCheckStopped = true;
		}
	}

	private void startRefresh() {
		// Padding 0 keeps the whole header, with its progress bar, visible during the refresh.
		hideHead(0);
		startTimeout();
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	void startLoadMore() {
		updateFooter();
		startTimeout();
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	private void startTimeout() {
		removeCallbacks(timeoutRunnable);
		elapsedTime = 0;
		// Resets elapsedTime to 0 before posting a new LoadTimeoutRunnable for this list.
		post(new LoadTimeoutRunnable(this));
	}

	private void updateFooter() {
		// Visibility follows loadMoreEnabled, while the text and progress bar follow
		// loadMoreState.
		footView.setVisibility(loadMoreEnabled ? View.VISIBLE : View.GONE);
		if (loadMoreState == 1) {
			loadMoreProgress.setVisibility(View.VISIBLE);
			loadMoreText.setText(R.string.refresh_head_load_more);
		} else {
			loadMoreProgress.setVisibility(View.GONE);
			loadMoreText.setText(R.string.refresh_end_click_load_more);
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		refreshEnabled = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		loadMoreEnabled = canLoadMore;
		updateFooter();
	}

	public boolean isCanLoadMore() {
		return loadMoreEnabled;
	}

	public void onRefreshComplete() {
		// The time label changes only if a refresh was actually running. The header is hidden in
		// every case.
		if (refreshState == 2) {
			lastUpdatedText.setText(getResources().getString(R.string.refresh_lasttime)
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		}
		removeCallbacks(timeoutRunnable);
		// Setting state 3 before hiding lets onTouchEvent accept a new pull right away.
		setRefreshState(3);
		hideHead(-headHeight);
	}

	public void onLoadMoreComplete() {
		removeCallbacks(timeoutRunnable);
		// Going back to 0 lets onScrollStateChanged trigger the next load and restores the
		// click-to-load footer text.
		loadMoreState = 0;
		updateFooter();
	}

	/**
	 * Alias of onRefreshComplete, as are the three methods after it.
	 */
	public void refreshComplete() {
		onRefreshComplete();
	}

	public void completeRefresh() {
		onRefreshComplete();
	}

	public void finishRefresh() {
		onRefreshComplete();
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	/**
	 * Alias of onLoadMoreComplete, as are the five methods after it.
	 */
	public void onLoadComplete() {
		onLoadMoreComplete();
	}

	public void loadComplete() {
		onLoadMoreComplete();
	}

	public void loadMoreComplete() {
		onLoadMoreComplete();
	}

	public void completeLoadMore() {
		onLoadMoreComplete();
	}

	public void finishLoadMore() {
		onLoadMoreComplete();
	}

	public void stopLoadMore() {
		onLoadMoreComplete();
	}
}
