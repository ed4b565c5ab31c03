/*
 * Row that slides left to reveal a delete button beside its content by scrolling itself. Drags
 * come in through onRequireTouchEvent. On release the row snaps closed or fully open with a
 * Scroller, which computeScroll steps each frame.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import jdyl.gdream.activities.R;

/**
 * 可左滑露出删除按钮的列表项。内容放在menghua_item_content中，删除按钮在右侧屏幕外，
 * 由SlidingDeleteListView转发触摸事件（onRequireTouchEvent）来滑动。
 */
public class SlidingDeleteView extends LinearLayout {

	public interface OnSlideListener {
		/** status: 0 关闭，1 开始滑动，2 完全打开 */
		void onSlide(View view, int status);
	}

	private static final int SLIDE_STATUS_OFF = 0;
	private static final int SLIDE_STATUS_START_SCROLL = 1;
	private static final int SLIDE_STATUS_ON = 2;

	private LinearLayout mContent;
	private Scroller mScroller;
	private OnSlideListener mListener;
	/**
	 * Maximum scroll, equal to the delete button's width; scrollX is kept within 0..mHolderWidth.
	 */
	private int mHolderWidth;
	private int mTouchSlop;
	private int mDownX, mDownY, mLastX;
	private boolean mDragging;

	public SlidingDeleteView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHolderWidth = getResources().getDimensionPixelSize(R.dimen.menghua_btn_delete_width);
		View.inflate(context, R.layout.view_menghua_listview_item_delete_merge, this);
		mContent = (LinearLayout) findViewById(R.id.menghua_item_content);
	}

	public void setContentView(View view) {
		mContent.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener l) {
		mListener = l;
	}

	/** 动画关闭 */
	public void shrink() {
		if (getScrollX() != 0)
			smoothScrollTo(0);
	}

	/** 立即关闭 */
	public void shrinkByFast() {
		mScroller.abortAnimation();
		scrollTo(0, 0);
	}

	/**
	 * 列表转发的触摸事件。
	 * @return 是否正在横向拖动（此时列表不应再纵向滚动或当作点击）
	 */
	public boolean onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mDownX = mLastX = x;
			mDownY = y;
			mDragging = false;
			// Reported on every press, even if no drag follows.
			notifySlide(SLIDE_STATUS_START_SCROLL);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				int dx = Math.abs(x - mDownX);
				// A horizontal drag starts only past the touch slop and at twice the vertical
				// movement: dx 30 with dy 20 stays undecided, since 30 is under 40.
				if (dx <= mTouchSlop || dx < Math.abs(y - mDownY) * 2)
					break;
				mDragging = true;
			}
			int scrollX = getScrollX() - (x - mLastX);
			// Moving the finger left raises scrollX, clamped so the row neither overshoots the
			// button nor scrolls right of closed.
			scrollTo(Math.max(0, Math.min(mHolderWidth, scrollX)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps to whichever end is nearer: with a 200 px button, scrollX 120 opens the row
			// and 90 closes it.
			int target = getScrollX() * 2 > mHolderWidth ? mHolderWidth : 0;
			if (getScrollX() != target)
				smoothScrollTo(target);
			notifySlide(target == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
			break;
		}
		// Updated after every event, so each move scrolls only by the step since the last one.
		mLastX = x;
		return mDragging;
	}

	private void notifySlide(int status) {
		if (mListener != null)
			mListener.onSlide(this, status);
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		// Duration is 3 ms per pixel, so closing from 200 px takes 600 ms.
		mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
