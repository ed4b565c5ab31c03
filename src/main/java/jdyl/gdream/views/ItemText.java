/*
 * Draws a stack of bitmaps, each at the top-left corner in the order added, so later ones cover
 * earlier ones.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ItemText extends View {
	public ItemText(Context context) {
		super(context);
	}

	public ItemText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	List<Bitmap> listbitmap=new ArrayList<Bitmap>();
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for(int i=0;i<listbitmap.size();i++){
			canvas.drawBitmap(listbitmap.get(i), 0, 0, null);
		}
	}
	public void addBitmap(Bitmap bitmap){
		// Adding does not redraw the view; the caller must invalidate it to show the new bitmap.
		listbitmap.add(bitmap);
	}
}
