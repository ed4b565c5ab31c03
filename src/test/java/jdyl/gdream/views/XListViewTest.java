/*
 * Robolectric tests of the pull-to-refresh list XListView and of SlidingDeleteListView. Each list
 * is placed in a bare activity at 400 by 600 px. Gestures are built as one down, ten moves and one
 * up, and the callbacks are counted in Calls. The tests check that refresh fires once until
 * stopRefresh and that load more needs both hasMoreData and footer state 0. In the sliding delete
 * list, a tap reports the data index, while a left swipe scrolls the row open by the width of the
 * delete button.
 */
package jdyl.gdream.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import jdyl.gdream.activities.R;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	/** 记录回调 */
	static class Calls implements SlidingDeleteListView.IXListViewListener {
		/**
		 * Counts of onRefresh and onLoadMore calls. clicks records the positions given to
		 * clickitem, in order.
		 */
		int refresh, more;
		List<Integer> clicks = new ArrayList<Integer>();
		public void onRefresh() { refresh++; }
		public void onLoadMore() { more++; }
		public void onScrollListener(int position) { }
		public void onScrollListenerBottom() { }
		public void clickitem(int position) { clicks.add(position); }
	}

	private Activity activity;
	private final Calls calls = new Calls();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void show(ListView list) {
		// The fixed 400 by 600 size makes the gesture coordinates below fit: y 20 to 580 spans
		// almost the whole height.
		activity.setContentView(list, new ViewGroup.LayoutParams(400, 600));
		ShadowLooper.idleMainLooper();
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and event time are both now, and meta state is 0. The event is recycled once it has
		// been dispatched.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** 从(x0,y0)分步拖到(x1,y1)后松开 */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		// Ten equal steps. Example: from y 20 to 580, each step moves 56 px (76, 132, and so on up
		// to 580), and the up event lands on the end point.
		for (int i = 1; i <= 10; i++)
			touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
		// Runs the work the list posted during the gesture before the test asserts anything.
		ShadowLooper.idleMainLooper();
	}

	private XListView feed() {
		XListView list = new XListView(activity, null);
		list.setXListViewListener(calls);
		list.resetFooterState(5);					// 如JingHuajindaiFragment：先5再打开上拉
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(true);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		show(list);
		return list;
	}

	@Test
	public void pullDownRefreshesOnceUntilStopped() {
		XListView list = feed();
		drag(list, 50, 20, 50, 580);
		assertEquals(1, calls.refresh);
		drag(list, 50, 20, 50, 580);				// 刷新中再拉不再触发
		assertEquals(1, calls.refresh);
		list.stopRefresh();
		list.stopLoadMore();
		// A pull after stopRefresh counts again, giving 2. No pull-down ever triggers load more.
		drag(list, 50, 20, 50, 580);
		assertEquals(2, calls.refresh);
		assertEquals(0, calls.more);
	}

	@Test
	public void loadMoreOnlyWhenMoreDataAndFooterReady() {
		XListView list = feed();
		// Dragging from y 500 up to 20 pulls up from the bottom. Here it is tried while the footer
		// is still in state 5.
		drag(list, 50, 500, 50, 20);				// 状态5：尚无数据
		list.stopRefresh();							// 未运行时无作用，不能打开底部
		list.stopLoadMore();
		drag(list, 50, 500, 50, 20);
		assertEquals(0, calls.more);

		// Both conditions are set together, and the first pull-up then calls onLoadMore once.
		list.setHasMoreData(true);
		list.resetFooterState(0);
		drag(list, 50, 500, 50, 20);
		assertEquals(1, calls.more);
		drag(list, 50, 500, 50, 20);				// 加载中不重复
		assertEquals(1, calls.more);
		list.stopLoadMore();

		list.setHasMoreData(false);
		// With hasMoreData false, neither footer state 4 nor state 0 lets a pull load more, so the
		// count stays 1.
		list.resetFooterState(4);
		drag(list, 50, 500, 50, 20);
		list.resetFooterState(0);					// hasMoreData为false时同样不加载
		drag(list, 50, 500, 50, 20);
		assertEquals(1, calls.more);
		assertEquals(0, calls.refresh);
	}

	@Test
	public void slidingDeleteListClickGivesDataIndexAndSwipeOpensRow() {
		SlidingDeleteListView list = new SlidingDeleteListView(activity, null);
		list.setPullLoadEnable(false);
		list.setPullRefreshEnable(false);
		list.setEnableSlidingDelete(true);
		list.setXListViewListener(calls);
		final int[] lastStatus = { -1 };
		final SlidingDeleteView.OnSlideListener slide = new SlidingDeleteView.OnSlideListener() {
			public void onSlide(View view, int status) { lastStatus[0] = status; }
		};
		list.setAdapter(new BaseAdapter() {
			public int getCount() { return 3; }
			public Object getItem(int p) { return p; }
			public long getItemId(int p) { return p; }
			public View getView(int p, View convert, ViewGroup parent) {
				SlidingDeleteView row = new SlidingDeleteView(activity);
				TextView tv = new TextView(activity);
				tv.setText("row" + p);
				tv.setHeight(100);
				row.setContentView(tv);
				row.setOnSlideListener(slide);
				return row;
			}
		});
		show(list);

		// Data row 1 sits at list position 2 because of the header. Subtracting the first visible
		// position turns that into a child index.
		View second = list.getChildAt(2 - list.getFirstVisiblePosition());	// 位置0是列表头
		float y = (second.getTop() + second.getBottom()) / 2f;
		touch(list, MotionEvent.ACTION_DOWN, 100, y);
		touch(list, MotionEvent.ACTION_UP, 100, y);
		assertEquals(1, calls.clicks.size());
		// clickitem receives the data index, not the list position: position 2 minus the header
		// gives 1.
		assertEquals(1, (int) calls.clicks.get(0));

		// A 250 px left swipe (x 350 to 100) must scroll the row by exactly the delete width, and
		// the last onSlide status must be 2. No click is added.
		drag(list, 350, y, 100, y);					// 左滑打开删除按钮，不算点击
		int holder = activity.getResources().getDimensionPixelSize(R.dimen.menghua_btn_delete_width);
		assertEquals(holder, second.getScrollX());
		assertEquals(2, lastStatus[0]);
		assertTrue(second.findViewById(R.id.menghua_item_btn_delete) != null);
		assertEquals(1, calls.clicks.size());
	}
}
