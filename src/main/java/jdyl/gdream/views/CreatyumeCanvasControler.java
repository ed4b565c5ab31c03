/*
 * Hosts the per-element touch views and one floating edit bar, sized to the screen width by seven
 * eighths of it. Children keep whatever left and top they already have, and layout only applies
 * their measured size.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 控制层：放每个可编辑元素的 SingleTouchView 和浮动编辑栏，大小与画布相同。
 * 子控件保持自己的位置（编辑栏由 moveEditBar 摆放）。
 */
public class CreatyumeCanvasControler extends RelativeLayout {
	public CreatyumeEditbar editBar;

	public CreatyumeCanvasControler(Context context) {
		super(context);
		// context 须实现 CreatyumeEditbar.EditBar
		editBar = new CreatyumeEditbar(context);
		// Starts hidden, but the measure and layout loops below do not check visibility, so it is
		// still sized and placed.
		editBar.setVisibility(View.GONE);
		addView(editBar);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getResources().getDisplayMetrics().widthPixels;
		int ws = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		// Height is integer 7/8 of width, so a 1080 px screen gives 945 px.
		int hs = MeasureSpec.makeMeasureSpec(w * 7 / 8, MeasureSpec.EXACTLY);
		// 隐藏的编辑栏也要量，moveEditBar 在显示它后马上读它的大小
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(ws, hs);
		}
		setMeasuredDimension(w, w * 7 / 8);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			view.layout(view.getLeft(), view.getTop(), view.getLeft() + view.getMeasuredWidth(), view.getTop() + view.getMeasuredHeight());
		}
	}
}
