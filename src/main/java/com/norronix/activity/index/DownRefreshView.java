/*
 * Pull-to-refresh ListView run by a four-state machine in onTouchEvent. While the first visible
 * row is 0, the header's top padding tracks the finger. That padding is offset minus the header
 * height, so the header slides in as the finger moves down. Releasing at or past the header height
 * enters REFRESHING and calls the refresh listener. The caller must then call onRefreshComplete,
 * or the view stays in REFRESHING and ignores further pulls. changeHeaderView maps each state to
 * arrow, spinner, tip text and padding.
 */
package com.norronix.activity.index;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norronix.jobhunting.R;

/**
 * 下拉刷新列表。刷新头是第 0 行（构造时加入），调用方自己的 header 从第 1 行开始。
 * 列表自己监听滚动以判断是否到顶，滚动事件经 setOutSideListener 转给调用方（翻页靠它）。
 */
public class DownRefreshView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与刷新头露出距离之比 */
	private static final int RATIO = 2;

	private View headView;
	private TextView tipsTextView;
	private TextView lastUpdatedDateTextView;
	private ProgressBar progressBar;
	private ImageView arrowImageView;
	/**
	 * Measured once in the constructor; it is both the hidden offset and the pull distance needed
	 * to arm a refresh.
	 */
	private int headContentHeight;

	private int state = DONE;
	/**
	 * True once a start point is recorded for the current gesture; cleared on up or cancel.
	 */
	private boolean isRecored;
	private int startY;
	/**
	 * First visible row from the last onScroll; pulls are tracked only while it is 0, meaning the
	 * refresh header row is at the top.
	 */
	private int firstItemIndex;

	private OnRefreshListener refreshListener;
	private AbsListView.OnScrollListener outSideListener;

	public DownRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.index_lv_refresh_header, null);
		tipsTextView = (TextView) headView.findViewById(R.id.lvHeaderTipsTv);
		lastUpdatedDateTextView = (TextView) headView.findViewById(R.id.lvHeaderLastUpdatedDateTv);
		progressBar = (ProgressBar) headView.findViewById(R.id.lvHeaderProgressBar);
		arrowImageView = (ImageView) headView.findViewById(R.id.imgLoadArrow);

		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// An UNSPECIFIED measure gives the header's natural height before any layout pass.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// 平时把刷新头藏在顶部之上
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added as a non-selectable header so it is row 0 and taps on it do not fire item clicks.
		addHeaderView(headView, null, false);
		// The list listens to its own scroll, so callers hook in through setOutSideListener;
		// calling setOnScrollListener from outside would replace this and stop top detection.
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOutSideListener(AbsListView.OnScrollListener listener) {
		this.outSideListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		if (outSideListener != null) {
			outSideListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (outSideListener != null) {
			outSideListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records the start only if the list is already at the top; otherwise the first move
			// that finds it at the top records it, so a drag that scrolls up to the top starts the
			// pull from there.
			if (firstItemIndex == 0 && !isRecored) {
				isRecored = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			if (!isRecored && firstItemIndex == 0) {
				isRecored = true;
				startY = tempY;
			}
			if (state != REFRESHING && isRecored) {
				// Offset is half the finger travel; e.g. with a 120 px header the finger must move
				// 240 px below the start to reach RELEASE_TO_REFRESH.
				int offset = (tempY - startY) / RATIO;
				if (state == RELEASE_TO_REFRESH) {
					// Keeps the header row at the top while pulling so the list itself does not
					// scroll under the finger.
					setSelection(0);
					// Moving back above full height disarms the refresh, and moving above the
					// start point ends the pull.
					if (offset < headContentHeight && offset > 0) {
						state = PULL_TO_REFRESH;
					} else if (offset <= 0) {
						state = DONE;
					}
				} else if (state == PULL_TO_REFRESH) {
					setSelection(0);
					if (offset >= headContentHeight) {
						state = RELEASE_TO_REFRESH;
					} else if (offset <= 0) {
						state = DONE;
					}
				} else if (offset > 0) {
					// From DONE, any downward movement starts a pull; upward movement leaves the
					// state DONE and the padding untouched.
					state = PULL_TO_REFRESH;
				}
				changeHeaderView();
				if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
					// Padding runs from -headContentHeight at offset 0 and goes past 0 once the
					// pull exceeds full height; e.g. header 120 and offset 150 give padding 30,
					// extra space above the header.
					headView.setPadding(0, offset - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing before full height just hides the header; releasing once armed starts the
			// refresh.
			if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderView();
			} else if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderView();
				// A refresh listener must be set before any pull can complete, since it is called
				// here directly.
				refreshListener.onRefresh();
			}
			// Reset so the next gesture records a fresh start point.
			isRecored = false;
			break;
		}
		// The event always goes on to ListView so normal scrolling and item clicks keep working.
		return super.onTouchEvent(event);
	}

	/**
	 * 刷新结束：收起刷新头并记下更新时间
	 */
	public void onRefreshComplete() {
		// Call after every onRefresh; DONE makes changeHeaderView hide the header again.
		state = DONE;
		// In Android DateFormat, "kk" is the hour field counted 1–24.
		lastUpdatedDateTextView.setText(DateFormat.format("yyyy-MM-dd kk:mm", System.currentTimeMillis()));
		changeHeaderView();
	}

	private void changeHeaderView() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			// The arrow turned 180 degrees shows that releasing now will refresh.
			arrowImageView.setRotation(180);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			// Padding 0 shows exactly the full header while refreshing, whatever the overshoot of
			// the pull.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			// DONE and any other value push the header back above the top.
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}
}
