package jdyl.gdream.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal row with the image TextView followed by the text TextView, both wrap_content.
 */
public class ListViewItemAButton extends LinearLayout {
	private TextView text,image;
	private String guanzhu;
	private String shoucang;
	private String zan;
	private boolean isZan=false;
	private int numZan=0;
	private boolean isShouCang=false;
	private boolean isPingLun=false;
	private int flag=-1;

	public ListViewItemAButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		image=new TextView(context);
		text=new TextView(context);
		// The four-argument constructor assigns flag and numZan only after this constructor has
		// returned, and then sets the like text itself.
		switch (flag) {
		case 0://赞
			if(!isZan)
			    image.setText("赞   "+numZan);
			break;

		default:
			break;
		}
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setPadding(0, 0, 0, 0);
		image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(image);
		addView(text);
	}
	public ListViewItemAButton(Context context) {
		// Passes null attributes to the two-argument constructor.
		this(context,null);
	}
	public ListViewItemAButton(Context context, AttributeSet attrs,int _flag,int _numZan) {
		this(context, attrs);
		flag=_flag;
		numZan=_numZan;
		// The switch above ran while flag was still -1, so the like text is set here.
		if(flag==0&&!isZan)
			image.setText("赞   "+numZan);
	}
}
