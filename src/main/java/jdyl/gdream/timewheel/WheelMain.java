/*
 * Drives a date picker built from year, month and day wheels found in a given view.
 * initDateTimePicker fills the wheels and adds one listener to year and month, so updateDays
 * rebuilds the day wheel whenever either of them turns. getTime reads the three positions back as
 * text. Wheel positions are zero-based indexes, turned into values by adding START_YEAR, 1 or 1.
 */
package jdyl.gdream.timewheel;

import android.view.View;

import java.util.Calendar;
import java.util.Locale;

import jdyl.gdream.activities.R;
import jdyl.gdream.wheelcity.ArrayWheelAdapter;
import jdyl.gdream.wheelcity.OnWheelChangedListener;
import jdyl.gdream.wheelcity.WheelView;

/**
 * 年、月、日三个滚轮组成的日期选择（布局 view_timepicker 中的 year、month、day）。
 * 年份从 START_YEAR 到 END_YEAR（选了将来的日期由调用者判断）；日的滚轮随年、月变化（大小月、闰年）。
 */
public class WheelMain {

	/**
	 * The range holds 201 years, with index 0 standing for 1900.
	 */
	private static final int START_YEAR = 1900, END_YEAR = 2100;

	private View view;
	private WheelView wv_year, wv_month, wv_day;
	/** 屏幕高度（像素），用来定滚轮文字的大小；在 initDateTimePicker 之前设置 */
	public int screenheight;
	private int textSize;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * 以给定日期初始化三个滚轮，month 从 0 起（同 Calendar.MONTH）。
	 */
	public void initDateTimePicker(int year, int month, int day) {
		// 屏幕越高文字越大：约为屏幕高度（dp）的 1/35，以 sp 计
		textSize = Math.max(14, (int) (screenheight / view.getResources().getDisplayMetrics().scaledDensity / 35));

		Integer years[] = new Integer[END_YEAR - START_YEAR + 1];
		for (int i = 0; i < years.length; i++)
			years[i] = START_YEAR + i;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setViewAdapter(adapter(years));
		// The index is year minus 1900, so 1990 goes to index 90.
		wv_year.setCurrentItem(year - START_YEAR);

		Integer months[] = new Integer[12];
		for (int i = 0; i < 12; i++)
			months[i] = i + 1;
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setViewAdapter(adapter(months));
		// month is already zero-based, like Calendar.MONTH, so it is used directly as the wheel
		// index.
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		// The day wheel is filled for the chosen year and month before its position is set, so the
		// right number of days exists to select.
		updateDays();
		// day is one-based, so day 1 goes to index 0.
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		// The day wheel has no listener, because moving it never changes the other wheels.
		wv_month.addChangingListener(listener);
	}

	/** 按选中的年、月换日的滚轮，原来的日超过本月天数时退到本月最后一天 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear resets the time fields, and the date is set to the 1st, so getActualMaximum
		// measures exactly the chosen month; a leap-year February gives 29.
		c.clear();
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		Integer days[] = new Integer[max];
		for (int i = 0; i < max; i++)
			days[i] = i + 1;
		wv_day.setViewAdapter(adapter(days));
		// Day 31 chosen before switching to a 30-day month moves to index 29, which is the 30th.
		if (wv_day.getCurrentItem() >= max)
			wv_day.setCurrentItem(max - 1);
	}

	private ArrayWheelAdapter<Integer> adapter(Integer items[]) {
		ArrayWheelAdapter<Integer> adapter = new ArrayWheelAdapter<Integer>(view.getContext(), items);
		adapter.setTextSize(textSize);
		return adapter;
	}

	/** 选中的日期，格式 yyyy-MM-dd */
	public String getTime() {
		// Locale.US keeps the digits ASCII, and fields are zero-padded, so indexes 90, 4 and 8
		// give "1990-05-09".
		return String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem() + 1,
				wv_day.getCurrentItem() + 1);
	}
}
