/*
 * A ListView with a fixed header TextView for pull-to-refresh and a fixed footer for load-more;
 * neither can be selected. Touch events drive the header: a drag that reaches the very top of the
 * list shows it, and releasing past the threshold calls the OnRefreshListener. The caller must
 * then call onRefreshComplete to hide the header and allow another pull. The footer fires on a
 * click, or when scrolling comes to rest with the last position visible. onLoadMoreComplete must
 * be called to reset it; until then mLoading blocks repeat requests.
 */
package com.daltero.drunkktv.mylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltero.drunkktv.R;

/**
 * 下拉刷新、上拉（或点底部）加载更多的ListView。
 * 固定带一个表头（下拉提示）和一个表尾（加载更多），都不可点选，数据行的位置从1开始。
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private final TextView mHeader;
	private final TextView mFooter;
	private final int mPullHeight;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadListener;
	private boolean mRefreshing;
	private boolean mLoading;
	/** 下拉起点，-1 表示没在下拉 */
	private float mDownY = -1;
	private int mPull;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The threshold is 50 dp in pixels; at density 2 it is 100 px.
		mPullHeight = (int) (50 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.list_header, this, false);
		mHeader = (TextView) header.findViewById(R.id.refresh_text);
		// The header is added as not selectable, so it takes position 0 and the first data row is
		// position 1.
		addHeaderView(header, null, false);
		mFooter = (TextView) inflater.inflate(R.layout.list_footer, this, false);
		mFooter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(mFooter, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	public void onLoadMoreComplete() {
		mLoading = false;
		mFooter.setText("点击加载更多");
	}

	private void loadMore() {
		if (mLoadListener != null && !mLoading) {
			mLoading = true;
			mFooter.setText("正在加载...");
			mLoadListener.onLoadMore();
		}
	}

	/** 滑到底停下时加载更多 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and the footer, so this holds once the footer is at least
		// partly on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshListener != null && !mRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// The start point is captured only once, while the first child is flush with the
				// top, so a drag that began mid-list starts pulling from the point where it
				// reached the top.
				if (mDownY < 0 && getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0)) {
					mDownY = ev.getY();
				}
				// The pull is half the finger travel: moving 240 px past the start gives 120,
				// which with a 100 px threshold shows the release text and caps the padding at
				// 100.
				mPull = mDownY < 0 ? 0 : (int) (ev.getY() - mDownY) / 2;
				if (mPull > 0) {
					mHeader.setVisibility(View.VISIBLE);
					mHeader.setText(mPull > mPullHeight ? "松开刷新" : "下拉刷新");
					mHeader.setPadding(0, Math.min(mPull, mPullHeight), 0, 8);
				} else {
					mHeader.setVisibility(View.GONE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// mPull still holds the value from the last MOVE, so the release is judged on how
				// far the finger had pulled.
				if (mPull > mPullHeight) {
					mRefreshing = true;
					mHeader.setText("正在刷新...");
					mHeader.setPadding(0, 0, 0, 8);
					mRefreshListener.onRefresh();
				} else {
					mHeader.setVisibility(View.GONE);
				}
				mDownY = -1;
				mPull = 0;
				break;
			}
		}
		// Events always reach ListView as well, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}
}
