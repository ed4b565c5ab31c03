/*
 * Shows a horizontally scrolling strip of thumbnail items. The item list belongs to the caller:
 * methods take items from it by index and add them to or remove them from the inner row, and never
 * change the list itself. currentItem holds the selected index. ItemClick marks that item with a
 * stroke, and ItemLongClick shows the delete mark of one item. After the caller changes the list,
 * RefreshItemPosition renumbers the items so their clicks report the right index.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

import jdyl.gdream.activities.R;

public class CreatyumeMenu3 extends HorizontalScrollView {
	private LinearLayout menu_3;
	private List<CreatyumeMenu3Item> items;
	private boolean indiapa=false;//其实毫无意义
	private int currentItem=0;//当前选中的item,默认是第一个
	private CreatyumeMenu3Item.Menu_3_ImgClick imgevent;
	public CreatyumeMenu3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CreatyumeMenu3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public CreatyumeMenu3(Context context,List<CreatyumeMenu3Item> item) {
		super(context);
		// The context must implement Menu_3_ImgClick, otherwise this cast throws
		// ClassCastException.
		imgevent=(CreatyumeMenu3Item.Menu_3_ImgClick) context;
		setHorizontalScrollBarEnabled(false);//无滚动条
		//顶层布局参数
		android.widget.FrameLayout.LayoutParams mattp=new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(mattp);
		setBackgroundColor(getResources().getColor(R.color.creatyume_menu_3_bg));//背景为半透明
		//中层布局：向下填充父布局
		menu_3=new LinearLayout(context);
		menu_3.setOrientation(LinearLayout.HORIZONTAL);
		menu_3.setGravity(Gravity.RIGHT);
		LayoutParams ftttp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(menu_3,ftttp);
		items=item;
	}
	/**
	 * 加入当前选中的item，并选中它
	 */
	public void addNewItem(){
		// Callers first set currentItem to the new item's list index. The item's own position is
		// the child index it goes in at, so it must not exceed the row's child count. For example,
		// with three children, setCurrentPosition(3) and then this call appends items[3] as child
		// 3 and selects it.
		CreatyumeMenu3Item newitem=items.get(currentItem);
		newitem.setVisibility(View.INVISIBLE);
		menu_3.addView(newitem,newitem.getPosition());
		Animation mShowAction = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_in);
		newitem.startAnimation(mShowAction);
		newitem.setVisibility(View.VISIBLE);
		currentItem=newitem.getPosition();
		ItemClick(currentItem);
	}
	/**
	 * 删除item
	 */
	public void DeleteItem(int position){
		Log.e("DeleteItem", items.size()+"");
		Log.e("DeleteItem", menu_3.getChildCount()+"");
		CreatyumeMenu3Item olditem=items.get(position);
		Animation mHideAction = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_out);
		olditem.startAnimation(mHideAction);
		olditem.setVisibility(View.GONE);
		// Only the child at this index leaves the row; the list entry stays for the caller to
		// handle.
		menu_3.removeViewAt(position);
		Log.e("DeleteItem", items.size()+"");
		Log.e("DeleteItem", menu_3.getChildCount()+"");
	}
	/**
	 * 在此之前先删除
	 */
	public void ChangeItem(int position){
		menu_3.invalidate();
		DeleteItem(position);
		// Index 0 only loses its child. For a larger index, items[position] goes in one slot to
		// the left: position 2 removes child 2 and inserts items[2] as child 1.
		if(position>0){
			Animation mShowAction = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_in);
			CreatyumeMenu3Item r=items.get(position);
			r.setVisibility(View.INVISIBLE);//变透明
			menu_3.addView(r, position-1);//一直是向左前进
			r.startAnimation(mShowAction);
			r.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 加入buttonadd
	 */
	public void addAddItem(){
		CreatyumeMenu3Item additem=items.get(currentItem);
		// Inserts without animation and leaves the selection unchanged.
		menu_3.addView(additem, currentItem);
	}
	public void ItemClick(int position){
		//先让所有的item都隐藏动画，与除此之外的item的其他动画等其他button隐藏
		HideOtherBtns();
		// Every stroke is cleared before the chosen one is shown, so at most one item looks
		// selected.
		for(int i=0;i<items.size();i++){
			items.get(i).HideStroke();
		}
		items.get(position).ShowStroke();
	}
	public void ItemLongClick(int position){
		// Hiding all marks first keeps at most one delete mark visible.
		HideOtherBtns();
		items.get(position).ShowBtns();
	}
	
	/**
	 * 获取当前被选中的itempos
	 */
	public int getCurrentPosition(){
		return currentItem;
	}
	/**
	 * 设置item 当前选定项
	 */
	public void setCurrentPosition(int position){
		currentItem=position;
	}
	
	public void RefreshCurrentItemSmallImg(Bitmap bitmap){
		items.get(currentItem).RefreshImg(bitmap);
	}
	/**
	 * 隐藏所有的btns
	 */
	public void HideOtherBtns(){
		for(int i=0;i<items.size();i++){
			items.get(i).HideBtns();
		}
	}
	/**
	 * 在删除后刷新下posititon
	 */
	public void RefreshItemPosition(){
		for(int i=0;i<items.size();i++){
			// Item clicks report this field, so it must match the list index after any removal.
			items.get(i).position=i;
		}
	}
}
