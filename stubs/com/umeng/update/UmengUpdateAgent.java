// Plain stand-in for the Umeng update SDK (com.umeng.update): only the members the app calls.
// The update check always answers "no update" (status 1), on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					l.onUpdateReturned(1, null);
				}
			});
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
