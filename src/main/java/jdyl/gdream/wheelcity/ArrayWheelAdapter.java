/*
 * Array-backed text source for the wheel: getItemsCount reports the array length and getItemText
 * renders items[index] with toString(), so a null element throws when its row text is requested.
 */
package jdyl.gdream.wheelcity;

import android.content.Context;

import jdyl.gdream.adapters.AbstractWheelTextAdapter;

/**
 * 以数组为数据的滚轮适配器，每项显示其 toString()。
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T items[];

	public ArrayWheelAdapter(Context context, T items[]) {
		super(context, 0, 0);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
