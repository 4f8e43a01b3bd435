/*
 * A ListView with a pull-down refresh header and a load-more footer. In onTouchEvent, a downward
 * drag at the top of the list grows the header's inner container by the finger distance divided by
 * OFFSET_RADIO. Releasing the drag above mHeaderHeight switches to refreshing and calls onRefresh.
 * The footer is added once in setAdapter and stays hidden until setPullLoadEnable(true). After
 * that, a footer click or an idle scroll at the last row calls onLoadMore, and a new call is
 * blocked until stopLoadMore resets the flag. Callers end a refresh with stopRefresh.
 */
package com.valleren.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valleren.framework.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * The pull header is always the one header view; the footer is shown only after setPullLoadEnable(true).
 */
public class XListView extends ListView {

	/** 下拉距离的阻尼 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Header states: NORMAL while the visible height is at most mHeaderHeight, READY once it is
	 * above that, and REFRESHING from a READY release until stopRefresh.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/** 超过此高度松开即刷新 */
	private int mHeaderHeight;
	private int mHeaderState = STATE_NORMAL;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Guards addFooterView so that calling setAdapter again does not add a second footer.
	 */
	private boolean mIsFooterReady = false;
	private boolean mEnablePullLoad = false;
	/**
	 * While true, startLoadMore returns at once, so scrolling or clicking again cannot fire a
	 * second onLoadMore before stopLoadMore or setPullLoadEnable(true) clears it.
	 */
	private boolean mPullLoading = false;

	/**
	 * -1 marks that no gesture is being tracked; onTouchEvent seeds it from the first event it
	 * sees, so a MOVE that arrives without a DOWN starts with a zero delta.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated against this list but not attached, so the root gets layout params suited to a
		// list item before addHeaderView adds it.
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContainer = mHeaderView.findViewById(R.id.xlistview_header_container);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = context.getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		// The header starts fully collapsed. This also replaces whatever height the layout gave
		// the container with a real pixel value, which getHeaderVisibleHeight later reads.
		setHeaderVisibleHeight(0);
		// Added as not selectable, so taps on the pull header are not reported as item clicks.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progress);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint);
		// Only the inner content is hidden. The footer view itself stays in the list so its row
		// can be revealed later without adding or removing it.
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部时加载更多
				if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
						&& getLastVisiblePosition() == getCount() - 1) {
					// getCount includes the header and footer rows, so this fires when the footer
					// row is the last visible row and scrolling has stopped; startLoadMore then
					// applies the enable and busy checks.
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部视图只添加一次，且在setAdapter之前
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added just before super.setAdapter, so the footer is in place when the list wraps
			// the adapter for header and footer support.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 是否显示“查看更多”
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling resets any stuck loading flag and puts the footer back to its idle hint
			// with no spinner.
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		mHeaderState = STATE_NORMAL;
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		// Collapses the header straight to 0 with no animation, and the state returns to NORMAL so
		// the next drag can arm again.
		setHeaderVisibleHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/**
	 * 头部显示当前时间为最后刷新时间
	 */
	public void setRefreshTime() {
		// Formats the current local time as "yyyy-MM-dd HH:mm", with Chinese locale rules, and
		// appends it to the last-refresh label.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	private void setHeaderVisibleHeight(int height) {
		// Negative sums from upward drags clamp to 0, which is how dragging back up fully closes
		// the header.
		if (height < 0) {
			height = 0;
		}
		// ListView把高度0量成wrap_content，所以高度设在里层
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// The height goes on the inner container, because the header root is the list row and a 0
		// height there would be measured as wrap_content.
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private int getHeaderVisibleHeight() {
		// Reads back the pixel height stored by setHeaderVisibleHeight; it is never negative
		// because of the clamp there.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void updateHeaderHeight(float delta) {
		// The new height is the old height plus the damped delta, truncated to int. For example, a
		// 36px finger move gives a delta of 20, so a header at 50 becomes 70.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		// During a refresh the hint and state stay fixed, so dragging the open header cannot
		// re-arm or cancel it.
		if (mHeaderState != STATE_REFRESHING) {
			if (getHeaderVisibleHeight() > mHeaderHeight) {
				mHeaderState = STATE_READY;
				mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			} else {
				mHeaderState = STATE_NORMAL;
				mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			}
		}
		// Keeps the list at its first row so the growing header stays pinned at the top rather
		// than scrolling away.
		setSelection(0);
	}

	private void startLoadMore() {
		// Returns if loading is disabled or already running, so onLoadMore fires once per load
		// cycle.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_footer_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers gestures whose DOWN this view did not see, for example after lastY was reset by
		// an earlier UP.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The move is captured only when the list is at its top and the header is already open
			// or the finger moves down. Returning true keeps ListView from also scrolling. For
			// example, with the header at 30 and the finger moving up 18px, the height goes to 20
			// and the event is still consumed.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 头部跟随下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clears tracking so the next gesture seeds a fresh lastY.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
				if (mHeaderState == STATE_READY) {
					mHeaderState = STATE_REFRESHING;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					// A release past the threshold snaps the header to exactly its full height,
					// where it stays until stopRefresh.
					setHeaderVisibleHeight(mHeaderHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else if (mHeaderState == STATE_REFRESHING) {
					// Releasing a drag made during an ongoing refresh snaps the header back to
					// full height instead of collapsing it.
					setHeaderVisibleHeight(mHeaderHeight);
				} else {
					// Released at or below the threshold: the header closes with no callback.
					setHeaderVisibleHeight(0);
				}
			}
			break;
		}
		// DOWN, UP, CANCEL and moves that were not captured still reach ListView, so clicks,
		// flings and normal scrolling keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called on the UI thread from onTouchEvent, once for each release in the READY state; the
		 * receiver ends it with stopRefresh.
		 */
		void onRefresh();

		/**
		 * Called from the footer click or the idle-at-bottom scroll check; the receiver ends it
		 * with stopLoadMore.
		 */
		void onLoadMore();
	}
}
