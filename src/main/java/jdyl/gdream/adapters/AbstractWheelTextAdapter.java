/*
 * Base for wheel adapters whose items are single lines of text. Subclasses supply the item count
 * and getItemText; this class builds or reuses the item views and fills in their text. New views
 * get the configured text size, black centred text on one line, and vertical padding of half the
 * text size. Observers registered by the wheel are only stored in a list here.
 */
package jdyl.gdream.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮的文字适配器：每一项是一个文字视图，子类只给出项数和每项的文字。
 * itemResource 为 0 时直接用一个 TextView；否则加载该布局，文字放进 itemTextResource 指的视图
 * （为 0 时布局的根视图就是 TextView）。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private Context context;
	private int itemResource;
	private int itemTextResource;
	private int textSize = 18;
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/** 文字大小，单位 sp */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** 第 index 项的文字 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An out-of-range index gives null rather than a view.
		if (index < 0 || index >= getItemsCount())
			return null;
		// A recycled view keeps the style it was built with, so a later setTextSize affects only
		// new views.
		View view = convertView != null ? convertView : newItemView(parent);
		textView(view).setText(getItemText(index));
		return view;
	}

	/** 滚轮两端空白的占位项 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : newItemView(parent);
		textView(view).setText("");
		return view;
	}

	private View newItemView(ViewGroup parent) {
		View view = itemResource == 0 ? new TextView(context)
				: LayoutInflater.from(context).inflate(itemResource, parent, false);
		TextView text = textView(view);
		text.setTextSize(textSize);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.BLACK);
		text.setMaxLines(1);
		// Reuses the sp value as the padding in pixels: size 18 gives 9 above and 9 below.
		text.setPadding(0, textSize / 2, 0, textSize / 2);
		return view;
	}

	private TextView textView(View view) {
		// When itemTextResource is 0 the whole view must itself be a TextView, or the cast fails.
		return (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
