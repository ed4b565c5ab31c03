/*
 * CheckBox drawn as a switch: a pill-shaped track and a round knob painted in onDraw. The checked
 * and pressed states set the colours and which side the knob sits on.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

import jdyl.gdream.activities.R;

/**
 * 开关按钮：点击切换选中状态（CheckBox的行为），画成圆角底条加圆形滑块，
 * 选中时底条为绿色、滑块在右，未选中时底条为白色、滑块在左。大小取bmWidth、bmHeight。
 */
public class UISwitchButton extends CheckBox {

	private int mWidth, mHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public UISwitchButton(Context context) {
		this(context, null);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		// Passes the platform checkbox default style.
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		// Falls back to 50×30 dp when the XML sizes are absent.
		mWidth = a.getDimensionPixelSize(R.styleable.SwitchButton_bmWidth, (int) (50 * density));
		mHeight = a.getDimensionPixelSize(R.styleable.SwitchButton_bmHeight, (int) (30 * density));
		a.recycle();
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the wanted size unless the parent's spec limits or fixes it.
		setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec), resolveSize(mHeight, heightMeasureSpec));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();						// 选中、按下状态变化时重画
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A corner radius of half the height makes the track's ends fully round.
		float w = getWidth(), h = getHeight(), r = h / 2f;
		mRect.set(0, 0, w, h);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(isChecked() ? 0xFF4CAF50 : 0xFFFFFFFF);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(0xFFBDBDBD);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		// 滑块
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(isPressed() ? 0xFFE0E0E0 : 0xFFFFFFFF);
		// The knob centre sits one radius in from the right or left end, and radius r - 3 leaves a
		// 3 px gap inside the track. For example, a 100×60 px switch puts a checked knob at x 70
		// with radius 27.
		float cx = isChecked() ? w - r : r;
		canvas.drawCircle(cx, r, r - 3, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xFF9E9E9E);
		canvas.drawCircle(cx, r, r - 3, mPaint);
	}
}
