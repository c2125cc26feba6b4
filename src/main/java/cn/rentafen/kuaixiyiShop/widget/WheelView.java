/*
 * Thin subclass of customview.widget.WheelView. It adds setViewAdapter and an addChangingListener
 * overload that accepts this package's listener type. The overload wraps the listener in the
 * parent's listener interface and reports this subclass instance as the wheel.
 */
package cn.rentafen.kuaixiyiShop.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.rentafen.kuaixiyiShop.customview.widget.WheelAdapter;

/**
 * 省市区选择用的滚轮，滚动与绘制都在customview.widget.WheelView中
 */
public class WheelView extends cn.rentafen.kuaixiyiShop.customview.widget.WheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(WheelAdapter adapter) {
		setAdapter(adapter);
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		addChangingListener(new cn.rentafen.kuaixiyiShop.customview.widget.OnWheelChangedListener() {
			@Override
			public void onChanged(cn.rentafen.kuaixiyiShop.customview.widget.WheelView wheel, int oldValue, int newValue) {
				// WheelView.this is the same object as wheel, but typed as the subclass that the
				// listener expects.
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}
}
