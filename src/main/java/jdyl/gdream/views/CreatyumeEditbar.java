/*
 * Shows a small fixed-size bar of four image buttons and passes each tap, as an integer code, to
 * the hosting Context, which must implement EditBar. The one-argument constructor inflates the
 * item layout, moves its container into this RelativeLayout and wires the buttons. The other two
 * constructors only call super. onMeasure then forces the bar's size from dimension resources.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jdyl.gdream.activities.R;

public class CreatyumeEditbar extends RelativeLayout {
	private EditBar edit;
	public CreatyumeEditbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CreatyumeEditbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CreatyumeEditbar(Context context) {
		super(context);
		// The cast runs before inflation, so a Context that does not implement EditBar fails here
		// with a ClassCastException and no child view is built.
		edit=(EditBar)context;
		View v = View.inflate(context, R.layout.view_creawtyume_item_editbar,null);
		addView(v.findViewById(R.id.cratyume_itembar_container),new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		btn_del=(ImageView)v.findViewById(R.id.cratyume_itembar_btn_del);
		btn_copy=(ImageView)v.findViewById(R.id.cratyume_itembar_btn_copy);
		btn_mirror=(ImageView)v.findViewById(R.id.cratyume_itembar_btn_mirror);
		btn_person=(ImageView)v.findViewById(R.id.cratyume_itembar_btn_person);
		btn_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Codes are fixed per button: btn_del sends 0, btn_copy 1, btn_mirror 2 and
				// btn_person 3; the receiver decides what each code does.
				edit.edit(0);
			}
		});
		btn_copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				edit.edit(1);
			}
		});
		btn_mirror.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				edit.edit(2);
			}
		});
		btn_person.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				edit.edit(3);
			}
		});
		
	}
	/**
	 * Callback the host Context implements; type is one of the button codes 0 to 3 sent by the
	 * click listeners above.
	 */
	public interface EditBar
	{
		void edit(int type);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured by super against the incoming specs, then the bar's own size is
		// replaced by the two dimension resources, converted to pixels and truncated to int,
		// whatever the parent asked for.
		this.setMeasuredDimension((int)this.getResources().getDimension(R.dimen.creatyume_editbar_width),(int)this.getResources().getDimension(R.dimen.creatyume_editbar_height));
 	}

	private ImageView btn_del;
	private ImageView btn_copy;
	private ImageView btn_mirror;
	private ImageView btn_person;
}
