/*
 * A vertical picker that rebuilds its child rows from an adapter around the current index and
 * changes that index through drags and taps. setViewAdapter and setVisibleItems both rebuild the
 * rows at once. setCurrentItem is the one path that changes the index: it rebuilds the rows and
 * then notifies the listeners. onTouchEvent measures a row with rowHeight and turns finger travel
 * into whole-row steps, carrying the leftover travel forward in lastY.
 */
package jdyl.gdream.wheelcity;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jdyl.gdream.adapters.WheelViewAdapter;

/**
 * 滚轮：竖排显示当前项及其上下几项，当前项居中并加底色。上下拖动一项的高度就换一项，
 * 轻点某一行就选中那一行。当前项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends LinearLayout {

	/** setVisibleItems 给出小于 1 的数时显示的行数 */
	private static final int DEF_VISIBLE_ITEMS = 3;
	/** 当前项的底色（主色 #F06292 的浅色） */
	private static final int CENTER_BG = 0x33F06292;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/**
	 * downY is where the gesture began and is used to tell a tap from a drag; lastY is the point
	 * up to which travel has already been turned into steps.
	 */
	private float downY, lastY;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count < 1 ? DEF_VISIBLE_ITEMS : count;
		rebuildItems();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		rebuildItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 没有适配器、没有项或下标越界时不做任何事；下标真的改变时才通知监听器。
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		rebuildItems();
		// Iterates over a copy, so a listener that adds listeners does not disturb this loop.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners))
			listener.onChanged(this, old, currentItem);
	}

	/** 按当前项重建可见的几行，越出两端的行用空白项占位 */
	private void rebuildItems() {
		removeAllViews();
		if (viewAdapter == null)
			return;
		// Centres the current item: with 5 visible rows and currentItem 1, the rows cover indices
		// -1..3, and index -1 gets an empty item.
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			View item = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter.getItem(i, null, this)
					: viewAdapter.getEmptyItem(null, this);
			// A plain View stands in for a null row, so the child count always equals visibleItems
			// and tap rows still line up.
			if (item == null)
				item = new View(getContext());
			item.setBackgroundColor(i == currentItem ? CENTER_BG : Color.TRANSPARENT);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private float rowHeight() {
		// Prefers the measured height of the first row; before layout it splits the view height
		// evenly and never goes below 1 px, so the divisions in onTouchEvent stay finite.
		return getChildCount() > 0 && getChildAt(0).getHeight() > 0 ? getChildAt(0).getHeight()
				: Math.max(1f, getHeight() / (float) visibleItems);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null)
			return false;
		float h = rowHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps scrolling parents from taking over the gesture once the wheel has it.
			getParent().requestDisallowInterceptTouchEvent(true);
			downY = lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指向上拖一行的高度，滚轮就往后走一项
			int steps = (int) ((lastY - event.getY()) / h);
			if (steps != 0) {
				// Consumes only whole rows: with h 40, moving 95 px up gives steps 2 and leaves 15
				// px pending in lastY.
				lastY -= steps * h;
				// Clamping makes an overlong drag stop at the first or last item; setCurrentItem
				// would otherwise ignore an out-of-range index.
				setCurrentItem(Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem + steps)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getY() - downY) < h / 2) {
				// 轻点：选中点到的那一行
				int row = (int) (event.getY() / h);
				// Row 0 is the top row; with 3 visible rows, tapping row 2 selects currentItem +
				// 1, and an index outside the adapter is ignored by setCurrentItem.
				setCurrentItem(currentItem + row - visibleItems / 2);
			}
			break;
		}
		// Claiming every event while an adapter is set keeps MOVE and UP arriving after DOWN.
		return true;
	}
}
