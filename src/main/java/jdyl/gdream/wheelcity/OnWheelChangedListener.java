/*
 * Callback receiving a wheel's previous and new item indexes.
 */
package jdyl.gdream.wheelcity;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
