// Plain stand-in for the Umeng update SDK (com.umeng.update): only the members the app calls.
package com.umeng.update;

public interface UmengUpdateListener {
	/**
	 * updateStatus: 0 update, 1 no update, 2 no Wi-Fi, 3 timeout
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
