/*
 * Builds one thumbnail cell from a layout; the constructor flag makes it either an add button or a
 * picture thumbnail. Image clicks, long clicks and delete-mark clicks go to the context, which
 * must implement Menu_3_ImgClick, and carry the position field as argument. The owning menu sets
 * that position and switches the selection stroke and delete mark on and off.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jdyl.gdream.activities.R;
import jdyl.gdream.tools.PictureTools;

public class CreatyumeMenu3Item extends RelativeLayout {
	private boolean isAddButton=false;
	private Bitmap imgsmall;//缩略图
	private Menu_3_ImgClick imgevent;
	private ImageView shadow,stroke,img,mark_left,mark_right,mark_del;
	/**
	 * Stays -1 until the owner assigns it through setPosition or by writing the field directly.
	 */
	public int position=-1;
	public CreatyumeMenu3Item(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CreatyumeMenu3Item(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public CreatyumeMenu3Item(Context context,boolean isaddbutton,Bitmap bitmap) {
		super(context);
		isAddButton=isaddbutton;
		imgevent=(Menu_3_ImgClick) context;
		// Inflated with no parent, then added at the end of the constructor at the fixed thumbnail
		// width and height dimensions.
		View v=inflate(context, R.layout.view_creatyume_menu_3_item, null);
		shadow=(ImageView) v.findViewById(R.id.creatyume_menu_3_yingying);
		stroke=(ImageView) v.findViewById(R.id.creatyume_menu_3_stroke);
		img=(ImageView) v.findViewById(R.id.creatyume_menu_3_img);
		mark_del=(ImageView) v.findViewById(R.id.creatyume_menu_3_mark_del);
		mark_left=(ImageView) v.findViewById(R.id.creatyume_menu_3_mark_left);
		mark_right=(ImageView) v.findViewById(R.id.creatyume_menu_3_mark_right);
		img.setClickable(true);
		stroke.setVisibility(View.GONE);
		mark_del.setClickable(true);
		mark_left.setClickable(true);
		mark_right.setClickable(true);
		// All three marks start hidden, and ShowBtns only ever shows the delete mark again.
		mark_del.setVisibility(View.GONE);
		mark_left.setVisibility(View.GONE);
		mark_right.setVisibility(View.GONE);
		OtherBtnsClickListener listener=new OtherBtnsClickListener();
		mark_del.setOnClickListener(listener);
		mark_left.setOnClickListener(listener);
		mark_right.setOnClickListener(listener);
		// The add button shows a fixed drawable with no shadow and no long-click handler. A
		// thumbnail shows the scaled picture and reports its position on both click and long
		// click.
		if(isAddButton){
			img.setBackgroundDrawable(getResources().getDrawable(R.drawable.creatyume_menu_3_add));
			shadow.setVisibility(View.GONE);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					imgevent.menu_3_imgclick_add();
				}
			});
			
		}else{
			imgsmall=getSmallBitmap(bitmap);
			img.setImageBitmap(imgsmall);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					imgevent.menu_3_imgclick_nor(position);
				}
			});
			img.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					imgevent.menu_3_img_longclick(position);
					// Returning true consumes the long press, so no ordinary click follows it.
					return true;
				}
			});
		}
		addView(v,new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.creatyume_menu_3_thumbnails_width),(int)getResources().getDimension(R.dimen.creatyume_menu_3_thumbnails_height)));
	}
	private Bitmap getSmallBitmap(Bitmap bmp){
		// Scales the bitmap to the width and height set on the image view in the inflated layout,
		// then rounds its corners by the corner dimension.
		return PictureTools.getInstance().getRoundedCornerBitmap(PictureTools.getInstance()
				.zoomBitmap(bmp,
						img.getLayoutParams().width,
						img.getLayoutParams().height),getResources().getDimension(R.dimen.corner));
	}
	public void RefreshImg(Bitmap bitmp){
		imgsmall=getSmallBitmap(bitmp);
		img.setImageBitmap(imgsmall);
		img.invalidate();
	}
	class OtherBtnsClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Only the delete mark's id is handled; clicks on the left and right marks reach the
			// default case and do nothing.
			switch (arg0.getId()) {
			case R.id.creatyume_menu_3_mark_del:
				imgevent.deleteMenu_3_item(position);
				break;

			default:
				break;
			}
		}
	}
	public void ShowStroke(){
		stroke.setVisibility(View.VISIBLE);
	}
	public void HideStroke(){
		// INVISIBLE keeps the stroke's layout space, unlike the GONE state set in the constructor.
		stroke.setVisibility(View.INVISIBLE);
	}
	public interface Menu_3_ImgClick{
		/**
		 * 创建新的itemadd
		 */
		public void menu_3_imgclick_add();
		/**
		 * 一般的item，被点击事件
		 */
		public void menu_3_imgclick_nor(int position);
		public void menu_3_img_longclick(int position);
		public void deleteMenu_3_item(int position);
		public void putMenu_3_itemLeft(int position);
		public void putMenu_3_itemRight(int position);
	}
	public void setPosition(int position){
		this.position=position;
	}
	public int getPosition(){
		return position;
	}
	public void ShowBtns(){
		// isShown is true only when the mark and all its ancestors are visible.
		if(!mark_del.isShown()){
			mark_del.setVisibility(View.VISIBLE);
		}
	}
	public void HideBtns(){
		if(mark_del.isShown()){
			mark_del.setVisibility(View.GONE);
		}
	}
	public Bitmap getSmallBitmap(){
		return imgsmall;
	}
}
