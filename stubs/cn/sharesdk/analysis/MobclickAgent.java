// Plain stand-in for the ShareSDK analysis SDK (cn.sharesdk.analysis): only the members the app calls; it records nothing.
package cn.sharesdk.analysis;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
