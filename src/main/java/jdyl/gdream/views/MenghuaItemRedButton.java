/*
 * Draws a red filled circle with bold white text centred on it, and setViewText sets the label.
 */
package jdyl.gdream.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class MenghuaItemRedButton extends View {
	private String str="";
	public MenghuaItemRedButton(Context context) {
		super(context);
	}

	public MenghuaItemRedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenghuaItemRedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewText(String str) {
		this.str=str;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//圆
		Paint p = new Paint();
		p.setColor(0xffff0000);
		p.setAntiAlias(true);
		// Radius and text size are the mean of half the width and half the height: a 40 by 30 view
		// gives (40+30)/4 = 17 after integer division.
		canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, (getMeasuredWidth()+getMeasuredHeight())/4, p);
		//字
		Paint pp = new Paint();
		pp.setColor(0xffffffff);
		pp.setTextSize((getMeasuredWidth()+getMeasuredHeight())/4);
		pp.setTextAlign(Paint.Align.CENTER);//居中
		pp.setTypeface(Typeface.DEFAULT_BOLD);//加粗
		Paint.FontMetrics f = pp.getFontMetrics();//字高
		float fontHeight = f.bottom - f.top;
		//为了使文字在圆心，确定距离顶部的直线距离
		float textBaseY = getMeasuredHeight() - (getMeasuredHeight() - fontHeight) / 2 - f.bottom;
		canvas.drawText(str, getMeasuredWidth()/2, textBaseY, pp);
		pp.setAntiAlias(true);
	}
}
