/*
 * Shows a message and an optional progress bar, and can close itself after a delay. The setters
 * only store values, and onCreate applies them when the dialog is first shown. So they must be
 * called before show or showDialog.
 */
package jdyl.gdream.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import jdyl.gdream.activities.R;

/**
 * 可自动消失的警示框
 * 
 */
public class PromptDialog extends AlertDialog {
	private TextView tv_war;
	private ProgressBar progressbar;
	private Window window = null;
	private WindowManager.LayoutParams lp;
	private String tv_war_content = null;
	/**
	 * Window offsets applied in onCreate; 0 keeps the dialog at its gravity position.
	 */
	private int x = 0;
	private int y = 0;
	private boolean isProgressbarShow=false;
	public PromptDialog(Context context) {
		super(context);
	}

	public PromptDialog(Context context, int theme) {
		super(context, theme);
	}

	public PromptDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_dialog_prompt);
		tv_war = (TextView) findViewById(R.id.dialog_tv_war);
		progressbar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		if(isProgressbarShow){
			progressbar.setVisibility(View.VISIBLE);
		}else{
			progressbar.setVisibility(View.GONE);
		}
		if (tv_war_content != null && !tv_war_content.equals(null)) {
			tv_war.setText(tv_war_content);
		}
		window = getWindow();
		window.setWindowAnimations(R.style.dialog_prompt_main);
		lp = window.getAttributes();
		// Nothing behind the dialog is dimmed, and x and y move the window from its gravity
		// position.
		lp.dimAmount = 0.0f;
		lp.x = x;
		lp.y = y;
		lp.alpha = 1.0f;// 设置本身透明度
		window.setAttributes(lp);
		// Touches outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 调用dismiss()的方法
	 */
	private void stopDialog() {
		dismiss();
	}
	public void setProgressbarIsShow(boolean isshow){
		isProgressbarShow=isshow;
	}
	public void setWarText(String str) {
		tv_war_content = str;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * The time is in seconds: 1.5 gives a 1500 ms wait before the task dismisses the dialog.
	 */
	public void showDialog(float time) {
		show();
		Timer dialogTimer = new Timer();
		dialogTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				stopDialog();
				// Cancels this TimerTask, not the Timer.
				cancel();
			}
		}, (int) (time * 1000));
	}
}
