/*
 * Paints a creation's layers in a fixed stack: bottom background, top background, each editable
 * item with its own matrix and paint, a free drawing bitmap, and last a hue layer multiplied over
 * everything below. The five-argument constructor hands in the layer objects and the item list,
 * and onDraw reads them afresh each time, so callers change them and then call invalidate to
 * repaint. The area is the screen width by seven eighths of it, the same size as the bitmaps made
 * here.
 */
package jdyl.gdream.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import jdyl.gdream.activities.R;

//用于绘制现有元素
@SuppressLint("DrawAllocation")
public class CreatyumeCanvas extends View{

    public List<PropsItem> propsitems_canvas;
    public PropsItem propsitems_background_bottom,propsitems_background_top,propsitems_hue;
    public Bitmap huabiBitmap;
    private Bitmap lastBitmap;
    private Canvas lastCanvas,huabiCanvas;

    /**
     * Keeps the caller's list and PropsItem references rather than copies, so later changes to
     * them show on the next draw; onDraw needs all three PropsItem arguments to be non-null.
     */
    public CreatyumeCanvas(Context context, List<PropsItem> propsitems, PropsItem propsitems_background, PropsItem propsitems_background2, PropsItem propsitems_hue) {
        super(context);
        this.propsitems_canvas = propsitems;
        this.propsitems_background_bottom = propsitems_background;
        this.propsitems_background_top = propsitems_background2;
        this.propsitems_hue = propsitems_hue;
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.empty));
        // Integer maths: a 1080 px wide screen gives 1080*7/8 = 945 px of height, and any
        // remainder is dropped.
        lastBitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().widthPixels*7/8, Bitmap.Config.ARGB_8888);
        lastCanvas = new Canvas(lastBitmap);
        huabiBitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().widthPixels*7/8, Bitmap.Config.ARGB_8888);
        huabiCanvas = new Canvas(lastBitmap);
    }

    public CreatyumeCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreatyumeCanvas(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's specs and fixes the size to the same width by width*7/8 area as the
        // bitmaps.
        setMeasuredDimension(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels*7/8);
    }

    public void clearCanvas(Canvas canvasx){//清空画布
        Paint backPaint = new Paint();
        backPaint.setColor(getResources().getColor(R.color.white));
        backPaint.setAlpha(0);
        // CLEAR mode sets every covered pixel to transparent whatever the paint colour, so this
        // wipes the given canvas over the view's bounds.
        backPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvasx.drawRect(0, 0, getWidth(), getHeight(), backPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint huabiPaint = new Paint();

        // MULTIPLY mixes the hue bitmap with the pixels already drawn, so it has to be drawn after
        // every other layer to tint them all.
        huabiPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        if (propsitems_background_bottom.bitmap!=null){
            canvas.drawBitmap(propsitems_background_bottom.bitmap, 0, 0, null);
        }

        if (propsitems_background_top.bitmap!=null){
            canvas.drawBitmap(propsitems_background_top.bitmap, 0, 0, null);
        }

        PropsItem tempitem;
        // List order is stacking order: later items paint over earlier ones.
        for(int i=0;i<propsitems_canvas.size();i++){
            tempitem = propsitems_canvas.get(i);
            canvas.drawBitmap(tempitem.bitmap, tempitem.matrix, tempitem.getP());
        }
        if (huabiBitmap!=null){
            canvas.drawBitmap(huabiBitmap, 0, 0, null);
        }
        if(propsitems_hue.bitmap!=null){
            canvas.drawBitmap(propsitems_hue.bitmap, 0, 0, huabiPaint);
        }
    }
}
