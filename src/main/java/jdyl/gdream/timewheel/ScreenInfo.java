/*
 * Reports the screen height in pixels for an activity, reading it from the activity's default
 * display on every call.
 */
package jdyl.gdream.timewheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）。
 */
public class ScreenInfo {

	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	/** 屏幕高度，像素 */
	public int getHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills the passed DisplayMetrics in place, so a new instance is used on each
		// call.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
