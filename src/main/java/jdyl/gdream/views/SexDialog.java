/*
 * Offers three choices whose texts and single shared click listener come from the caller. onCreate
 * stretches the window to full width, and a tap on the container or outside the dialog closes it.
 */
package jdyl.gdream.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jdyl.gdream.activities.R;

public class SexDialog extends Dialog {
	private Context context;
	private RelativeLayout rel;
	private TextView male,female,cancle;
	public SexDialog(Context context) {
		this(context, 0);
	}

	/**
	 * This constructor, which the others go through, sets the content view and finds the views;
	 * onCreate, setTexts and setListener use them.
	 */
	public SexDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		setContentView(R.layout.view_sex_selctor);
		rel=(RelativeLayout) findViewById(R.id.sex_selector_container_main);
		male=(TextView) findViewById(R.id.sex_selector_btn_male);
		female=(TextView) findViewById(R.id.sex_selector_btn_female);
		cancle=(TextView) findViewById(R.id.sex_selector_btn_cancle);
	}

	public SexDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		// Theme 0 falls back to the default dialog theme.
		this(context, 0);
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
	}

	private WindowManager.LayoutParams lp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		lp = getWindow().getAttributes();
		lp.x = 0;
		// The context must be an Activity; the vertical offset is set to the display height.
		lp.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(lp);
		setCanceledOnTouchOutside(true);
	}
	/**
	 * Labels run top to bottom: first choice, second choice, then the cancel button.
	 */
	public void setTexts(String top,String buttom,String cance){
		male.setText(top);
		female.setText(buttom);
		cancle.setText(cance);
	}
	/**
	 * One listener gets clicks from all three buttons, so it must tell them apart by view id.
	 */
	public void setListener(android.view.View.OnClickListener listener){
		male.setOnClickListener(listener);
		female.setOnClickListener(listener);
		cancle.setOnClickListener(listener);
	}
}
