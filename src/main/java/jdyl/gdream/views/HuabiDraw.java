/*
 * Turns touch strokes into smoothed paths and commits each finished stroke into an off-screen
 * bitmap. It then hands that bitmap to the context, which must implement HuabiDone. A colour of 0
 * turns the paint into an eraser.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import jdyl.gdream.activities.R;

public class HuabiDraw extends View {
	private int color=getResources().getColor(R.color.empty);
	/**
	 * A width of 0 draws as a one-pixel hairline until setHuabiRadius is called.
	 */
	private int radius=0;
	public Bitmap bitmap;
	public Canvas canvas;
	public Paint paint;//画笔类
	private Path mPath;
	private float mX, mY;//上一次点击的坐标
	public Point downPoint,movePoint,upPoint;//down,move,up的点
	public int downState,moveState;
	private HuabiDone huabidone;
	public HuabiDraw(Context context) {
		super(context);
		huabidone=(HuabiDone) context;
		paint= new Paint(Paint.DITHER_FLAG);//抗抖动
		// The bitmap is as wide as the screen and seven eighths as tall, so 1080 pixels wide gives
		// 945 high.
		bitmap=Bitmap.createBitmap(getResources().getDisplayMetrics().widthPixels,getResources().getDisplayMetrics().widthPixels*7/8,  Bitmap.Config.ARGB_8888);
		canvas=new Canvas(bitmap);
		paint.setStyle(Paint.Style.STROKE);//画笔形状
		paint.setStrokeWidth(radius);//笔粗
		paint.setColor(color);//颜色
		paint.setStrokeJoin(Paint.Join.ROUND);//和缓
		paint.setStrokeCap(Paint.Cap.ROUND);//两端圆角
		paint.setAntiAlias(true);//平滑
		
		downPoint=new Point();
		movePoint=new Point();
		upPoint=new Point();
		mPath=new Path();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke in progress is drawn from the path first, then the committed bitmap over it.
		canvas.drawPath(mPath, paint);
		canvas.drawBitmap(bitmap, 0, 0, null);//空处透明
	}
	/**
	 * 设置画笔颜色，顺便抗锯齿
	 */
	public void setHuabiColor(int color){
		this.color=color;
		paint.setColor(color);
		// With colour 0, CLEAR mode wipes the bitmap pixels under the stroke. Any other colour
		// paints normally at full opacity.
		if(color==0){
			paint.setColor(color);
			paint.setAntiAlias(false);
			paint.setAlpha(0);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}else{
			paint.setAntiAlias(true);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			paint.setAlpha(255);
		}
	}
	public void setHuabiRadius(int radius){
		this.radius=radius;
		paint.setStrokeWidth(radius);
	}
	 //触控处理
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x=event.getX();
		float y=event.getY();
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				onTouchDown(x,y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchMove(x,y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				onTouchUp(x,y);
				invalidate();
				break;
		}
		return true;
	}
	//按下时事件处理
	private void onTouchDown(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);//从此点开始画线
		canvas.drawPath(mPath, paint);
		// 保存这次点击位置
		mX = x;
		mY = y;
	}
	//移动事件处理
	private void onTouchMove(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx > 0 || dy > 0) {
			// Each segment uses the last point as control and ends halfway to the current point,
			// which smooths the curve: from (0,0) to (10,4) it ends at (5,2).
			mPath.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
			// 保存这次点击位置
			mX = x;
			mY = y;
		}else if(dx==0||dy==0){
			// Reached when both offsets are zero; a one-pixel nudge keeps the path growing.
			mPath.quadTo(mX, mY, (mX + 1.0f + x) / 2, (mY + 1.0f + y) / 2);
			mX = x+1.0f;
			mY = y+1.0f;
		}
	}
	//松开事件处理
	private void onTouchUp(float x, float y) {
		//绘制
		canvas.drawPath(mPath, paint);
		//回收、备用
		mPath.reset();
		//交给activity
		huabidone.huabiDone(bitmap);
	}
	/**
	 * Receives the same bitmap object this view draws into, once after each finished stroke.
	 */
	public interface  HuabiDone{
		public void huabiDone(Bitmap bitmap);
	}
	
}
