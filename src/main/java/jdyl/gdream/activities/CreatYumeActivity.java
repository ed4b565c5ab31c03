/*
 * Runs a page editor in which the user builds up to eight picture pages. Choosing a theme loads
 * that theme's image lists from the picture table and creates a canvas page with a thumbnail in
 * the bottom strip (menu 3). Taps in the image grid (menu 2) decode the file, pad it to an 8:7
 * frame and add it as a touch view on the current page. canvas_items and menu_3_items share the
 * index currentMenu_3Item, and tepmTheme picks which of list1 to list4 the menus read. Preview
 * renders every page into data.previewList, while editing a character or dialog item round-trips
 * its bitmap as PNG bytes through another activity.
 */
package jdyl.gdream.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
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
import jdyl.gdream.transport.data;
import jdyl.gdream.views.ConfirmDialog;
import jdyl.gdream.views.CreatyumeCanvasXControler;
import jdyl.gdream.views.CreatyumeEditbar;
import jdyl.gdream.views.CreatyumeHuabiItem;
import jdyl.gdream.views.CreatyumeMenu1;
import jdyl.gdream.views.CreatyumeMenu2;
import jdyl.gdream.views.CreatyumeMenu3;
import jdyl.gdream.views.CreatyumeMenu3Item;
import jdyl.gdream.views.HuabiDraw;
import jdyl.gdream.views.PromptDialog;
import jdyl.gdream.views.PropsItem;
import jdyl.gdream.views.SingleTouchView;
import jdyl.gdream.views.TitleView;

public class CreatYumeActivity extends Activity implements CreatyumeMenu1.Menu_1_ImgClick,CreatyumeMenu2Adapter.Menu_2_ImgClick,CreatyumeMenu3Item.Menu_3_ImgClick,SingleTouchView.CanvasControler,CreatyumeEditbar.EditBar,CreatyumeHuabiItem.HuabiClick,HuabiDraw.HuabiDone{
	private TitleView title;
	/**
	 * The three menu containers and the canvas container start invisible (see InitViews) and only
	 * appear once a theme is chosen.
	 */
	private FrameLayout menucontainer_1;//存放menu_1的framelayout
	private FrameLayout menucontainer_2;//存放menu_2的framelayout
	private FrameLayout menucontainer_3;//存放menu_3的framelayout
	private RelativeLayout container_canvas;//存放canvas_item的relativelayout
	private Button btn_shinei;
	private Button btn_jiedao;
	private Button btn_fengjing;
	private Button btn_xukong;
	private RelativeLayout theme_container;
	private CreatyumeMenu1 menu_1;//menu_1 类
	private CreatyumeMenu2 menu_2;//menu_2 类
	/**
	 * Backing list of the menu_2 adapter; getThumbItems clears and refills it in place, so the
	 * adapter keeps the same list object.
	 */
	private List<CreateDream_Img> menu_2_items;//menu2里的数据集合
	private CreatyumeMenu3 menu_3;//menu_3 类
	/**
	 * Index shared by canvas_items and menu_3_items; both lists keep page i at index i because the
	 * add item always sits after the last page.
	 */
	private int currentMenu_3Item=-1;//当前menu3里的item id;
	/**
	 * Theme 1 to 4 picks list1 to list4 in getThumbItems and getImgItems; -1 means no theme chosen
	 * yet.
	 */
	private int tepmTheme=-1;//当前的theme
	/**
	 * Menu-1 button number (1 to 11 for image sets, 12 for the brush) that getImgItems uses as a
	 * 1-based sublist index.
	 */
	private int tepmbtnIndex=-1;//二级菜单的当前btnindex
	/**
	 * Decides which layer menu_2_imgClick adds an image to, and which flag it passes to
	 * SingleTouchView.
	 */
	private int tepmbtnrealIndex=-1;//点击item时用到的jiaodian
	/**
	 * Read by edit type 3 to choose the character or dialog editor; setItemToTop also overwrites
	 * it with the button number of the item moved to the top.
	 */
	private int tepmbtnrealIndexForErjiyemian=-1;//点击item时用到的jiaodian
	private List<CreatyumeMenu3Item> menu_3_items=null;//menu3个item
	private List<CreatyumeCanvasXControler> canvas_items=null;//canvas的集合
	/**
	 * Each of list1 to list4 holds 11 sublists, one per menu-1 button 1 to 11, filled once by
	 * getMenuImgs.
	 */
	private List<List<CreateDream_Img>> list1 = new ArrayList<List<CreateDream_Img>>();
	private List<List<CreateDream_Img>> list2 = new ArrayList<List<CreateDream_Img>>();
	private List<List<CreateDream_Img>> list3 = new ArrayList<List<CreateDream_Img>>();
	private List<List<CreateDream_Img>> list4 = new ArrayList<List<CreateDream_Img>>();
	private CreatyumeEditbar editbar;
//------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_yume);
		InitViews();
		ThemeClickListener listener=new ThemeClickListener();
		btn_shinei.setOnClickListener(listener);
		btn_jiedao.setOnClickListener(listener);
		btn_fengjing.setOnClickListener(listener);
		btn_xukong.setOnClickListener(listener);
		theme_container.setOnClickListener(listener);
		
		title.setBackbuttonOnClickLiner(new OnClickListener() { 
			
			@Override
			public void onClick(View v) {

				hideMent_3();
				hideControlLayerItems();
				final ConfirmDialog dia=new ConfirmDialog(CreatYumeActivity.this, R.style.confirmdiaolg_bg);
				dia.setTexts("确定要退出吗？", "确定", "取消");
				dia.setListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if( dia.isShowing()){
							dia.dismiss();
						}
						CreatYumeActivity.this.finish();
					}
				});
				dia.show();
			}
		});
		title.setTitleTextOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(title.titletext.isChecked()){
					hideControlLayerItems();
					hideMent_3();
				}else{
					hideControlLayerItems();
					showMent_3();
				}
				
			}
		});
		title.titletext.setChecked(true);
		title.setOtherButtonShow(true);
		title.setOtherButtonText("预览");
		title.setOtherbuttonOnClickLiner(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					hideControlLayerItems();
					hideMent_3();
					data.previewList.clear();//预览用的集合
					if(canvas_items.size()==0){
						showTheme();
					}else{
						
						for(int i=0;i<canvas_items.size();i++){
							Bitmap bitmap=Bitmap.createBitmap(canvas_items.get(i).canvas.getMeasuredWidth(), canvas_items.get(i).canvas.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
							Canvas canvas=new Canvas(bitmap);
							canvas_items.get(i).draw(canvas);
							for(int j=0;j<canvas_items.get(i).getChildCount()-2;j++){
								canvas_items.get(i).getChildAt(j).draw(canvas);
							}
							data.previewList.add(bitmap);
						}
						Intent intent=new Intent();
						intent.setClass(CreatYumeActivity.this, PreviewActivity.class);
						startActivity(intent);
					}
				}catch(Exception e){
					
				}
				
			}
		});
		// The lists must exist before the menus are built, because CreatyumeMenu2 and
		// CreatyumeMenu3 receive these same list objects.
		menu_2_items=new ArrayList<CreateDream_Img>();
		canvas_items=new ArrayList<CreatyumeCanvasXControler>();
		menu_3_items=new ArrayList<CreatyumeMenu3Item>();
		menu_1=new CreatyumeMenu1(this);
		menu_2=new CreatyumeMenu2(this,menu_2_items);
		menu_3=new CreatyumeMenu3(this, menu_3_items);
		//添加add item
		CreatyumeMenu3Item additem=new CreatyumeMenu3Item(this, true, null);
		menu_3_items.add(additem);
		menu_3.RefreshItemPosition();
		menu_3.addAddItem();
		currentMenu_3Item=0;
		menu_3.setCurrentPosition(currentMenu_3Item);
		//添加menu3
		if(menucontainer_3.getChildCount()==0){
			menucontainer_3.addView(menu_3);
		}
	}
	private void InitViews(){
		title=(TitleView) findViewById(R.id.creatyume_title);
		theme_container=(RelativeLayout) findViewById(R.id.creatyume_container_theme);
		btn_shinei=(Button) findViewById(R.id.creatyume_theme_btn_shinei);
		btn_jiedao=(Button) findViewById(R.id.creatyume_theme_btn_jiedao);
		btn_fengjing=(Button) findViewById(R.id.creatyume_theme_btn_fengjing);
		btn_xukong=(Button) findViewById(R.id.creatyume_theme_btn_xukong);
		
		menucontainer_1=(FrameLayout) findViewById(R.id.creatyume_container_menu_1);
		menucontainer_1.setVisibility(View.INVISIBLE);
		menucontainer_2=(FrameLayout) findViewById(R.id.creatyume_container_menu_2);
		menucontainer_2.setVisibility(View.INVISIBLE);
		menucontainer_3=(FrameLayout) findViewById(R.id.creatyume_container_menu_3);
		menucontainer_3.setBackgroundColor(getResources().getColor(R.color.empty));
		menucontainer_3.setVisibility(View.INVISIBLE);
		container_canvas=(RelativeLayout) findViewById(R.id.creatyume_container_canvas);
		container_canvas.setVisibility(View.INVISIBLE);
	}
	private void setViewsVisible(){
		menucontainer_1.setVisibility(View.VISIBLE);
		menucontainer_2.setVisibility(View.VISIBLE);
		menucontainer_3.setVisibility(View.VISIBLE);
		container_canvas.setVisibility(View.VISIBLE);
	}
	/**
	 * Attaches menu 1 only once a theme is set, then resets its scroll so a new theme starts at
	 * the first button.
	 */
	private void creatMenu_1(){
		if(tepmTheme!=-1){
			menucontainer_1.removeAllViews();
			menucontainer_1.addView(menu_1);
			menu_1.setThemeType(tepmTheme);
		}
		//移动到初始位置
		menu_1.scrollTo(0, 0);
	}
//二级菜单内容加载
	private void creatMenu_2(int btnIndex){
		//添加menu2到framelayout
		if(menucontainer_2.getChildCount()==0){
			menucontainer_2.addView(menu_2);
		}
		getThumbItems(btnIndex);
		
	}
	/**
	 * Inserts the page thumbnail at currentMenu_3Item, which creatCanvas has just set to the new
	 * page's index; for the first page the item goes to 0 and the add item moves to 1.
	 */
	private void creatMenu_3(Bitmap bitmap){
		CreatyumeMenu3Item newitem=new CreatyumeMenu3Item(this, false, bitmap);
		menu_3_items.add(currentMenu_3Item, newitem);
		menu_3.RefreshItemPosition();
		menu_3.addNewItem();
	}
	/**
	 * The canvas container holds one page at a time, so it is emptied before the new page is added
	 * and the new page becomes current.
	 */
	private void creatCanvas(){
		CreatyumeCanvasXControler newcanvas=new CreatyumeCanvasXControler(this);
		canvas_items.add(newcanvas);
		container_canvas.removeAllViews();
		container_canvas.addView(canvas_items.get(canvas_items.size()-1));
		currentMenu_3Item=canvas_items.size()-1;
		menu_3.setCurrentPosition(currentMenu_3Item);
	}
	/**
	 * Renders the current page at the container's size, drawing the controller and then each child
	 * except the last two, which leaves the editor overlays out of the thumbnail.
	 */
	private Bitmap getCanvasImg(){
		Bitmap bitmap=Bitmap.createBitmap(container_canvas.getWidth(), container_canvas.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bitmap);
		canvas_items.get(currentMenu_3Item).draw(canvas);
		for(int i=0;i<canvas_items.get(currentMenu_3Item).getChildCount()-2;i++){//遍历添加除编辑框和笔刷的layer
			canvas_items.get(currentMenu_3Item).getChildAt(i).draw(canvas);
		}
		return bitmap;
	}
	/**
	 * Shows the page at currentMenu_3Item; callers must set the index first.
	 */
	private void SwitchCanvas(){
		container_canvas.removeAllViews();
		container_canvas.addView(canvas_items.get(currentMenu_3Item));
		
	}
//---------------------------------------------------------------------
	class ThemeClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			try{
			switch (v.getId()) {
			// Each theme button runs the same sequence: reveal the views, load the theme lists,
			// make a page, add its thumbnail, then show the menus. The thumbnail needs the page to
			// exist, so creatCanvas must come before creatMenu_3.
			case R.id.creatyume_theme_btn_shinei:
				setViewsVisible();
				tepmTheme=1;
				getMenuImgs(tepmTheme);
				creatCanvas();
				creatMenu_3(getCanvasImg());
				showMent_3();
				creatMenu_1();
				hideTheme();
				break;
			case R.id.creatyume_theme_btn_jiedao:
				setViewsVisible();
				tepmTheme=2;
				getMenuImgs(tepmTheme);
				creatCanvas();
				creatMenu_3(getCanvasImg());
				showMent_3();
				creatMenu_1();
				hideTheme();
				break;
			case R.id.creatyume_theme_btn_fengjing:
				setViewsVisible();
				tepmTheme=3;
				getMenuImgs(tepmTheme);
				creatCanvas();
				creatMenu_3(getCanvasImg());
				showMent_3();
				creatMenu_1();
				hideTheme();
				break;
			case R.id.creatyume_theme_btn_xukong:
				setViewsVisible();
				tepmTheme=4;
				getMenuImgs(tepmTheme);
				creatCanvas();
				creatMenu_3(getCanvasImg());
				showMent_3();
				creatMenu_1();
				hideTheme();
				break;
			// Tapping the chooser's background closes it without creating a page.
			case R.id.creatyume_container_theme:
				showMent_3();
				hideTheme();
				break;
			}}catch(Exception e){
				
			}
		}
	}
	/**
	 * Closes menu 3 and, if a page exists, clears item editing on the current page with -1 instead
	 * of an item position, then hides the edit bar.
	 */
	private void hideControlLayerItems(){
		hideMent_3();
		if(canvas_items.size()>0){
			canvas_items.get(currentMenu_3Item).CancleOtherEditable(-1);
			canvas_items.get(currentMenu_3Item).controllayer.editBar.setVisibility(View.GONE);
		}
	}
	/**
	 * Collapses menu 3 by scaling its height from 1 to 0 from the top edge over 200 ms, then
	 * unchecks the title text so it matches the strip's visibility.
	 */
	private void hideMent_3(){
		if(menucontainer_3.isShown()){
			menu_3.HideOtherBtns();
			//设置隐藏的动画
			ScaleAnimation showAction = new ScaleAnimation(1.0f,1.0f,1.0f,0f,
					Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF ,0.0f
					);
			showAction.setDuration(200);
			menucontainer_3.startAnimation(showAction);
			menucontainer_3.setVisibility(View.GONE);
			title.titletext.setChecked(false);
		}
	}
	/**
	 * Refreshes the current page thumbnail before expanding, so the strip shows edits made while
	 * it was hidden.
	 */
	private void showMent_3(){
		if(!menucontainer_3.isShown()){
			//刷新缩略图
			if(canvas_items.size()>0){
				menu_3.RefreshCurrentItemSmallImg(getCanvasImg());
			}
			//显示
			//设置显示的动画
			ScaleAnimation showAction = new ScaleAnimation(1.0f,1.0f,0f,1.0f,
					Animation.RELATIVE_TO_SELF ,0.0f,Animation.RELATIVE_TO_SELF ,0.0f
					);
			showAction.setDuration(200);
			menucontainer_3.startAnimation(showAction);
			menucontainer_3.setVisibility(View.VISIBLE);
			title.titletext.setChecked(true);
		}
	}
	
	private void showTheme(){
		if(!theme_container.isShown()){
			Animation mShowAction = AnimationUtils.loadAnimation(this,R.anim.dialog_in);
			theme_container.startAnimation(mShowAction);
			theme_container.setVisibility(View.VISIBLE);
		}
	}
	private void hideTheme(){
		if(theme_container.isShown()){
			Animation mShowAction = AnimationUtils.loadAnimation(this,R.anim.dialog_out);
			theme_container.startAnimation(mShowAction);
			theme_container.setVisibility(View.GONE);
		}
	}
	//获取各个theme的三级菜单
	private void getMenuImgs(int type){
		switch (type) {
		case 1:
			if(list1.size()==0){
				for(int i=1;i<12;i++){
					if(TableCreateDream_PictureRelation.getPicture("1", i+"", this.getApplicationContext()).size()==0){
						list1.add(new ArrayList<CreateDream_Img>());
					}else{
						list1.add(TableCreateDream_PictureRelation.getPicture("1", i+"", this.getApplicationContext()));
					}
				}
			}
			break;
		case 2:
			if(list2.size()==0){
				for(int i=1;i<12;i++){
					if(TableCreateDream_PictureRelation.getPicture("2", i+"", this.getApplicationContext()).size()==0){
						list2.add(new ArrayList<CreateDream_Img>());
					}else{
						list2.add(TableCreateDream_PictureRelation.getPicture("2", i+"", this.getApplicationContext()));
					}	
				}
			}
			break;
		case 3:
			if(list3.size()==0){
				for(int i=1;i<12;i++){
					if(TableCreateDream_PictureRelation.getPicture("3", i+"", this.getApplicationContext()).size()==0){
						list3.add(new ArrayList<CreateDream_Img>());
					}else{
						list3.add(TableCreateDream_PictureRelation.getPicture("3", i+"", this.getApplicationContext()));
					}
				}
			}
			break;
		case 4:
			if(list4.size()==0){
				for(int i=1;i<12;i++){
					if(TableCreateDream_PictureRelation.getPicture("4", i+"", this.getApplicationContext()).size()==0){
						list4.add(new ArrayList<CreateDream_Img>());
					}else{
						list4.add(TableCreateDream_PictureRelation.getPicture("4", i+"", this.getApplicationContext()));
					}
				}
			}
			break;
		}
	}
	//根据按钮加载缩略图
	private void getThumbItems(int btnindex){
		menu_2_items.clear();
		if(btnindex!=12){
			menu_2.adapter.setBtnflag(0);
			((CreatyumeMenu2Adapter)(menu_2.getAdapter())).notifyDataSetChanged();
			switch (tepmTheme) {
			case 1:
				menu_2_items.addAll(list1.get(btnindex-1));
				break;
			case 2:
				menu_2_items.addAll(list2.get(btnindex-1));
				break;
			case 3:
				menu_2_items.addAll(list3.get(btnindex-1));
				break;
			case 4:
				menu_2_items.addAll(list4.get(btnindex-1));
				break;
			}
			((CreatyumeMenu2Adapter)(menu_2.getAdapter())).notifyDataSetChanged();
			menu_2.setSelection(0);
		}else if(btnindex==12){
			((CreatyumeMenu2Adapter)(menu_2.getAdapter())).setBtnflag(1);
			((CreatyumeMenu2Adapter)(menu_2.getAdapter())).notifyDataSetChanged();
		}
	}
	//点击缩略图返回地址
	private String getImgItems(int btnindex,int pos){
		String img_Path=null;
		switch (tepmTheme) {
		case 1:
			img_Path=list1.get(btnindex-1).get(pos-1).getImg_Path();
			break;
		case 2:
			img_Path=list2.get(btnindex-1).get(pos-1).getImg_Path();
			break;
		case 3:
			img_Path=list3.get(btnindex-1).get(pos-1).getImg_Path();
			break;
		case 4:
			img_Path=list4.get(btnindex-1).get(pos-1).getImg_Path();
			break;
	}
		return img_Path;
	}
//----------------------------我的监听---------------------------------------------------
	@Override
	public void changemenu_2(int btnIndex,int btnrealindex) {
		hideMent_3();
		hideControlLayerItems();
		if(canvas_items.size()!=0){
			tepmbtnIndex=btnIndex;
			tepmbtnrealIndex=btnrealindex;
			tepmbtnrealIndexForErjiyemian=btnrealindex;
			creatMenu_2(btnIndex);
			// Menu 12 (the brush) leaves the brush layer visible. Every other menu hides it.
			if(12!=btnIndex){
				canvas_items.get(currentMenu_3Item).setHuabilayerInvisible();
			}
		}else{
			showTheme();
		}
		
	}
	@Override
	public void menu_2_imgClick(int hang,int lie) {
		// Refuses new items once the current page holds 100 entries in canvaslist.
		if(canvas_items.size()!=0&&canvas_items.get(currentMenu_3Item).canvaslist.size()>=100){
			PromptDialog dial=new PromptDialog(this);
			dial.setWarText("加太多了啦！");
			dial.showDialog(1.5f);
		}else{
			try{
				hideControlLayerItems();
				hideMent_3();
				if(canvas_items.size()!=0){
					hideMent_3();
					Bitmap btmp;
					try {
						// The grid is five columns wide, so hang*5+lie gives the 1-based position;
						// for example hang 1 and lie 2 give position 7, which is sublist element
						// 6.
						btmp=BitmapFactory.decodeFile(getImgItems(tepmbtnIndex, hang*5+lie));
					} catch (OutOfMemoryError e) {
						//加载图片错误时
						btmp=PictureTools.getInstance().drawable2Bitmap(getResources().getDrawable(R.drawable.load_failed));
					}
					Matrix m=new Matrix();
					
					//按8:7比例居中补齐图片
					int w=btmp.getWidth();
					int h=btmp.getHeight();
					
					Bitmap fillbtmp;
					if(h<=w*7/8){
					fillbtmp=Bitmap.createBitmap(w, w*7/8, Config.ARGB_8888);
					Canvas cv=new Canvas(fillbtmp);
					m.postTranslate(0, w*7/8/2-h/2);
					cv.drawBitmap(btmp, m, new Paint());
					}else{
						fillbtmp=Bitmap.createBitmap(h/7*8, h, Config.ARGB_8888);
						Canvas cv=new Canvas(fillbtmp);
						m.postTranslate(h/7*8/2-w/2, 0);
						cv.drawBitmap(btmp, m, new Paint());
					}
					// Buttons 1 to 3 add to layer 1, button 4 to layer 0, button 5 to layer 3, and
					// any other button to layer 2 with flag 1 instead of 0.
					if(tepmbtnrealIndex==1||tepmbtnrealIndex==2||tepmbtnrealIndex==3){//前后
						canvas_items.get(currentMenu_3Item).AddyumeItem(new SingleTouchView(this,fillbtmp,0,tepmbtnrealIndex,true), 1);
					}else if(tepmbtnrealIndex==4){//道具
						canvas_items.get(currentMenu_3Item).AddyumeItem(new SingleTouchView(this,fillbtmp,0,tepmbtnrealIndex,true), 0);
					}else if(tepmbtnrealIndex==5){//角色
						canvas_items.get(currentMenu_3Item).AddyumeItem(new SingleTouchView(this,fillbtmp,0,tepmbtnrealIndex,true), 3);
					}else{//气氛
						canvas_items.get(currentMenu_3Item).AddyumeItem(new SingleTouchView(this,fillbtmp,1,tepmbtnrealIndex,true), 2);
						
					}
					menu_3.RefreshCurrentItemSmallImg(getCanvasImg());
					// The source bitmap has already been drawn into fillbtmp, which the new view
					// keeps, so it can be recycled once the thumbnail is refreshed.
					btmp.recycle();
					System.gc();
				}else{
					showTheme();
				}}catch(Exception e){
					
				}
		}
	}
	@Override
	public void menu_3_imgclick_nor(int position) {
		currentMenu_3Item=position;
		menu_3.setCurrentPosition(currentMenu_3Item);
		menu_3.ItemClick(currentMenu_3Item);
		SwitchCanvas();

	}
	@Override
	public void menu_3_imgclick_add() {
		// Allows at most eight pages. Below that, it opens the theme chooser, and the theme click
		// creates the next page.
		if(canvas_items.size()>=8){
			PromptDialog dial=new PromptDialog(this);
			dial.setWarText("最多只能有八个页面哟");
			dial.showDialog(1.5f);
		}else{
			menu_3.ItemClick(currentMenu_3Item);
			showTheme();
		}
		
	}
	@Override
	public void deleteMenu_3_item(int position) {
		menu_3.DeleteItem(position);
		canvas_items.remove(position);
		menu_3_items.remove(position);
		menu_3.RefreshItemPosition();
		if(position!=0){
			currentMenu_3Item=position-1;
			menu_3.setCurrentPosition(currentMenu_3Item);
			menu_3_imgclick_nor(currentMenu_3Item);
		}else{
			currentMenu_3Item=0;
			menu_3.setCurrentPosition(currentMenu_3Item);
			if(menu_3_items.size()>1){
				menu_3_imgclick_nor(currentMenu_3Item);
			}else{
				container_canvas.removeAllViews();
			}
		}
		
	}
	@Override
	public void putMenu_3_itemLeft(int position) {
		
	}
	@Override
	public void putMenu_3_itemRight(int position) {
		
	}
	@Override
	public void menu_3_img_longclick(int position) {
		menu_3_imgclick_nor(position);
		menu_3.ItemLongClick(position);
	}
	@Override
	public void refreshCanvas(int position,Matrix m) {
		canvas_items.get(currentMenu_3Item).canvas.propsitems_canvas.get(position).matrix=m;
		canvas_items.get(currentMenu_3Item).canvas.invalidate();
	}
	@Override
	public void cancleOtherEditable(int position) {
		canvas_items.get(currentMenu_3Item).CancleOtherEditable(position);
	}
	//将图层置顶
	@Override
	public void setItemToTop(int position,int menu1ButtonNum) {
		hideMent_3();
		tepmbtnrealIndexForErjiyemian=menu1ButtonNum;
		List<PropsItem> tempprolist=canvas_items.get(currentMenu_3Item).canvas.propsitems_canvas;
		List<SingleTouchView> tempcontrollist=canvas_items.get(currentMenu_3Item).controllist;
		PropsItem tempporitem=tempprolist.get(position);
		SingleTouchView tempcontrolitem=tempcontrollist.get(position);
		tempprolist.remove(tempporitem);
		tempcontrollist.remove(tempcontrolitem);
		for(int i=0;i<tempprolist.size();i++){
			if(i>=position){
				tempprolist.get(i).position--;
				tempcontrollist.get(i).position--;
			}
		}
		tempporitem.setPosition(tempprolist.size());
		tempcontrolitem.setPosition(tempcontrollist.size());
		tempprolist.add(tempporitem);
		tempcontrollist.add(tempcontrolitem);
		// Rebuilds the control layer in the new list order and adds the edit bar last, so it stays
		// above every item view.
		canvas_items.get(currentMenu_3Item).controllayer.removeAllViews();
		for(int i=0;i<canvas_items.get(currentMenu_3Item).controllist.size();i++){
			canvas_items.get(currentMenu_3Item).controllayer.addView(canvas_items.get(currentMenu_3Item).controllist.get(i));
		}
		canvas_items.get(currentMenu_3Item).controllayer.addView(canvas_items.get(currentMenu_3Item).controllayer.editBar);
	}
	@Override
	public void getmenuImgs(int themetype) {
		getMenuImgs(themetype);
		
	}
	@Override
	public void hideMenus() {
		hideMent_3();
	}
	//编辑监听
	@Override
	public void edit(int editType) {
		switch (editType) {
		case 0:
			canvas_items.get(currentMenu_3Item).deleteItem();
			break;
		case 1:
			canvas_items.get(currentMenu_3Item).copyItem();
			break;
		case 2:
			canvas_items.get(currentMenu_3Item).mirrorItem();
			break;
		case 3:
			if(tepmbtnrealIndexForErjiyemian==6){
				Intent intent=new Intent();
				intent.setClass(this, CreatyumeCharacterActivity.class);
				intent.putExtra("m", canvas_items.get(currentMenu_3Item).canvaslist.get(canvas_items.get(currentMenu_3Item).canvaslist.size()-1).matrix.toShortString());
				intent.putExtra("theme", tepmTheme);
				Bitmap bmp=canvas_items.get(currentMenu_3Item).canvaslist.get(canvas_items.get(currentMenu_3Item).canvaslist.size()-1).bitmap;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);  
				byte[] bitmapByte = baos.toByteArray();
				intent.putExtra("bitmap", bitmapByte);
				startActivityForResult(intent,0);
			}else if(tepmbtnrealIndexForErjiyemian==7){
				Intent intent=new Intent();
				intent.setClass(this, CreatyumeDialogActivity.class);
				intent.putExtra("m", canvas_items.get(currentMenu_3Item).canvaslist.get(canvas_items.get(currentMenu_3Item).canvaslist.size()-1).matrix.toShortString());
				intent.putExtra("theme", tepmTheme);
				Bitmap bmp=canvas_items.get(currentMenu_3Item).canvaslist.get(canvas_items.get(currentMenu_3Item).canvaslist.size()-1).bitmap;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);  
				byte[] bitmapByte = baos.toByteArray();
				intent.putExtra("bitmap", bitmapByte);
				startActivityForResult(intent,0);
			}else{
				Toast.makeText(this, "该道具不能编辑", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			byte[] bis=data.getByteArrayExtra("bitmapresult");
			Bitmap bitmap=BitmapFactory.decodeByteArray(bis, 0, bis.length);
			canvas_items.get(currentMenu_3Item).canvaslist.get(canvas_items.get(currentMenu_3Item).canvaslist.size()-1).setBitmap(bitmap);
			canvas_items.get(currentMenu_3Item).controllist.get(canvas_items.get(currentMenu_3Item).controllist.size()-1).setmBitmap(bitmap);
			canvas_items.get(currentMenu_3Item).canvas.invalidate();
		}
	}
	@Override
	public void moveEditBar(int l, int t, int w,int h,float cx,float cy) {
		canvas_items.get(currentMenu_3Item).controllayer.editBar.setVisibility(View.VISIBLE);
		editbar=canvas_items.get(currentMenu_3Item).controllayer.editBar;
		int mt=(int) (cy-editbar.getMeasuredHeight()-h/2);
		int ml=(int) (cx-editbar.getMeasuredWidth()/2);
		if(mt<=0){
			if(cy+h/2+editbar.getMeasuredHeight()>=((ViewGroup) editbar.getParent()).getMeasuredHeight()){
				mt=0;
			}else{
				mt=(int) cy+h/2;
			}
		}
		if(ml<=0){
			ml=0;
		}
		int mr=ml+editbar.getMeasuredWidth();
		int mb=mt+editbar.getMeasuredHeight();
		// Keeps the right and bottom edges inside the parent by shifting the bar back by its own
		// size.
		if(mr>=((ViewGroup) editbar.getParent()).getMeasuredWidth()){
			ml=((ViewGroup) editbar.getParent()).getMeasuredWidth()-editbar.getMeasuredWidth();
		}
		if(mb>=((ViewGroup) editbar.getParent()).getMeasuredHeight()){
			mt=((ViewGroup) editbar.getParent()).getMeasuredHeight()-editbar.getMeasuredHeight();
		}
		mr=ml+editbar.getMeasuredWidth();
		mb=mt+editbar.getMeasuredHeight();
		editbar.layout(ml, mt, mr, mb);
	}
//————————————————画笔监听————————————————
	@Override
	public void huabiClick(int radius, int color) {
		hideMent_3();
		if(canvas_items.size()==0){showTheme();return;}//最后一页删掉后没有画布
		canvas_items.get(currentMenu_3Item).setHuabilayerVisible();
		canvas_items.get(currentMenu_3Item).huabilayer.setHuabiColor(color);
		canvas_items.get(currentMenu_3Item).huabilayer.setHuabiRadius(radius);
	}
	@Override
	public void huabiDone(Bitmap bitmap) {
		canvas_items.get(currentMenu_3Item).canvas.huabiBitmap = bitmap;
		canvas_items.get(currentMenu_3Item).canvas.invalidate();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			hideMent_3();
			hideControlLayerItems();
			final ConfirmDialog dia=new ConfirmDialog(this, R.style.confirmdiaolg_bg);
			dia.setTexts("确定要退出造梦页面吗？", "确定", "取消");
			dia.setListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if( dia.isShowing()){
						dia.dismiss();
					}
					CreatYumeActivity.this.finish();
				}
			});
			dia.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
