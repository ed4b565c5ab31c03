/*
 * List that routes each gesture either to the row under the finger, for horizontal sliding, or to
 * normal list handling, and reports taps and scroll position to its listener. State captured on
 * ACTION_DOWN decides how the later events of that gesture are routed: the row, the start point
 * and whether the row was already open.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * 行可左滑删除的XListView。行须是SlidingDeleteView；按下时找到手指下的行并把触摸转发给它。
 * 点击（未滑动、该行未打开）回调clickitem，参数为数据下标（已减去列表头）。
 */
public class SlidingDeleteListView extends XListView {

	public interface IXListViewListener extends XListView.IXListViewListener {
		void onScrollListener(int position);

		void onScrollListenerBottom();

		void clickitem(int position);
	}

	private IXListViewListener mListener;
	private boolean mEnableSlidingDelete = false;
	private SlidingDeleteView mFocused;
	private int mTouchSlop;
	private int mDownPosition;
	private float mDownX, mDownY;
	private boolean mTap, mWasOpen, mSliding;

	public SlidingDeleteListView(Context context) {
		super(context);
		init(context);
	}

	public SlidingDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (mListener == null)
					return;
				mListener.onScrollListener(first);
				// Bottom is reported whenever the last item, footers included, is on screen, so it
				// can repeat on every scroll callback.
				if (total > 0 && first + visible == total)
					mListener.onScrollListenerBottom();
			}
		});
	}

	public void setXListViewListener(IXListViewListener l) {
		super.setXListViewListener(l);
		mListener = l;
	}

	public void setEnableSlidingDelete(boolean enable) {
		mEnableSlidingDelete = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTap = true;
			mSliding = false;
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			View row = mDownPosition == INVALID_POSITION ? null : getChildAt(mDownPosition - getFirstVisiblePosition());
			// Only rows that are SlidingDeleteView instances can slide, and only while sliding
			// delete is enabled.
			mFocused = mEnableSlidingDelete && row instanceof SlidingDeleteView ? (SlidingDeleteView) row : null;
			mWasOpen = mFocused != null && mFocused.getScrollX() != 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop)
				mTap = false;
			break;
		}
		// Once the row says it is dragging, the list gets one synthetic cancel, which stops its
		// own scrolling and press state, and then no further events of this gesture.
		if (mFocused != null && mFocused.onRequireTouchEvent(ev)) {
			if (!mSliding) {
				// 开始横向滑动：取消列表自己的滚动和按下状态
				mSliding = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		boolean handled = super.dispatchTouchEvent(ev);
		// A click needs no movement beyond the touch slop, a row that was not already open, and a
		// data row rather than a header or footer. With one header, a press at position 3 reports
		// clickitem(2).
		if (ev.getAction() == MotionEvent.ACTION_UP && mTap && !mWasOpen && mListener != null
				&& mDownPosition >= getHeaderViewsCount() && mDownPosition < getCount() - getFooterViewsCount())
			mListener.clickitem(mDownPosition - getHeaderViewsCount());
		return handled;
	}
}
