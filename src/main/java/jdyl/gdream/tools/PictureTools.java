/*
 * Lazily created singleton with bitmap helpers for rounding corners, scaling, and converting
 * between Drawable and Bitmap. No helper keeps state between calls.
 */
package jdyl.gdream.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片工具（单例）
 */
public class PictureTools {
	private static PictureTools instance;

	private PictureTools() {
	}

	/**
	 * synchronized makes concurrent first calls create only one instance.
	 */
	public static synchronized PictureTools getInstance() {
		if (instance == null) {
			instance = new PictureTools();
		}
		return instance;
	}

	/**
	 * 圆角图片
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as an opaque mask for the image.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the source bitmap's pixels only where the mask is already opaque, which
		// cuts the corners away.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 缩放到w×h；w或h不为正（如MATCH_PARENT）时原样返回
	 */
	public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		// A zero or negative size, such as MATCH_PARENT's -1, returns the input bitmap itself
		// without scaling.
		if (w <= 0 || h <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	public Bitmap drawable2Bitmap(Drawable drawable) {
		// A BitmapDrawable's own bitmap is returned directly, not a copy of it.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so both sides are raised to at least 1
		// for createBitmap.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	@SuppressWarnings("deprecation")
	public Drawable bitmap2Drawable(Bitmap bitmap) {
		// Uses the constructor that takes no Resources argument.
		return new BitmapDrawable(bitmap);
	}
}
