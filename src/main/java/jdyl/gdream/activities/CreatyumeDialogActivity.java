/*
 * Lets the user place text on a background picture and returns the combined image to the calling
 * activity. The caller's intent supplies the background as bitmap bytes and a 9-value matrix
 * string. The picture is fitted into a screen-wide box 7/8 of the screen width high inside a
 * CreatyumeCanvasXControler. Each text entry is drawn into its own bitmap and added as a touchable
 * SingleTouchView, and fontClick can later redraw the newest one. On confirm, getCanvasImg
 * flattens the layers and scales them back to the source size, and the result is returned as PNG
 * bytes.
 */
package jdyl.gdream.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.List;

import jdyl.gdream.adapters.CreatyumeDialogMenu2Adapter;
import jdyl.gdream.views.CreatyumeCanvasXControler;
import jdyl.gdream.views.CreatyumeDialogItem;
import jdyl.gdream.views.CreatyumeEditbar;
import jdyl.gdream.views.HuabiDraw;
import jdyl.gdream.views.PropsItem;
import jdyl.gdream.views.SingleTouchView;
import jdyl.gdream.views.TitleView;

/**
 * 创梦对话框的编辑框 此创梦没有画笔功能
 */
public class CreatyumeDialogActivity extends Activity implements SingleTouchView.CanvasControler,
		HuabiDraw.HuabiDone, CreatyumeEditbar.EditBar,CreatyumeDialogItem.FontClick {

	private TitleView title;
	private CreatyumeCanvasXControler canvas_items = null;
	private EditText edt;
	private Button bt_creat;
	private ListView menu2;
	private RelativeLayout container_canvas;
	private CreatyumeDialogMenu2Adapter adapter;
	private CreatyumeEditbar editbar;
	private Paint paint;
	private Bitmap bitmap;
	private Bitmap fillbtmp;
	/**
	 * Filled from the "m" extra in onCreate and applied through matrix to the background item.
	 */
	private float[] matrixvalue = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private Matrix matrix;
	private String[] str2 = null;
	private String[] str1;
	/**
	 * Size of the incoming bitmap, and the size of the image that getCanvasImg exports.
	 */
	private int srcWidth = 0;
	private int srcHeight = 0;
	/**
	 * Text size in pixels and colour for text items created by bt_creat; fontClick changes the
	 * item's own paint, not these fields.
	 */
	private int str_Size = 30;
	private String str_fint = "";
	private int str_color = Color.BLACK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creatyume_dialog);
		InitViews();
		final Intent intent = getIntent();
		matrix = new Matrix();
		// 矩阵的9个值以 "[a, b, ...]" 形式的字符串传入
		str2 = intent.getStringExtra("m").replace("[", "").replace("]", ",").split(",");
		if (intent != null) {
			// The background arrives as encoded image bytes under "bitmap" and is decoded here.
			byte[] bis = intent.getByteArrayExtra("bitmap");
			bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
			srcWidth = bitmap.getWidth();
			srcHeight = bitmap.getHeight();
			for (int i = 0; i < matrixvalue.length; i++) {
				matrixvalue[i] = Float.parseFloat(str2[i]);
			}
			matrix.setValues(matrixvalue);
		}
		title.setBackbuttonOnClickLiner(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title.setBackButtonDrawable(getResources().getDrawable(
				R.drawable.creatyume_character_btn_cancle_sel));
		title.setOtherButtonShow(true);
		title.setOtherButtonDrawable(getResources().getDrawable(
				R.drawable.creatyume_character_btn_confirm_sel));
		title.setOtherbuttonOnClickLiner(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
				Intent intent = getIntent();
				// The result goes back on the same incoming intent as PNG bytes under
				// "bitmapresult", without the incoming "bitmap" bytes.
				Bitmap bmp = getCanvasImg();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] bitmapByte = baos.toByteArray();
				intent.removeExtra("bitmap");
				intent.putExtra("bitmapresult", bitmapByte);
				setResult(Activity.RESULT_OK, intent);
				finish();
				} catch (OutOfMemoryError e) {
					Intent intent = getIntent();
					setResult(Activity.RESULT_CANCELED, intent);
					finish();
				}
			}
		});
		edt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning false after asking for the keyboard leaves the touch to the EditText,
				// so focus and cursor placement still work.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				 //显示软键盘  
				imm.showSoftInputFromInputMethod(edt.getWindowToken(), 0);  
				return false;
				}  
		});
		bt_creat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String str = edt.getText().toString();
				// Each newline-separated line becomes one drawn row of the text bitmap.
				str1 = str.split("\n");
				if (str != null && !str.equals("")) {
					paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setColor(str_color);
					paint.setTextSize(str_Size);
					int maxlength=0;
					for(int i=0;i<str1.length;i++){
						if (str1[i].length()>maxlength) {
							maxlength=str1[i].length();
						}
					}
					// Each character gets str_Size pixels plus a 5 px gap, with 10 px of margin in
					// total; for "ab\ncde" at size 30, w = 3*30+2*5+10 = 110 and h = 2*30+1*5+10 =
					// 75.
					int w = (maxlength * str_Size) + (maxlength - 1) * 5 + 10;
					int h = (str1.length * str_Size)+(str1.length-1)*5+10;
					Bitmap btp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(btp);
					for (int i = 0; i < str1.length; i++) {
						// Row i has its baseline at (i+1)*size+5, so at size 30 the rows sit at y
						// = 35 and 65 inside the 75 px high bitmap.
						canvas.drawText(str1[i], 5,(i+1)*str_Size+5, paint);
					}
					if (canvas_items != null) {
						// The lines and paint are passed along with the bitmap, so the item can be
						// redrawn later when the font changes.
						canvas_items.AddyumeItem(new SingleTouchView(
								CreatyumeDialogActivity.this, btp, 1, 0,
								false,str1,paint), 2);
					}
					// 隐藏软键盘
					 InputMethodManager imm = (InputMethodManager) getSystemService(
	                         Context.INPUT_METHOD_SERVICE);
	                 imm.hideSoftInputFromWindow(bt_creat.getWindowToken(), 0);
	                 // Clearing the field after a successful add means the next tap starts a new
	                 // item.
	                 edt.setText("");
				}else {
					Toast.makeText(CreatyumeDialogActivity.this, "文字不能为空", Toast.LENGTH_SHORT).show();
				}

			}
		});
		paint = new Paint();

		adapter = new CreatyumeDialogMenu2Adapter(this);
		menu2.setAdapter(adapter);

		canvas_items = new CreatyumeCanvasXControler(this);
		Matrix mmm = new Matrix();
		// The uniform scale is the smaller of the width and height ratios, so the whole picture
		// fits the box; for a 1080 px wide screen and a 540x540 source, the ratios are 2.0 and
		// 1.75, so the scale is 1.75.
		float w = (float) getResources().getDisplayMetrics().widthPixels
				/ bitmap.getWidth();
		float h = (float) (getResources().getDisplayMetrics().widthPixels * 7 / 8)
				/ bitmap.getHeight();
		if (w < h) {
			h = w;
		} else {
			w = h;
		}
		mmm.setScale(w, h);
		// The fitted picture is drawn at the top left, and any part of the box it does not cover
		// stays transparent.
		Bitmap dstbmp = Bitmap.createBitmap(
				getResources().getDisplayMetrics().widthPixels, getResources()
						.getDisplayMetrics().widthPixels * 7 / 8,
				Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(dstbmp);
		cv.drawBitmap(bitmap, mmm, new Paint());
		// The background item gets the fitted bitmap plus the matrix from the caller.
		canvas_items.backbottomitem.setBitmap(dstbmp);
		canvas_items.backbottomitem.setMatrix(matrix);
		container_canvas.addView(canvas_items);

		canvas_items.canvas.invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A tap that starts outside the focused EditText hides the keyboard, and when hiding
		// succeeds the event is consumed, so that tap reaches no other view.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				if (hideInputMethod(this.getApplication(), v)) {
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Gives false when no InputMethodManager is available; otherwise it gives the result of
	 * hideSoftInputFromWindow.
	 */
	public static Boolean hideInputMethod(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		return false;
	}

	/**
	 * Compares the touch coordinates with the EditText's location in the window, and only when
	 * that view has focus.
	 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getY() > top
					&& event.getY() < bottom) {
				// 点击EditText的事件，忽略它
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是 EditText 则忽略
		return false;
	}

	private Bitmap getCanvasImg() throws OutOfMemoryError {
		Bitmap getbitmap = Bitmap.createBitmap(
				getResources().getDisplayMetrics().widthPixels, getResources()
						.getDisplayMetrics().widthPixels * 7 / 8,
				Bitmap.Config.ARGB_8888);
		Canvas getcanvas = new Canvas(getbitmap);
		// The last two children of the controller are left out of the export.
		for (int i = 0; i < canvas_items.getChildCount() - 2; i++) {
			canvas_items.getChildAt(i).draw(getcanvas);
		}
		// The export undoes the uniform fit of onCreate, so the fitted area at the top left comes
		// back at the incoming bitmap's own size (srcWidth x srcHeight). For example, a 1080-wide screen gives
		// a 1080x945 canvas, and a 540x135 source was fitted at 2.0, so both scales are 0.5.
		fillbtmp = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(fillbtmp);
		Matrix m = new Matrix();
		float s = Math.max((float) srcWidth / getbitmap.getWidth(), (float) srcHeight
				/ getbitmap.getHeight());
		m.setScale(s, s);
		cv.drawBitmap(getbitmap, m, new Paint());
		return fillbtmp;
	}

	/**
	 * Must run before onCreate attaches listeners, because every listener uses these fields.
	 */
	private void InitViews() {
		title = (TitleView) findViewById(R.id.creatyumedia_title);
		edt = (EditText) findViewById(R.id.chatdia_edt_input);
		bt_creat = (Button) findViewById(R.id.chatdia_btn_submit);
		menu2 = (ListView) findViewById(R.id.creatyumedia_container_menu_2);
		container_canvas = (RelativeLayout) findViewById(R.id.creatyumedia_container_canvas);
	}

	@Override
	public void setItemToTop(int position, int menu1buttonnum) {
		List<PropsItem> tempprolist = canvas_items.canvas.propsitems_canvas;
		List<SingleTouchView> tempcontrollist = canvas_items.controllist;

		PropsItem tempporitem = tempprolist.get(position);
		SingleTouchView tempcontrolitem = tempcontrollist.get(position);

		tempprolist.remove(tempporitem);
		tempcontrollist.remove(tempcontrolitem);

		for (int i = 0; i < tempprolist.size(); i++) {
			if (i >= position) {
				tempprolist.get(i).position--;
				tempcontrollist.get(i).position--;
			}
		}

		tempporitem.setPosition(tempprolist.size());
		tempcontrolitem.setPosition(tempcontrollist.size());

		tempprolist.add(tempporitem);
		tempcontrollist.add(tempcontrolitem);

		// The control views are re-added in the new order, and the edit bar goes last so it stays
		// above every item.
		canvas_items.controllayer.removeAllViews();
		for (int i = 0; i < canvas_items.controllist.size(); i++) {
			canvas_items.controllayer.addView(canvas_items.controllist.get(i));
		}
		canvas_items.controllayer.addView(canvas_items.controllayer.editBar);
	}

	@Override
	public void hideMenus() {

	}

	@Override
	public void cancleOtherEditable(int position) {
		canvas_items.CancleOtherEditable(position);
	}

	@Override
	public void refreshCanvas(int position, Matrix m) {
		// The new matrix for the item at this position is stored, and then the canvas is redrawn.
		canvas_items.canvas.propsitems_canvas.get(position).matrix = m;
		canvas_items.canvas.invalidate();
	}

	@Override
	public void huabiDone(Bitmap bitmap) {
	}

	@Override
	public void moveEditBar(int l, int t, int w, int h, float cx, float cy) {
		canvas_items.controllayer.editBar.setVisibility(View.VISIBLE);
		editbar = canvas_items.controllayer.editBar;
		int mt = (int) (cy - editbar.getMeasuredHeight() - h / 2);
		int ml = (int) (cx - editbar.getMeasuredWidth() / 2);

		// When there is no room above, the bar goes below the item, unless that would pass the
		// parent's bottom, in which case it goes to the top. For cy=100, h=80 and a 60 px bar, mt
		// = 0, and 100+40+60 = 200 fits a 945 px parent, so mt = 140.
		if (mt <= 0) {
			if ((cy + h / 2 + editbar.getMeasuredHeight()) >= ((android.view.ViewGroup) editbar
					.getParent()).getMeasuredHeight()) {
				mt = 0;
			} else {
				mt = (int) cy + h / 2;
			}
		}

		if (ml <= 0) {
			ml = 0;
		}
		int mr = ml + editbar.getMeasuredWidth();
		int mb = mt + editbar.getMeasuredHeight();

		// Right and bottom overflow are clamped after the top fix, so the bar ends up fully inside
		// its parent whenever the parent is large enough.
		if (mr >= ((android.view.ViewGroup) editbar.getParent())
				.getMeasuredWidth()) {
			ml = ((android.view.ViewGroup) editbar.getParent())
					.getMeasuredWidth() - editbar.getMeasuredWidth();
		}
		if (mb >= ((android.view.ViewGroup) editbar.getParent())
				.getMeasuredHeight()) {
			mt = ((android.view.ViewGroup) editbar.getParent())
					.getMeasuredHeight() - editbar.getMeasuredHeight();
		}

		mr = ml + editbar.getMeasuredWidth();
		mb = mt + editbar.getMeasuredHeight();
		editbar.layout(ml, mt, mr, mb);
	}

	@Override
	public void edit(int editType) {
		switch (editType) {
		case 0:
			// 删除被选中的道具
			canvas_items.deleteItem();
			break;
		case 1:
			// 复制被选中的道具
			canvas_items.copyItem();
			break;
		case 2:
			// 左右镜像被选中的道具
			canvas_items.mirrorItem();
			break;
		case 3:
			// 此处道具不支持编辑，仅作提示
			Toast.makeText(this, "该道具不能编辑", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	@Override
	public void fontClick(int position, int color, int size, Typeface typeface) {
		// Only the newest item in canvaslist and controllist is restyled; with no items, the call
		// does nothing.
		if (canvas_items.canvaslist.size()!= 0) {
			Paint ppp = canvas_items.canvaslist.get(canvas_items.canvaslist.size() - 1)
					.getP();
			// position 0 sets the size, 1 the colour and 2 the typeface, and each branch then
			// redraws the text bitmap with the same layout as bt_creat.
			if (position == 0) {
				ppp.setTextSize(size);
				int maxlength=0;
				String[] sss = canvas_items.canvaslist.get(canvas_items.canvaslist.size() - 1)
						.getStrs();
				for(int i=0;i<sss.length;i++){
					if (sss[i].length()>maxlength) {
						maxlength=sss[i].length();
					}
				}
				// Branch 0 uses the requested size directly, while the other branches use the
				// paint's text size truncated to int.
				int w =  (maxlength * size)+(maxlength-1)*5+10;
				int h = (sss.length*size)+(sss.length-1)*5+10;
				Bitmap btp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(btp);
				for (int i = 0; i < sss.length; i++) {
					canvas.drawText(sss[i], 5,(i+1)*size+5, ppp);
				}
				// The new bitmap must go to both the canvas item and its touch control, or the
				// drawn text and its touch area would differ in size.
				canvas_items.canvaslist.get(canvas_items.canvaslist.size() - 1)
						.setBitmap(btp);
				canvas_items.controllist.get(canvas_items.controllist.size() - 1)
						.setmBitmap(btp);
				canvas_items.controllist.get(canvas_items.controllist.size() - 1)
						.refreshview();
				canvas_items.canvas.invalidate();
			}else if (position==1) {
				ppp.setColor(color);
				int maxlength=0;
				String[] sss = canvas_items.canvaslist.get(canvas_items.canvaslist.size() - 1)
						.getStrs();
				for(int i=0;i<sss.length;i++){
					if (sss[i].length()>maxlength) {
						maxlength=sss[i].length();
					}
				}
				int w =  (maxlength * (int)ppp.getTextSize())+(maxlength-1)*5+10;
				int h = (sss.length*(int)ppp.getTextSize())+(sss.length-1)*5+10;
				Bitmap btp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(btp);
				for (int i = 0; i < sss.length; i++) {
					canvas.drawText(sss[i], 5,(i+1)*(int)ppp.getTextSize()+5, ppp);
				}
				canvas_items.canvaslist.get(canvas_items.canvaslist.size() - 1)
						.setBitmap(btp);
				canvas_items.controllist.get(canvas_items.controllist.size() - 1)
						.setmBitmap(btp);
				canvas_items.controllist.get(canvas_items.controllist.size() - 1)
						.refreshview();
				canvas_items.canvas.invalidate();
			}else if (position==2) {
				ppp.setTypeface(typeface);
				int maxlength=0;
				String[] sss = canvas_items.canvaslist.get(canvas_items.canvaslist.size() - 1)
						.getStrs();
				for(int i=0;i<sss.length;i++){
					if (sss[i].length()>maxlength) {
						maxlength=sss[i].length();
					}
				}
				int w =  (maxlength * (int)ppp.getTextSize())+(maxlength-1)*5+10;
				int h = (sss.length*(int)ppp.getTextSize())+(sss.length-1)*5+10;
				Bitmap btp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(btp);
				for (int i = 0; i < sss.length; i++) {
					canvas.drawText(sss[i], 5,(i+1)*(int)ppp.getTextSize()+5, ppp);
				}
				canvas_items.canvaslist.get(canvas_items.canvaslist.size() - 1)
						.setBitmap(btp);
				canvas_items.controllist.get(canvas_items.controllist.size() - 1)
						.setmBitmap(btp);
				canvas_items.controllist.get(canvas_items.controllist.size() - 1)
						.refreshview();
				canvas_items.canvas.invalidate();
			}

		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
			// fillbtmp holds the last exported image, which has already been compressed into the
			// result bytes.
			if (fillbtmp != null) {
				fillbtmp.recycle();
				fillbtmp = null;
				System.gc();
			}
	}
}
