/*
 * Plain holder for one canvas element: its bitmap, the matrix that places it, its index and, for
 * text elements, the lines and paint.
 */
package jdyl.gdream.views;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 画布上的一个元素：CreatyumeCanvas 用 matrix 把 bitmap 画到画布上。
 * position 与 SingleTouchView 在 controllist 中的下标相同。
 */
public class PropsItem {
	public Bitmap bitmap;
	public Matrix matrix;
	public int position;
	private String[] strs;//文字元素的每一行
	private Paint p;//文字元素的画笔

	public PropsItem() {
		// Only this constructor creates an identity matrix; the other keeps the caller's matrix
		// object itself. Neither sets position, so it starts at 0.
		matrix = new Matrix();
	}

	public PropsItem(Bitmap bitmap, Matrix matrix, String[] strs, Paint p) {
		this.bitmap = bitmap;
		this.matrix = matrix;
		this.strs = strs;
		this.p = p;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String[] getStrs() {
		return strs;
	}

	public void setStrs(String[] strs) {
		this.strs = strs;
	}

	public Paint getP() {
		return p;
	}

	public void setP(Paint p) {
		this.p = p;
	}
}
