/*
 * ListView with a pull-down header for refresh and a footer for loading more. onTouchEvent turns
 * vertical drags into header height or footer pull distance, and on release decides whether to
 * call onRefresh or onLoadMore; stopRefresh and stopLoadMore end those phases. canLoadMore gathers
 * every condition for loading, and showFooter redraws the footer from the flags and mFooterState.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import jdyl.gdream.activities.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 自己的头部始终在位置0（高度随下拉变化），底部在第一次setAdapter时加入。
 * 底部状态：0 普通（可加载），1 松开加载，2 加载中，3 加载失败（可重试），4 没有更多数据，5 初始（尚无数据）。
 * 状态4、5、hasMoreData为false、正在刷新/加载或没有数据行时，不会触发onLoadMore。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * At 1.8, a 90 px drag grows the header by 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;	// 拖动距离与头部/底部伸长的比例
	private static final int PULL_LOAD_MORE_DP = 50;	// 上拉超过此距离松开即加载

	private IXListViewListener mListener;
	/**
	 * -1 means there is no drag baseline yet; the next event sets one.
	 */
	private float mLastY = -1;

	private View mHeaderView;
	private View mHeaderImgBef, mHeaderImgAft, mHeaderImgIng;
	private int mHeaderHeight;
	private int mHeaderVisible;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	private int mFooterPull;
	private int mPullLoadDelta;
	private boolean mFooterAdded = false;
	private boolean mEnablePullLoad = false;
	private boolean mFooterHidden = false;
	private boolean mPullLoading = false;
	private boolean mHasMoreData = true;
	private int mFooterState = 0;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 50 dp gives 100 px on a density-2 screen.
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DP * density);

		mHeaderView = View.inflate(context, R.layout.view_xlistview_header, null);
		mHeaderImgBef = mHeaderView.findViewById(R.id.listview_header_img_bef);
		mHeaderImgAft = mHeaderView.findViewById(R.id.listview_header_img_aft);
		mHeaderImgIng = mHeaderView.findViewById(R.id.listview_header_img_ing);
		// 头部完整高度（布局中固定），下拉超过即可刷新
		mHeaderHeight = mHeaderView.findViewById(R.id.listview_header_container).getLayoutParams().height;
		// ListView把高度0当作wrap_content，所以可见高度设在外包一层的LinearLayout里
		LinearLayout headerWrap = new LinearLayout(context);
		headerWrap.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header, so it sits at position 0 and counts in
		// getHeaderViewsCount.
		addHeaderView(headerWrap, null, false);

		mFooterView = View.inflate(context, R.layout.view_xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canLoadMore())
					startLoadMore();
			}
		});
		// The footer views are set up here but attached to the list only in setAdapter.
		showFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，保证在所有数据行之后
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
		// A refresh in progress keeps its header until stopRefresh.
		if (!enable && !mPullRefreshing)
			setHeaderVisible(0);
	}

	/** 只显示或隐藏底部，不改变底部状态（调用顺序可与resetFooterState互换） */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		showFooter();
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
	}

	public void resetFooterState(int state) {
		mFooterState = state;
		showFooter();
	}

	/** 完全隐藏底部，并关闭上拉加载 */
	public void HideFooterView() {
		mFooterHidden = true;
		mEnablePullLoad = false;
		showFooter();
	}

	/** 结束下拉刷新；未在刷新时无作用 */
	public void stopRefresh() {
		if (!mPullRefreshing)
			return;
		mPullRefreshing = false;
		setHeaderVisible(0);
	}

	/** 结束加载更多；未在加载时无作用 */
	public void stopLoadMore() {
		if (!mPullLoading)
			return;
		mPullLoading = false;
		// Returns to normal state 0, or to 4 when the caller has reported no more data.
		resetFooterState(mHasMoreData ? 0 : 4);
	}

	private boolean canLoadMore() {
		// Counts data rows only: the total minus headers and footers.
		int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		return mEnablePullLoad && !mFooterHidden && mHasMoreData && mFooterState != 4 && mFooterState != 5
				&& !mPullLoading && !mPullRefreshing && rows > 0 && mListener != null;
	}

	private void startLoadMore() {
		mPullLoading = true;
		resetFooterState(2);
		mListener.onLoadMore();
	}

	private void showFooter() {
		// Hint and progress follow the state even while the content is hidden.
		boolean show = mEnablePullLoad && !mFooterHidden && mFooterState != 5;
		mFooterContent.setVisibility(show ? View.VISIBLE : View.GONE);
		mFooterProgress.setVisibility(mFooterState == 2 ? View.VISIBLE : View.GONE);
		switch (mFooterState) {
		case 1:
			mFooterHint.setText("松开载入更多");
			break;
		case 2:
			mFooterHint.setText("正在加载...");
			break;
		case 3:
			mFooterHint.setText("加载失败，点击重试");
			break;
		case 4:
			mFooterHint.setText("没有更多了");
			break;
		default:
			mFooterHint.setText("查看更多");
			break;
		}
	}

	/** 头部可见高度，并按高度切换下拉/松开/刷新中的图片 */
	private void setHeaderVisible(int height) {
		mHeaderVisible = Math.max(0, height);
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = mHeaderVisible;
		mHeaderView.setLayoutParams(lp);
		// While refreshing, shows the in-progress image; otherwise shows the release image once
		// the pull passes the full header height.
		int img = mPullRefreshing ? 2 : (mHeaderVisible > mHeaderHeight ? 1 : 0);
		mHeaderImgBef.setVisibility(img == 0 ? View.VISIBLE : View.GONE);
		mHeaderImgAft.setVisibility(img == 1 ? View.VISIBLE : View.GONE);
		mHeaderImgIng.setVisibility(img == 2 ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1)
			mLastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling down at the top grows the header, and once it is visible, upward drags
			// shrink it back; setSelection(0) keeps the header in view.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (mHeaderVisible > 0 || deltaY > 0)) {
				setHeaderVisible(mHeaderVisible + (int) (deltaY / OFFSET_RATIO));
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && (mFooterPull > 0 || deltaY < 0)) {
				mFooterPull = Math.max(0, mFooterPull - (int) (deltaY / OFFSET_RATIO));
				if (canLoadMore())
					resetFooterState(mFooterPull > mPullLoadDelta ? 1 : 0);
			}
			break;
		// Any other action, up and cancel included, ends the drag and clears the baseline.
		default:
			mLastY = -1;
			if (mHeaderVisible > 0 && !mPullRefreshing) {
				// A release past the full header height starts a refresh and parks the header at
				// full height; a shorter pull retracts it.
				if (mEnablePullRefresh && mHeaderVisible > mHeaderHeight && mListener != null) {
					mPullRefreshing = true;
					setHeaderVisible(mHeaderHeight);
					mListener.onRefresh();
				} else
					setHeaderVisible(0);
			} else if (mPullRefreshing)
				setHeaderVisible(mHeaderHeight);
			if (mFooterPull > 0) {
				// Decided before the pull is cleared: a load happens only if the pull passed the
				// threshold and loading is allowed right now.
				boolean load = mFooterPull > mPullLoadDelta && canLoadMore();
				mFooterPull = 0;
				if (mFooterState == 1)
					resetFooterState(0);
				if (load)
					startLoadMore();
			}
			break;
		}
		// The list still scrolls normally from the same events.
		return super.onTouchEvent(ev);
	}
}
