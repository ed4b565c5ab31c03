/*
 * Lets the user place picture items over an incoming background picture and returns the composed
 * image. onCreate decodes a bitmap and a nine-value matrix from the launching intent, fits the
 * bitmap onto a canvas as wide as the screen and 7/8 as tall, and fills the thumbnail menu from
 * the theme's cached picture lists. Tapping a thumbnail adds a movable item to the canvas
 * controller. The controller's callbacks, implemented here, reorder items, update their matrices
 * and place the edit bar. Confirming renders the canvas, scales it back toward the incoming
 * bitmap's size and returns it as PNG bytes under "bitmapresult".
 */
package jdyl.gdream.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import jdyl.gdream.adapters.CreatyumeMenu2Adapter;
import jdyl.gdream.database.TableCreateDream_PictureRelation;
import jdyl.gdream.model.CreateDream_Img;
import jdyl.gdream.tools.PictureTools;
import jdyl.gdream.views.CreatyumeCanvasXControler;
import jdyl.gdream.views.CreatyumeEditbar;
import jdyl.gdream.views.CreatyumeMenu2;
import jdyl.gdream.views.HuabiDraw;
import jdyl.gdream.views.PropsItem;
import jdyl.gdream.views.SingleTouchView;
import jdyl.gdream.views.TitleView;

public class CreatyumeCharacterActivity extends Activity implements
		CreatyumeMenu2Adapter.Menu_2_ImgClick, SingleTouchView.CanvasControler,
		CreatyumeEditbar.EditBar, HuabiDraw.HuabiDone {
	/**
	 * Size of the decoded incoming bitmap; getCanvasImg scales the export back to this size.
	 */
	private int srcWidth = 0, srcHeight = 0;
	private RelativeLayout container_canvas;
	private CreatyumeCanvasXControler canvas_items = null;
	private TitleView title;
	private FrameLayout menucontainer_2;
	private List<CreateDream_Img> menu_2_items;
	private CreatyumeMenu2 menu_2;
	private Bitmap bitmap;
	private String[] str2;
	private Matrix matrix;
	/**
	 * Nine values in the row-major order Matrix.setValues expects, parsed from the "m" extra.
	 */
	private float[] matrixvalue = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Never reassigned in this class, so every SingleTouchView created here receives -1.
	 */
	private int tepmbtnrealIndex = -1;
	/**
	 * Per-theme caches, each holding eleven sub-lists for menu buttons 1 to 11, so button n reads
	 * index n-1. A button with no pictures gets an empty list instead of being skipped, which
	 * keeps that index alignment.
	 */
	private List<List<CreateDream_Img>> list1 = new ArrayList<List<CreateDream_Img>>();
	private List<List<CreateDream_Img>> list2 = new ArrayList<List<CreateDream_Img>>();
	private List<List<CreateDream_Img>> list3 = new ArrayList<List<CreateDream_Img>>();
	private List<List<CreateDream_Img>> list4 = new ArrayList<List<CreateDream_Img>>();
	private CreatyumeEditbar editbar;
	/**
	 * Theme from the intent, -1 if absent; it selects which of list1 to list4 is loaded and read,
	 * and -1 matches none of them.
	 */
	private int tepmTheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creatyume_character);
		InitViews();
		Intent intent = getIntent();
		matrix = new Matrix();
		/* 主题类型 获取画布 */
		tepmTheme = intent.getIntExtra("theme", -1);
		// The "m" extra is flattened: "[a, b, c][d, e, f][g, h, i]" becomes "a, b, c,d, e, f,g, h,
		// i," and split drops the trailing empty piece. Float.parseFloat ignores the spaces left
		// around each piece, and only the first nine pieces are read.
		String temp = intent.getStringExtra("m");
		temp = temp.replace("[", "");
		temp = temp.replace("]", ",");
		str2 = temp.split(",");
		if (intent != null) {
			byte[] bis = intent.getByteArrayExtra("bitmap");
			bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
			srcWidth = bitmap.getWidth();
			srcHeight = bitmap.getHeight();
			for (int i = 0; i < matrixvalue.length; i++) {
				matrixvalue[i] = Float.parseFloat(str2[i]);
			}
			matrix.setValues(matrixvalue);
		}
		/** 标题栏返回事件 */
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
		/** 标题栏完成事件 */
		title.setOtherbuttonOnClickLiner(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Reusing the launching intent as the result keeps its other extras, such as
					// "theme" and "m", while the large input bytes are removed. If anything here
					// throws, the screen stays open and no result is set.
					Intent intent = getIntent();
					/** 生成位图 */
					Bitmap bmp = getCanvasImg();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] bitmapByte = baos.toByteArray();
					/** 位图传递给前一页面 */
					intent.removeExtra("bitmap");
					intent.putExtra("bitmapresult", bitmapByte);
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception e) {
				}
			}
		});
		menu_2_items = new ArrayList<CreateDream_Img>();
		/** 菜单栏最底部控件实例化 */
		menu_2 = new CreatyumeMenu2(this, menu_2_items);
		canvas_items = new CreatyumeCanvasXControler(this);
		/** 画布实例化放入根控件 */
		Matrix mmm = new Matrix();
		// Fits the bitmap into the canvas area: width to the screen width, height to 7/8 of it
		// with integer division, taking the smaller factor so the whole picture shows. Example: on
		// a 1080 px screen a 540x630 bitmap gives 2.0 by width and 945/630 = 1.5 by height, so it
		// is drawn at the top left as 810x945.
		float scale = getResources().getDisplayMetrics().widthPixels
				/ (float) bitmap.getWidth();

		float sy = (getResources().getDisplayMetrics().widthPixels * 7 / 8)
				/ (float) bitmap.getHeight();
		// 取两个方向中较小的缩放比
		if (!(scale < sy)) {
			scale = sy;
		}
		mmm.setScale(scale, scale);

		// Same size as the export bitmap built in getCanvasImg; the two must stay in step for the
		// reverse scale to line up.
		Bitmap dstbmp = Bitmap.createBitmap(
				getResources().getDisplayMetrics().widthPixels, getResources()
						.getDisplayMetrics().widthPixels * 7 / 8,
				Bitmap.Config.ARGB_8888);

		Canvas cv = new Canvas(dstbmp);

		cv.drawBitmap(bitmap, mmm, new Paint());

		// The fitted copy becomes the background item, and the intent's matrix is handed to that
		// item separately rather than applied to these pixels.
		canvas_items.backbottomitem.setBitmap(dstbmp);
		canvas_items.backbottomitem.setMatrix(matrix);
		container_canvas.addView(canvas_items);
		canvas_items.canvas.invalidate();
		/** 菜单放入容器 */
		menucontainer_2.addView(menu_2);
		// Theme lists must be loaded before getThumbItems reads them. Button 4 is shown here, and
		// menu_2_imgClick also looks up paths in button 4's list, so the two numbers must match.
		getMenuImgs(tepmTheme);
		getThumbItems(4);
	}

	private Bitmap getCanvasImg() {
		Bitmap getbitmap = Bitmap.createBitmap(getResources()
				.getDisplayMetrics().widthPixels, getResources()
				.getDisplayMetrics().widthPixels * 7 / 8, Bitmap.Config.ARGB_8888);

		Canvas getcanvas = new Canvas(getbitmap);

		// Children are drawn in child order onto the export canvas, leaving out the last two.
		for (int i = 0; i < canvas_items.getChildCount() - 2; i++) {

			canvas_items.getChildAt(i).draw(getcanvas);

		}

		// Undo the uniform fit of onCreate: the fitted area at the top left comes back at the
		// incoming bitmap's size, one scale for both axes. For example, 540x630 on 1080x945 was
		// fitted at 1.5, so both scales are the larger of 0.5 and about 0.667.
		Bitmap fillbtmp = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(fillbtmp);
		Matrix m = new Matrix();
		float scalex = srcWidth / (float) getbitmap.getWidth();
		float scaley = srcHeight / (float) getbitmap.getHeight();

		m.setScale(Math.max(scalex, scaley), Math.max(scalex, scaley));

		cv.drawBitmap(getbitmap, m, new Paint());
		return fillbtmp;

	}

	/** UI实例化 */
	private void InitViews() {
		title = (TitleView) findViewById(R.id.creatyumecha_title);
		menucontainer_2 = (FrameLayout) findViewById(R.id.creatyumecha_container_menu_2);
		container_canvas = (RelativeLayout) findViewById(R.id.creatyumecha_container_canvas);
	}

	/** 获得主题数据 */
	private void getMenuImgs(int type) {
		// Each theme's lists are queried only while that cache is empty, so later calls reuse
		// them. For each button 1 to 11 the table is queried with the theme and button as strings,
		// and queried a second time when the first result is non-empty.
		switch (type) {
		case 1:
			if (list1.size() == 0) {
				for (int i = 1; i < 12; i++) {
					if (TableCreateDream_PictureRelation.getPictureSecond("1",
							i + "", getApplicationContext()).size() == 0) {
						list1.add(new ArrayList<CreateDream_Img>());
					} else {
						list1.add(TableCreateDream_PictureRelation
								.getPictureSecond("1", i + "",
										getApplicationContext()));
					}
				}
			}
			break;
		case 2:
			if (list2.size() == 0) {
				for (int i = 1; i < 12; i++) {
					if (TableCreateDream_PictureRelation.getPictureSecond("2",
							i + "", getApplicationContext()).size() == 0) {
						list2.add(new ArrayList<CreateDream_Img>());
					} else {
						list2.add(TableCreateDream_PictureRelation
								.getPictureSecond("2", i + "",
										getApplicationContext()));
					}
				}
			}
			break;
		case 3:
			if (list3.size() == 0) {
				for (int i = 1; i < 12; i++) {
					if (TableCreateDream_PictureRelation.getPictureSecond("3",
							i + "", getApplicationContext()).size() == 0) {
						list3.add(new ArrayList<CreateDream_Img>());
					} else {
						list3.add(TableCreateDream_PictureRelation
								.getPictureSecond("3", i + "",
										getApplicationContext()));
					}
				}
			}
			break;
		case 4:
			if (list4.size() == 0) {
				for (int i = 1; i < 12; i++) {
					if (TableCreateDream_PictureRelation.getPictureSecond("4",
							i + "", getApplicationContext()).size() == 0) {
						list4.add(new ArrayList<CreateDream_Img>());
					} else {
						list4.add(TableCreateDream_PictureRelation
								.getPictureSecond("4", i + "",
										getApplicationContext()));
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/** 第几个button的缩略图素材 根据主题填充到适配器 */
	private void getThumbItems(int btnindex) {
		// Button 12 has no sub-list, since only indices 0 to 10 exist. It only switches the
		// adapter flag to 1 and leaves the menu empty after the clear. Other buttons reset the
		// flag to 0 and copy their list for the current theme; an unknown theme leaves the menu
		// empty.
		menu_2_items.clear();
		// 判断是不是第十二个btn.
		if (btnindex != 12) {
			menu_2.adapter.setBtnflag(0);
			((CreatyumeMenu2Adapter) menu_2.getAdapter()).notifyDataSetChanged();
			switch (tepmTheme) {
			case 1:
				menu_2_items.addAll(list1.get(btnindex - 1));
				break;
			case 2:
				menu_2_items.addAll(list2.get(btnindex - 1));
				break;
			case 3:
				menu_2_items.addAll(list3.get(btnindex - 1));
				break;
			case 4:
				menu_2_items.addAll(list4.get(btnindex - 1));
				break;
			default:
				break;
			}
			((CreatyumeMenu2Adapter) menu_2.getAdapter()).notifyDataSetChanged();
			menu_2.setSelection(0);
		} else if (btnindex == 12) {
			((CreatyumeMenu2Adapter) menu_2.getAdapter()).setBtnflag(1);
			((CreatyumeMenu2Adapter) menu_2.getAdapter()).notifyDataSetChanged();
		}
	}

	/** 编辑栏点击响应函数 */
	@Override
	public void edit(int editType) {
		// Codes 0 to 2 act on the canvas controller's items, code 3 only shows a short toast, and
		// any other code is ignored.
		switch (editType) {
		case 0:
			canvas_items.deleteItem();
			break;
		case 1:
			canvas_items.copyItem();
			break;
		case 2:
			canvas_items.mirrorItem();
			break;
		case 3:
			Toast.makeText(this, "该道具不能编辑", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void setItemToTop(int position, int menu1buttonnum) {
		// Moves the item at position to the end of both lists so it is drawn last and sits on top;
		// the two lists must be the same length and aligned by index. Example with items 0 to 3,
		// moving 1: after removal, former items 2 and 3 sit at indices 1 and 2 and their positions
		// drop to match, and the moved item takes position 3.
		List<PropsItem> tempprolist = canvas_items.canvas.propsitems_canvas;
		List<SingleTouchView> tempcontrollist = canvas_items.controllist;
		PropsItem tempporitem = tempprolist.get(position);
		SingleTouchView tempcontrolitem = tempcontrollist.get(position);

		tempprolist.remove(tempporitem);
		tempcontrollist.remove(tempcontrolitem);

		for (int i = 0; i < tempprolist.size(); i++) {
			if (i >= position) {
				tempprolist.get(i).position -= 1;
				tempcontrollist.get(i).position -= 1;
			}
		}

		tempporitem.setPosition(tempprolist.size());
		tempcontrolitem.setPosition(tempcontrollist.size());

		tempprolist.add(tempporitem);
		tempcontrollist.add(tempcontrolitem);

		// Control views are re-added in the new list order so touch stacking matches drawing
		// order, and the edit bar is added last so it stays above them.
		canvas_items.controllayer.removeAllViews();

		for (int i = 0; i < canvas_items.controllist.size(); i++) {
			canvas_items.controllayer.addView(canvas_items.controllist.get(i));
		}
		canvas_items.controllayer.addView(canvas_items.controllayer.editBar);
	}

	@Override
	public void refreshCanvas(int position, Matrix m) {
		// Replaces the item's matrix instead of combining with it, then redraws.
		canvas_items.canvas.propsitems_canvas.get(position).matrix = m;
		canvas_items.canvas.invalidate();
	}

	@Override
	public void cancleOtherEditable(int position) {
		canvas_items.CancleOtherEditable(position);
	}

	/** 图片拖动或者缩放过程中的响应方法此处为空 */
	@Override
	public void hideMenus() {
	}

	@Override
	public void moveEditBar(int l, int t, int w, int h, float cx, float cy) {
		canvas_items.controllayer.editBar.setVisibility(View.VISIBLE);
		editbar = canvas_items.controllayer.editBar;
		// Starts with the bar centred above the item: top = cy - bar height - h/2, left = cx - bar
		// width/2.
		int mt = (int) (cy - editbar.getMeasuredHeight() - (h / 2));
		int ml = (int) (cx - editbar.getMeasuredWidth() / 2);
		/** 将导控件移动至图片上方 如果编辑栏会超出屏幕则放在下方 */
		if (mt <= 0) {
			// Example: cy 80, h 100 and a bar 60 tall give top -30, so the bar moves below to 130
			// when the parent is taller than 190.
			float ff = cy + h / 2;
			if (ff + editbar.getMeasuredHeight() >= ((ViewGroup) editbar
					.getParent()).getMeasuredHeight()) {
				mt = 0;
			} else {
				mt = (int) cy + h / 2;
			}
		}
		/** 将编辑栏限制在父控件范围内 */
		if (ml <= 0) {
			ml = 0;
		}
		// These checks use the placement chosen above, and the bottom check can still pull the bar
		// back up over the item.
		int mr = ml + editbar.getMeasuredWidth();
		int mb = mt + editbar.getMeasuredHeight();
		if (mr >= ((ViewGroup) editbar.getParent()).getMeasuredWidth()) {
			ml = ((ViewGroup) editbar.getParent()).getMeasuredWidth()
					- editbar.getMeasuredWidth();
		}
		if (mb >= ((ViewGroup) editbar.getParent()).getMeasuredHeight()) {
			mt = ((ViewGroup) editbar.getParent()).getMeasuredHeight()
					- editbar.getMeasuredHeight();
		}
		mr = ml + editbar.getMeasuredWidth();
		mb = mt + editbar.getMeasuredHeight();
		editbar.layout(ml, mt, mr, mb);
	}

	@Override
	public void menu_2_imgClick(int hang, int lie) {
		try {
			// Thumbnails are flattened at five per row, so row 2, column 3 becomes 13. getImgItems
			// subtracts one, so this index is treated as one-based. Any exception, such as an
			// index outside the list, is swallowed and nothing is added.
			lie = hang * 5 + lie;
			Bitmap btmp;
			try {
				// 根据主题 第几个button和第几个item获得图片的路径
				btmp = BitmapFactory.decodeFile(getImgItems(4, lie));
			} catch (OutOfMemoryError e) {
				// If decoding runs out of memory, the load_failed drawable is used instead.
				btmp = PictureTools.getInstance().drawable2Bitmap(
						getResources().getDrawable(R.drawable.load_failed));
			}

			if (canvas_items != null) {
				canvas_items.AddyumeItem(new SingleTouchView(
						CreatyumeCharacterActivity.this, btmp, 1,
						tepmbtnrealIndex, true), 2);
			}

		} catch (Exception e) {

		}
	}

	/** 根据 主题类型 和 点中的button 获得素材的图片路径 */
	private String getImgItems(int btnindex, int pos) {
		// Stays null when the theme is not 1 to 4.
		String img_Path = null;
		switch (tepmTheme) {
		case 1:
			img_Path = list1.get(btnindex - 1).get(pos - 1).getImg_Path();
			break;
		case 2:
			img_Path = list2.get(btnindex - 1).get(pos - 1).getImg_Path();
			break;
		case 3:
			img_Path = list3.get(btnindex - 1).get(pos - 1).getImg_Path();
			break;
		case 4:
			img_Path = list4.get(btnindex - 1).get(pos - 1).getImg_Path();
			break;
		default:
			break;
		}

		return img_Path;

	}

	@Override
	public void huabiDone(Bitmap bitmap) {

	}
}
