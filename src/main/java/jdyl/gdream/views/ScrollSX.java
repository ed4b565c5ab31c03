/*
 * ScrollView that tells one optional listener when a scroll change reaches the top or bottom, and
 * passes on every size change.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 能通知滚到顶部、底部以及大小变化（如弹出键盘）的ScrollView。
 */
public class ScrollSX extends ScrollView {

	public interface OnBorderListener {
		void onBottom();

		void onTop();

		void OnResize(int x, int y, int oldw, int oldh);
	}

	private OnBorderListener mListener;

	public ScrollSX(Context context) {
		super(context);
	}

	public ScrollSX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollSX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnBorderListener(OnBorderListener l) {
		mListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener == null)
			return;
		View child = getChildAt(0);
		// The top case wins when t is 0. The bottom case needs the first child's height to fit
		// within t plus the view height: a 2000 px child in an 800 px view fires onBottom from t =
		// 1200 on.
		if (t == 0)
			mListener.onTop();
		else if (child != null && child.getMeasuredHeight() <= t + getHeight())
			mListener.onBottom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Size changes pass through unfiltered; the first layout also arrives here, with old sizes
		// of 0.
		if (mListener != null)
			mListener.OnResize(w, h, oldw, oldh);
	}
}
