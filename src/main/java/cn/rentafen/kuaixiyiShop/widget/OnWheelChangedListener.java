/*
 * Callback for a wheel's current index changing from oldValue to newValue, with the package's
 * WheelView as the source.
 */
package cn.rentafen.kuaixiyiShop.widget;

/**
 * 滚轮当前项变化的监听
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
