/*
 * Draws one cell of a brush picker row: either a header picture or a centred filled circle whose
 * radius shows a brush size, with an extra black ring for eraser sizes. Tapping a circle cell
 * reports its radius and colour to the hosting Context through HuabiClick; header cells ignore
 * taps.
 */
package jdyl.gdream.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

@SuppressLint("DrawAllocation")
public class CreatyumeHuabiItem extends View {

	public CreatyumeHuabiItem(Context context, int color,Drawable headimg, int radius,boolean ishead,boolean isEraser) {
		super(context);
		this.color=color;
		this.radius=radius;
		this.headimg=headimg;
		this.ishead=ishead;
		this.isEraser=isEraser;
		// The Context must implement HuabiClick, or construction fails with a ClassCastException.
		huabiclick=(HuabiClick)context;
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Each cell gets weight 1, so a horizontal row splits its spare width evenly among its
		// cells.
		lp.weight=(float) 1.0;
		this.setLayoutParams(lp);
		this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Header cells are the ones built with a Drawable, so only circle cells report a
				// choice.
				if(headimg==null)
				{
					huabiclick.huabiClick(radius, color);
				}
				
			}
		});
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	    if(this.ishead)
	    {
	    	// The picture is inset 40px at top and bottom and 54px on the right; for a 200x120
	    	// cell it fills (0,40) to (146,80).
	    	headimg.setBounds(0, 40, getMeasuredWidth()-54, getMeasuredHeight()-40);
	    	headimg.draw(canvas);
	    }
	    else if(!this.ishead)
	    {
	    	Paint p = new Paint();
		    p.setColor(color);
			if(isEraser)
			{
				Paint pp=new Paint();
				pp.setColor(Color.BLACK);
				pp.setStrokeWidth(3);
				pp.setAntiAlias(true);
				pp.setStyle(Paint.Style.STROKE);
				// The 3px outline is drawn first and the fill is drawn over it at the same radius,
				// so only the outer half of the centred stroke stays visible as a ring.
				canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, radius, pp);
			}
			p.setAntiAlias(true); 
			canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, radius, p); 
	    }
	    
	}
	private HuabiClick huabiclick;
	public interface HuabiClick
	{
		void huabiClick(int radius,int color);
	}
	private int color;
	private int radius;
	private Drawable headimg;
	private boolean ishead;
	private boolean isEraser;
}
