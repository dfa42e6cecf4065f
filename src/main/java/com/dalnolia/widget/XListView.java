/*
 * A ListView that adds a pull-down refresh header and a "load more" footer. Touch moves, damped by
 * PULL_RATIO, grow the header's content height; releasing at full height starts a refresh. An
 * upward pull of more than PULL_LOAD_MORE_DELTA at the last row, or a tap on the footer, starts a
 * load. The listener gets onRefresh or onLoadMore, and the caller must then call stopRefresh or
 * stopLoadMore, because the busy flags block further loads until reset.
 */
package com.dalnolia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.R;

/**
 * A list with "pull down to refresh" above its rows and "load more" below them. The header is
 * position 0 of the list, so rows start at position 1.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float PULL_RATIO = 1.8f;
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	protected View mFooterView;
	private View mFooterProgress;
	private TextView mFooterHint;
	private int mHeaderHeight;
	/**
	 * -1 marks that no gesture is being tracked.
	 */
	private float mLastY = -1;
	/**
	 * Damped upward pull accumulated at the end of the list during one gesture, in pixels.
	 */
	private int mFooterPull;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private boolean mFooterAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View header = LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header
				.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The layout must give the content a fixed height; that value is the fully open height the
		// pull is compared against.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderVisibleHeight(0);
		// Added as unselectable, so header taps trigger no item click.
		addHeaderView(header, null, false);

		mFooterView = LayoutInflater.from(context).inflate(
				R.layout.xlistview_footer, null);
		mFooterProgress = mFooterView
				.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView
				.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// mFooterAdded makes the footer added once, and re-added after removeFooter.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.setVisibility(View.GONE);
		} else {
			// Re-enabling clears any load left in progress and resets the footer text.
			mPullLoading = false;
			mFooterView.setVisibility(View.VISIBLE);
			setFooterLoading(false);
		}
	}

	/** 去掉“查看更多” */
	public void removeFooter(boolean remove) {
		if (remove && mFooterAdded) {
			mFooterAdded = false;
			removeFooterView(mFooterView);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		mHeaderHint.setText("下拉刷新");
		// Collapses the header whatever the state, so it is safe to call when no refresh ran.
		setHeaderVisibleHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		setFooterLoading(false);
	}

	private void startLoadMore() {
		// Ignores a new load while one is running, while a refresh runs, or when loading is
		// disabled.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText("正在加载...");
		setHeaderVisibleHeight(mHeaderHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(loading ? "正在加载..." : "查看更多");
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamps at 0, so an upward move on a closed header cannot give a negative height.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets a base when a move arrives with no DOWN seen, so the first delta is not measured
		// from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Resizes the header only at the top of the list, and only when it is already open or
			// the finger moves down; an upward move then shrinks it.
			if (mEnablePullRefresh && !mPullRefreshing
					&& getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// E.g. a 90 px downward move grows the header by 50 px.
				setHeaderVisibleHeight(getHeaderVisibleHeight()
						+ (int) (deltaY / PULL_RATIO));
				mHeaderHint.setText(getHeaderVisibleHeight() >= mHeaderHeight ? "松开刷新数据"
						: "下拉刷新");
			} else if (getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// Upward moves have negative deltaY; negating them adds pull, so about 91 px of
				// raw movement passes the 50 threshold.
				mFooterPull += (int) (-deltaY / PULL_RATIO);
				if (mEnablePullLoad && !mPullLoading) {
					mFooterHint.setText(mFooterPull > PULL_LOAD_MORE_DELTA ? "松开载入更多"
							: "查看更多");
				}
			}
			break;
		// UP, CANCEL and any other action end the gesture and decide between refresh, collapse and
		// load.
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing
					&& getHeaderVisibleHeight() >= mHeaderHeight) {
				startRefresh();
			} else if (!mPullRefreshing) {
				// A header released short of full height closes again, unless a refresh is already
				// showing it open.
				setHeaderVisibleHeight(0);
			}
			if (mFooterPull > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		// Always passes the event on, so the list keeps its normal scrolling.
		return super.onTouchEvent(ev);
	}
}
