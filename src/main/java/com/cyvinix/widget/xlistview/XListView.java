/*
 * A ListView whose pull and load indicators are plain TextViews in wrapper layouts, with the flags
 * refreshing and loading keeping each action from starting twice. onTouchEvent sizes the header
 * from the finger's travel, and onScrollStateChanged or a tap on the footer starts a load. Both
 * callbacks pass listenerId back so one listener can serve several lists, and the listener must be
 * set before the first gesture.
 */
package com.cyvinix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvinix.utils.AppUtils;

import java.util.Date;

/**
 * ListView with pull-down refresh and a load-more footer. Pulling down at the top past the header
 * height and letting go calls onRefresh(id); the footer, shown while pull-load is enabled, calls
 * onLoadMore(id) when it is tapped or scrolled to. The stop calls end the indicators.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		public void onRefresh(int id);

		public void onLoadMore(int id);
	}

	IXListViewListener listener;
	int listenerId;
	TextView header;
	TextView footer;
	boolean pullLoadEnable, refreshing, loading;
	/**
	 * -1 means no pointer position is known, so the next move starts from its own position.
	 */
	float lastY = -1;
	/**
	 * The header height in pixels that a pull must pass to start a refresh.
	 */
	int refreshHeight;
	/**
	 * Stays empty until the first refresh that really ran has been stopped.
	 */
	String refreshTime = "";

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	void init(Context context) {
		// 60 dp in pixels, so 120 px at density 2.0.
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// Header and footer sit in wrappers so that hiding them leaves no space.
		LinearLayout top = new LinearLayout(context);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// A height of 0 hides the header until a pull gives it height.
		top.addView(header, LinearLayout.LayoutParams.MATCH_PARENT, 0);
		addHeaderView(top, null, false);
		LinearLayout bottom = new LinearLayout(context);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		// With 120 px of refreshHeight, the footer gets 30 px of padding above and below its text.
		footer.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!loading) {
					startLoadMore();
				}
			}
		});
		bottom.addView(footer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addFooterView(bottom, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l, int id) {
		listener = l;
		listenerId = id;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Resets the footer to its idle text, so any load in progress counts as ended.
		stopLoadMore();
	}

	public void setRefreshTime() {
		refreshTime = AppUtils.dateToYYYMMDDHHmmssStr(new Date());
	}

	public void startLoadMore() {
		loading = true;
		footer.setText("正在加载...");
		listener.onLoadMore(listenerId);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	public void stopRefresh() {
		// Only a refresh that really ran stamps the time, but the header collapses either way.
		if (refreshing) {
			refreshing = false;
			setRefreshTime();
		}
		setHeaderHeight(0);
	}

	void setHeaderHeight(int height) {
		// Negative heights clamp to 0, so dragging up past the start just hides the header.
		header.getLayoutParams().height = Math.max(height, 0);
		// While refreshing, the header keeps its refreshing text.
		if (!refreshing) {
			header.setText((height > refreshHeight ? "松开刷新数据" : "下拉刷新") + "\n最后更新:" + refreshTime);
		}
		header.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// the down may have gone to a row that handles its own clicks
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			// dy is the travel since the last move, not since the down.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = header.getLayoutParams().height;
			// The header follows the finger only with the list at its top and no refresh running,
			// and an upward move can only shrink a header that is already open.
			if (getFirstVisiblePosition() == 0 && !refreshing && (height > 0 || dy > 0)) {
				// Dividing by 1.8 makes the header lag the finger: a 90 px drag adds 50 px.
				setHeaderHeight(height + (int) (dy / 1.8f));
				// Keeps the first row pinned, so the list does not scroll while the header grows.
				setSelection(0);
			}
			break;
		default:
			// Up, cancel and every other action end the gesture.
			lastY = -1;
			// Letting go with the header taller than refreshHeight starts a refresh and leaves the
			// header open until stopRefresh.
			if (getFirstVisiblePosition() == 0 && !refreshing && header.getLayoutParams().height > refreshHeight) {
				refreshing = true;
				header.setText("正在刷新...");
				listener.onRefresh(listenerId);
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reached the footer: load the next page once the list comes to rest.
		if (scrollState == SCROLL_STATE_IDLE && pullLoadEnable && !loading
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
