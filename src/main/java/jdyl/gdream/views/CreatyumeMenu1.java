/*
 * Horizontal scrolling strip of 17 radio buttons that chooses which second-level menu the hosting
 * Context shows. setThemeType picks one of four themes: resetMenus hides the buttons that theme
 * does not use, checks its default button and reports that choice at once. After that, one shared
 * click listener maps each tapped button to a (menu, typeid) pair and sends it to the Context
 * through Menu_1_ImgClick. Most buttons send only when the current theme is one that shows them,
 * so themeType is the state linking the two paths.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import jdyl.gdream.activities.R;

public class CreatyumeMenu1 extends HorizontalScrollView {

	

	private BtnClickListener listener;
	public CreatyumeMenu1(Context context) {
		// All constructors funnel into the three-argument one, so every instance inflates the
		// buttons and needs the Context to implement Menu_1_ImgClick.
		this(context,null);
		
	}

	public CreatyumeMenu1(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public CreatyumeMenu1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitViews();
		this.addView(menu_1);
		// The cast fails with a ClassCastException if the Context lacks Menu_1_ImgClick; it runs
		// after InitViews, so inflation has already happened by then.
		changemenu2=(CreatyumeMenu1.Menu_1_ImgClick)context;
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// One listener instance serves all 17 buttons and tells them apart by view id.
		listener=new BtnClickListener();
		bt_1.setOnClickListener(listener);
		bt_2.setOnClickListener(listener);
		bt_3.setOnClickListener(listener);
		bt_4.setOnClickListener(listener);
		bt_5.setOnClickListener(listener);
		bt_6.setOnClickListener(listener);
		bt_7.setOnClickListener(listener);
		bt_8.setOnClickListener(listener);
		bt_9.setOnClickListener(listener);
		bt_10.setOnClickListener(listener);
		bt_11.setOnClickListener(listener);
		bt_12.setOnClickListener(listener);
		bt_13.setOnClickListener(listener);
		bt_14.setOnClickListener(listener);
		bt_15.setOnClickListener(listener);
		bt_16.setOnClickListener(listener);
		bt_17.setOnClickListener(listener);

	}
	private void resetMenus(int themetype)
	{
		// Restores the ten buttons that some theme may hide, so switching from one theme to
		// another never leaves a button hidden by the earlier call; buttons 5 to 8, 12, 16 and 17
		// are never hidden here.
		bt_1.setVisibility(View.VISIBLE);
		bt_2.setVisibility(View.VISIBLE);
		bt_3.setVisibility(View.VISIBLE);
		bt_4.setVisibility(View.VISIBLE);
		bt_9.setVisibility(View.VISIBLE);
		bt_10.setVisibility(View.VISIBLE);
		bt_11.setVisibility(View.VISIBLE);
		bt_13.setVisibility(View.VISIBLE);
		bt_14.setVisibility(View.VISIBLE);
		bt_15.setVisibility(View.VISIBLE);
		switch (themetype)
		{
			case 1:
				bt_1.setVisibility(View.GONE);
				bt_3.setVisibility(View.GONE);
				bt_4.setVisibility(View.GONE);
				bt_9.setVisibility(View.GONE);
				bt_11.setVisibility(View.GONE);
				bt_14.setVisibility(View.GONE);
				// setChecked updates the RadioGroup selection but does not run the click listener,
				// so the pair a tap on bt_2 would send is sent explicitly; every theme case
				// follows this pattern.
				bt_2.setChecked(true);
				changemenu2.changemenu_2(1,2);
				break;
			case 2:
				bt_1.setVisibility(View.GONE);
				bt_2.setVisibility(View.GONE);
				bt_9.setVisibility(View.GONE);
				bt_10.setVisibility(View.GONE);
				bt_11.setVisibility(View.GONE);
				bt_3.setChecked(true);
				changemenu2.changemenu_2(1,3);
				break;
			case 3:

				bt_2.setVisibility(View.GONE);
				bt_3.setVisibility(View.GONE);
				bt_9.setVisibility(View.GONE);
				bt_10.setVisibility(View.GONE);
				bt_13.setVisibility(View.GONE);
				bt_1.setChecked(true);
				changemenu2.changemenu_2(1,1);
				break;
			case 4:
				bt_2.setVisibility(View.GONE);
				bt_3.setVisibility(View.GONE);
				bt_4.setVisibility(View.GONE);
				bt_10.setVisibility(View.GONE);
				bt_13.setVisibility(View.GONE);
				bt_15.setVisibility(View.GONE);
				bt_1.setChecked(true);
				changemenu2.changemenu_2(1,1);
				break;
			// Any other value, including the initial -1, leaves all ten visible, checks nothing
			// and sends nothing.
			default:
				break;
		}
	}

	/**
	 * Stays -1 until setThemeType runs; while it is outside 1 to 4, only bt_8 sends anything when
	 * tapped.
	 */
	private int themeType=-1;
	public void setThemeType(int type){
		themeType=type;
		resetMenus(themeType);
	}
	private void InitViews()
	{
		View v = View.inflate(getContext(), R.layout.view_creatyume_menu_1, null);
		menu_1=(RadioGroup)v.findViewById(R.id.creatyume_radiogroup_menu_1);
		bt_1=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_1);
		bt_2=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_2);
		bt_3=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_3);
		bt_4=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_4);
		bt_5=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_5);
		bt_6=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_6);
		bt_7=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_7);
		bt_8=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_8);
		bt_9=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_9);
		bt_10=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_10);
		bt_11=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_11);
		bt_12=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_12);
		bt_13=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_13);
		bt_14=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_14);
		bt_15=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_15);
		bt_16=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_16);
		bt_17=(RadioButton)v.findViewById(R.id.creatyume_menu_1_btn_17);

	}
	private RadioGroup menu_1;
	private RadioButton bt_1;
	private RadioButton bt_2;
	private RadioButton bt_3;
	private RadioButton bt_4;
	private RadioButton bt_5;
	private RadioButton bt_6;
	private RadioButton bt_7;
	private RadioButton bt_8;
	private RadioButton bt_9;
	private RadioButton bt_10;
	private RadioButton bt_11;
	private RadioButton bt_12;
	private RadioButton bt_13;
	private RadioButton bt_14;
	private RadioButton bt_15;
	private RadioButton bt_16;
	private RadioButton bt_17;

	class BtnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			// typeid always equals the button's number (btn_n sends n), while menu varies and some
			// buttons share it: buttons 1 to 3 send menu 1, 10 and 14 send 6, 11 and 13 send 8,
			// and 9 and 15 send 9. For each theme, the inner switches fire exactly for the buttons
			// resetMenus leaves visible. For example, bt_4 sends (2,4) in themes 2 and 3, the two
			// that do not hide it. Editing one side without the other makes a shown button do
			// nothing.
			switch (v.getId())
			{
				case R.id.creatyume_menu_1_btn_1:
					switch (themeType)
					{


						case 3:
							changemenu2.changemenu_2(1,1);
							break;
						case 4:
							changemenu2.changemenu_2(1,1);
							break;
					}
					break;
				case R.id.creatyume_menu_1_btn_2:
					switch (themeType)
					{
						case 1:
							changemenu2.changemenu_2(1,2);
							break;
					}
					break;
				case R.id.creatyume_menu_1_btn_3:
					switch (themeType)
					{
						case 2:
							changemenu2.changemenu_2(1,3);
							break;

					}
					break;
				case R.id.creatyume_menu_1_btn_4:
					switch (themeType)
					{
						case 2:
							changemenu2.changemenu_2(2,4);
							break;
						case 3:
							changemenu2.changemenu_2(2,4);
							break;

					}
					break;
				case R.id.creatyume_menu_1_btn_5:
					switch (themeType)
					{
						case 1:
							changemenu2.changemenu_2(3,5);
							break;
						case 2:
							changemenu2.changemenu_2(3,5);
							break;
						case 3:
							changemenu2.changemenu_2(3,5);
							break;
						case 4:
							changemenu2.changemenu_2(3,5);
							break;
					}
					break;
				case R.id.creatyume_menu_1_btn_6:
					switch (themeType)
					{
						case 1:
							changemenu2.changemenu_2(4,6);
							break;
						case 2:
							changemenu2.changemenu_2(4,6);
							break;
						case 3:
							changemenu2.changemenu_2(4,6);
							break;
						case 4:
							changemenu2.changemenu_2(4,6);
							break;
					}
					break;
				case R.id.creatyume_menu_1_btn_7:
					switch (themeType)
					{
						case 1:
							changemenu2.changemenu_2(5,7);
							break;
						case 2:
							changemenu2.changemenu_2(5,7);
							break;
						case 3:
							changemenu2.changemenu_2(5,7);
							break;
						case 4:
							changemenu2.changemenu_2(5,7);
							break;
					}
					break;
				case R.id.creatyume_menu_1_btn_8:
					// The only button that ignores themeType, so it sends (12,8) even before
					// setThemeType runs.
					changemenu2.changemenu_2(12,8);
					break;
				case R.id.creatyume_menu_1_btn_9:
					switch (themeType)
					{
						case 4:
							changemenu2.changemenu_2(9,9);
							break;
					}
					break;
				case R.id.creatyume_menu_1_btn_10:
					switch (themeType)
					{
						case 1:
							changemenu2.changemenu_2(6,10);
							break;
					}
					break;
				case R.id.creatyume_menu_1_btn_11:
					switch (themeType)
					{
						case 3:
							changemenu2.changemenu_2(8,11);
							break;
						case 4:
							changemenu2.changemenu_2(8,11);
							break;

					}
					break;
				case R.id.creatyume_menu_1_btn_12:
					switch (themeType)
					{
						case 1:
							changemenu2.changemenu_2(7,12);
							break;
						case 2:
							changemenu2.changemenu_2(7,12);
							break;
						case 3:
							changemenu2.changemenu_2(7,12);
							break;
						case 4:
							changemenu2.changemenu_2(7,12);
							break;
					}
					break;
				case R.id.creatyume_menu_1_btn_13:
					switch (themeType)
					{
						case 1:
							changemenu2.changemenu_2(8,13);
							break;
						case 2:
							changemenu2.changemenu_2(8,13);
							break;
					}
					break;
				case R.id.creatyume_menu_1_btn_14:
					switch (themeType)
					{

						case 2:
							changemenu2.changemenu_2(6,14);
							break;
						case 3:
							changemenu2.changemenu_2(6,14);
							break;
						case 4:
							changemenu2.changemenu_2(6,14);
							break;
					}
					break;
				case R.id.creatyume_menu_1_btn_15:
					switch (themeType)
					{
						case 1:
							changemenu2.changemenu_2(9,15);
							break;
						case 2:
							changemenu2.changemenu_2(9,15);
							break;
						case 3:
							changemenu2.changemenu_2(9,15);
							break;

					}
					break;
				case R.id.creatyume_menu_1_btn_16:
					switch (themeType)
					{
						case 1:
							changemenu2.changemenu_2(10,16);
							break;
						case 2:
							changemenu2.changemenu_2(10,16);
							break;
						case 3:
							changemenu2.changemenu_2(10,16);
							break;
						case 4:
							changemenu2.changemenu_2(10,16);
							break;

					}
					break;
				case R.id.creatyume_menu_1_btn_17:
					switch (themeType)
					{
						case 1:
							changemenu2.changemenu_2(11,17);
							break;
						case 2:
							changemenu2.changemenu_2(11,17);
							break;
						case 3:
							changemenu2.changemenu_2(11,17);
							break;
						case 4:
							changemenu2.changemenu_2(11,17);
							break;

					}
					break;

			}

		}
	}
	/**
	 * Set once in the constructor from the Context, and used by both resetMenus and the click
	 * listener.
	 */
	private Menu_1_ImgClick changemenu2;
	/**
	 * Callback the host Context implements; changemenu_2 receives the menu number and the button's
	 * typeid.
	 */
	public interface Menu_1_ImgClick
	{
		void changemenu_2(int menu, int typeid);
		void getmenuImgs(int img);
	}

}
