/*
 * List of picture entries backed by CreatyumeMenu2Adapter, set to fill a FrameLayout with no
 * dividers and a small top padding. Only the list constructor does this setup; the attribute
 * constructors leave the list unstyled and with no adapter.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.List;

import jdyl.gdream.activities.R;
import jdyl.gdream.adapters.CreatyumeMenu2Adapter;
import jdyl.gdream.model.CreateDream_Img;

public class CreatyumeMenu2 extends ListView {

	public CreatyumeMenu2(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public CreatyumeMenu2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	public CreatyumeMenu2(Context context,List<CreateDream_Img> imgs) {
		super(context);

		InitView();
		adapter=new CreatyumeMenu2Adapter(context,imgs);
		this.setAdapter(adapter);
		// Because it runs after InitView, this colour replaces the drawable background set there.
		this.setBackgroundColor(this.getResources().getColor(R.color.creatyume_menu_2_bg));
	}

	private void InitView() {
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.setBackgroundDrawable(getResources().getDrawable(R.drawable.creatyume_main_1_bg));
		// The top padding equals the width_stroke dimension, truncated to whole pixels.
		this.setPadding(0,(int)this.getResources().getDimension(R.dimen.width_stroke),0, 0);
		this.setDivider(null);
	}
	/**
	 * Public so other code can reach the adapter; it stays null when the view is built by an
	 * attribute constructor.
	 */
	public CreatyumeMenu2Adapter adapter;

}
