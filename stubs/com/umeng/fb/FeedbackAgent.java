// Plain stand-in for the Umeng feedback SDK (com.umeng.fb): only the members the app calls.
// sync() does nothing; startFeedbackActivity() opens the app's own FeedbackActivity when it is declared.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		try {
			context.startActivity(new Intent().setClassName(context, "jdyl.gdream.activities.FeedbackActivity"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
