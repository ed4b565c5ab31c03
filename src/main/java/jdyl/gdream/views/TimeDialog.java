/*
 * Provides a bottom-anchored, full-width dialog that holds a caller-supplied time picker view
 * between a confirm and a cancel button. The constructors load the layout and find its views. The
 * caller adds the picker through initTimerPicker and one click listener through setListener.
 * onCreate positions the window and makes a tap on the outer container close the dialog.
 */
package jdyl.gdream.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jdyl.gdream.activities.R;
import jdyl.gdream.timewheel.WheelMain;

public class TimeDialog extends Dialog {

	private RelativeLayout rel;//整个气泡窗
	private LinearLayout line;//时间轮的外部包裹层
	private TextView queding;//确定按钮
	private TextView cancle;//取消按钮
	private WheelMain wheelMain;//时间轮
	private WindowManager.LayoutParams lp;
	private Context context;

	public TimeDialog(Context context) {
		// Theme 0 makes Dialog use its default theme.
		this(context, 0);
	}

	/**
	 * This constructor, which the others go through, loads the layout, finds the views and stores
	 * context. onCreate, setListener and initTimerPicker all depend on them.
	 */
	public TimeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.setContentView(R.layout.view_age_selctor);
		rel = (RelativeLayout) this.findViewById(R.id.age_selector_container_main);
		queding = (TextView) this.findViewById(R.id.age_selector_btn_true);
		cancle = (TextView) this.findViewById(R.id.age_selector_btn_cancle);
		line = (LinearLayout) findViewById(R.id.timePicker1);
	}

	public TimeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		// Delegates first so the layout and views exist, then applies cancelability and the cancel
		// listener.
		this(context, 0);
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A tap on the outer container that no child consumes dismisses the dialog.
		rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				TimeDialog.this.dismiss();
			}
		});

		// 对话框贴在屏幕底部，宽度占满
		lp = this.getWindow().getAttributes();
		lp.x = 0;
		// Needs context to be an Activity; the display height becomes the window's y offset, as in
		// ShareDialog.
		lp.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.onWindowAttributesChanged(lp);
		this.setCanceledOnTouchOutside(true);
	}
	/**
	 * Confirm and cancel share one listener, so it must tell them apart, for example by view id.
	 * Neither button reacts to clicks until this is called.
	 */
	public void setListener(View.OnClickListener listener) {
		queding.setOnClickListener(listener);
		cancle.setOnClickListener(listener);
	}
	
	/**
	 * Each call appends another child to the wrapper at full width and content height, so calling
	 * it twice shows two pickers.
	 */
	public void initTimerPicker(View view) {
		ViewGroup.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		line.addView(view);
	}
	
	
}
