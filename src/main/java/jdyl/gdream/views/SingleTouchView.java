/*
 * Keeps one canvas element's centre, scale, angle and mirror flag, rebuilds its element-to-canvas
 * matrix from them, and draws only a frame and corner handle while editable. A press picks drag or
 * rotate-zoom mode and calls the host to raise the element, deselect the others, hide menus and
 * place the edit bar. Each move then updates the state and hands the recomputed matrix to
 * refreshCanvas. The host context must implement CanvasControler.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 画布上一个可拖动、旋转、缩放的元素的控制视图。视图与画布一样大，坐标即画布坐标。
 * 像素由 CreatyumeCanvas 按 getMatrix() 画出，这里只画选中框和右下角的旋转缩放柄。
 * 变化通过 CanvasControler（宿主 Activity）通知。
 */
public class SingleTouchView extends View {
	public interface CanvasControler {
		void refreshCanvas(int position, Matrix m);
		void cancleOtherEditable(int position);
		void setItemToTop(int position, int menu1ButtonNum);
		void hideMenus();
		void moveEditBar(int l, int t, int w, int h, float cx, float cy);
	}

	private static final int NONE = 0, DRAG = 1, ROTATE_ZOOM = 2;
	public int position;
	private Bitmap mBitmap;
	private Matrix matrix = new Matrix();
	private String[] strs;//文字元素的每一行，图片为null
	private Paint p;//文字元素的画笔，图片为null
	private boolean mirror = false;
	private boolean editable;
	private int fillType;//0:背景 1:可编辑元素
	private int menu1ButtonNum;//添加它的一级菜单按钮
	private float cx, cy, scale = 1f, degree = 0f;//中心点（画布坐标）、缩放、旋转角度
	private int mode = NONE;
	private float lastX, lastY;
	private float handleRadius;
	private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CanvasControler controler;

	public SingleTouchView(Context context, Bitmap bitmap, int fillType, int menu1ButtonNum, boolean editable) {
		super(context);
		controler = (CanvasControler) context;
		this.mBitmap = bitmap;
		this.fillType = fillType;
		this.menu1ButtonNum = menu1ButtonNum;
		this.editable = editable;
		int w = getResources().getDisplayMetrics().widthPixels;
		cx = w / 2f;
		// Starts centred on the canvas: on a 1080 px screen cx is 540 and cy is 472.5, half of the
		// 945 px height.
		cy = w * 7 / 16f;
		// 比画布大的图片先缩小到能放下
		scale = Math.min(1f, Math.min((float) w / bitmap.getWidth(), (w * 7 / 8f) / bitmap.getHeight()));
		init();
	}

	public SingleTouchView(Context context, Bitmap bitmap, int fillType, int menu1ButtonNum, boolean editable, String[] strs, Paint p) {
		this(context, bitmap, fillType, menu1ButtonNum, editable);
		this.strs = strs;
		this.p = p;
	}

	/**
	 * 复制 src：同一张图，独立的位置、画笔，稍微错开一点以便看见
	 */
	public SingleTouchView(Context context, SingleTouchView src, int position) {
		super(context);
		controler = (CanvasControler) context;
		this.mBitmap = src.mBitmap;
		this.fillType = src.fillType;
		this.menu1ButtonNum = src.menu1ButtonNum;
		this.editable = src.editable;
		this.mirror = src.mirror;
		// The copy shares the bitmap but gets its own line array and Paint, so editing one text
		// element leaves the other alone.
		this.strs = src.strs == null ? null : src.strs.clone();
		this.p = src.p == null ? null : new Paint(src.p);
		this.scale = src.scale;
		this.degree = src.degree;
		this.position = position;
		init();
		// init has set handleRadius by now, so the copy can shift one radius right and down; the
		// matrix is then rebuilt, because init computed it at the source's centre.
		this.cx = src.cx + handleRadius;
		this.cy = src.cy + handleRadius;
		computeMatrix();
	}

	private void init() {
		// 24 dp gives 48 px on a density-2 screen. The handle circle is drawn at half this radius
		// but hit-tested at the full radius.
		handleRadius = 24 * getResources().getDisplayMetrics().density;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		framePaint.setColor(Color.rgb(0xF0, 0x62, 0x92));
		computeMatrix();
	}

	/** 按中心、缩放、角度、镜像重算矩阵（就地修改，PropsItem 持有同一个对象） */
	private void computeMatrix() {
		matrix.reset();
		// Order matters: move the bitmap centre to the origin, mirror, scale and rotate about that
		// centre, then move it to cx, cy.
		matrix.postTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
		if (mirror) {
			matrix.postScale(-1, 1);
		}
		matrix.postScale(scale, scale);
		matrix.postRotate(degree);
		matrix.postTranslate(cx, cy);
	}

	/** 图片四角映射到画布后的坐标：左上、右上、右下、左下 */
	private float[] corners() {
		// Leaves out the mirror flip, because flipping about the centre keeps the same outline, so
		// the frame and handle stay put.
		float[] pts = { 0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight() };
		Matrix m = new Matrix();
		m.postTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
		m.postScale(scale, scale);
		m.postRotate(degree);
		m.postTranslate(cx, cy);
		m.mapPoints(pts);
		return pts;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getResources().getDisplayMetrics().widthPixels;
		setMeasuredDimension(w, w * 7 / 8);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!editable) {
			return;
		}
		float[] c = corners();
		for (int i = 0; i < 4; i++) {
			canvas.drawLine(c[i * 2], c[i * 2 + 1], c[(i * 2 + 2) % 8], c[(i * 2 + 3) % 8], framePaint);
		}
		canvas.drawCircle(c[4], c[5], handleRadius / 2, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float[] c = corners();
			// 柄只管离右下角比离中心近的点：小元素的身体（中心附近）仍是拖动，缩放的起始距离也不会接近 0
			if (editable && Math.hypot(x - c[4], y - c[5]) <= Math.min(handleRadius, Math.hypot(x - cx, y - cy))) {
				mode = ROTATE_ZOOM;
			} else if (contains(x, y)) {
				mode = DRAG;
			} else {
				mode = NONE;
				// Returning false lets the press fall through to views underneath.
				return false;
			}
			lastX = x;
			lastY = y;
			// setItemToTop 会重排列表并改写 position
			controler.setItemToTop(position, menu1ButtonNum);
			controler.cancleOtherEditable(position);
			setEditable(true);
			controler.hideMenus();
			showEditBar();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				cx += x - lastX;
				cy += y - lastY;
			} else if (mode == ROTATE_ZOOM) {
				double d0 = Math.hypot(lastX - cx, lastY - cy), d1 = Math.hypot(x - cx, y - cy);
				// Both distances must be nonzero for the ratio. For example, moving from 100 px to
				// 150 px from the centre multiplies scale by 1.5, and the angle grows by the
				// change in atan2 bearing.
				if (d0 > 0 && d1 > 0) {
					scale *= (float) (d1 / d0);
					degree += (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
				}
			} else {
				return false;
			}
			lastX = x;
			lastY = y;
			computeMatrix();
			controler.refreshCanvas(position, matrix);
			showEditBar();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean was = mode != NONE;
			mode = NONE;
			return was;
		}
		return mode != NONE;
	}

	private boolean contains(float x, float y) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] pt = { x, y };
		inverse.mapPoints(pt);
		// Hit-tests in bitmap pixel space after undoing the matrix, so rotation and scale need no
		// extra handling.
		return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= mBitmap.getWidth() && pt[1] <= mBitmap.getHeight();
	}

	private void showEditBar() {
		RectF r = new RectF();
		Matrix m = new Matrix(matrix);
		// mapRect gives the axis-aligned bounds of the rotated element, and the edit bar is placed
		// against those bounds.
		m.mapRect(r, new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()));
		controler.moveEditBar((int) r.left, (int) r.top, (int) r.width(), (int) r.height(), cx, cy);
	}

	/** 换了图片或画笔后：保持中心，重算矩阵并通知画布 */
	public void refreshview() {
		computeMatrix();
		controler.refreshCanvas(position, matrix);
		invalidate();
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		invalidate();
	}

	public void setMirror(boolean mirror) {
		this.mirror = mirror;
		computeMatrix();
		invalidate();
	}

	public boolean isMirror() {
		return mirror;
	}

	public void setFillType(int fillType) {
		this.fillType = fillType;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		// Only swaps the bitmap; refreshview must follow to rebuild the matrix for the new size.
		this.mBitmap = mBitmap;
	}

	/** 元素到画布的矩阵（不是 View 自身的变换，View 自身保持单位矩阵） */
	@Override
	public Matrix getMatrix() {
		return matrix;
	}

	public String[] getStrs() {
		return strs;
	}

	public Paint getP() {
		return p;
	}
}
