/*
 * Adapts an array of items for the wheel by passing it to LocaWheelAdapter's constructor.
 */
package cn.rentafen.kuaixiyiShop.widget.adapter;

import android.content.Context;

import cn.rentafen.kuaixiyiShop.customview.widget.LocaWheelAdapter;

/**
 * 数组数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> extends LocaWheelAdapter<T> {

	public ArrayWheelAdapter(Context context, T[] items) {
		super(items);
	}
}
