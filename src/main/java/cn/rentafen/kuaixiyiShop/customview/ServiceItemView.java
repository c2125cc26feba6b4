/*
 * A LinearLayout whose constructors all call init, which does nothing; the items constructor also
 * stores the context and the int array.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ServiceItemView extends LinearLayout {
	private Context context;
	private int[] items;

	public ServiceItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ServiceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ServiceItemView(Context context) {
		super(context);
		init();
	}

	/**
	 * init runs twice on this path, once through this(context) and once directly.
	 */
	public ServiceItemView(Context context, int[] items) {
		this(context);
		this.context = context;
		this.items = items;
		init();
	}

	private void init() {

	}

}
