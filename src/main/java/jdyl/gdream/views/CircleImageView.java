/*
 * Draws its drawable as a center-cropped circle with an optional ring border. The drawable becomes
 * a bitmap shader whose matrix scales it to cover the view and centers it. The shader is cached
 * together with the drawable and size it was built for, and it is rebuilt only when one of them
 * changes. The border width and color come from XML attributes and default to no border and black.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import jdyl.gdream.activities.R;

/**
 * 圆形头像：把图片居中裁剪画成圆，外加一圈边框（border_width、border_color）。
 */
public class CircleImageView extends ImageView {

	private int mBorderWidth = 0;
	private int mBorderColor = Color.BLACK;
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	private Drawable mShaderDrawable;		// 生成当前shader所用的图片
	/**
	 * The view width and height that the current shader matrix was built for.
	 */
	private int mShaderW, mShaderH;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		// Nothing is drawn while there is no image or the view has not been laid out.
		if (d == null || w == 0 || h == 0)
			return;
		// The drawable is compared by identity, so only a different drawable object or a new size
		// rebuilds the shader.
		if (d != mShaderDrawable || w != mShaderW || h != mShaderH) {
			Bitmap bitmap = toBitmap(d);
			if (bitmap == null)
				return;
			// 居中裁剪到视图大小
			float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			// A 100x50 bitmap in an 80x80 view gets scale max(0.8, 1.6) = 1.6, becoming 160x80,
			// and is shifted by (80 - 160) / 2 = -40 in x and 0 in y.
			mMatrix.setScale(scale, scale);
			mMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
			// CLAMP repeats the edge pixels in case any point of the circle falls outside the
			// scaled bitmap.
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(mMatrix);
			mBitmapPaint.setShader(shader);
			mShaderDrawable = d;
			mShaderW = w;
			mShaderH = h;
		}
		// The radius is half the shorter side, so a non-square view gets a centered circle, not an
		// ellipse.
		float radius = Math.min(w, h) / 2f;
		// The image circle is smaller by the full border width, because the stroke below is
		// centered on radius - width/2. In a 100x100 view with border 4, the image has radius 46
		// and the ring covers 46 to 50.
		canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth, mBitmapPaint);
		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private static Bitmap toBitmap(Drawable d) {
		if (d instanceof BitmapDrawable)
			return ((BitmapDrawable) d).getBitmap();
		// Drawables without an intrinsic size report -1, so both sides are raised to at least 1
		// for createBitmap.
		int bw = Math.max(1, d.getIntrinsicWidth()), bh = Math.max(1, d.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		d.setBounds(0, 0, bw, bh);
		d.draw(c);
		return bitmap;
	}
}
