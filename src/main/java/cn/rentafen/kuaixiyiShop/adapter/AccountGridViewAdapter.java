/*
 * Fills a four-cell summary grid in which each cell pairs the fixed label in ITEMS with the
 * caller's value at the same position. The cell count comes from values, so values must have at
 * most four entries, or ITEMS is indexed past its end.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;

/**
 * 账目汇总四格：订单数、总额、现金、支付宝
 */
public class AccountGridViewAdapter extends BaseAdapter {

	private static final String[] ITEMS = { "订单数", "总额", "现金", "支付宝" };
	private Context context;
	private String[] values;

	/** values依次为订单数、总额、现金、支付宝 */
	public AccountGridViewAdapter(Context context, String[] values) {
		this.context = context;
		this.values = values;
	}

	@Override
	public int getCount() {
		return values.length;
	}

	@Override
	public Object getItem(int position) {
		return values[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled cells skip inflation, and both TextViews are rewritten every time, so no
			// old text stays behind.
			convertView = View.inflate(context, R.layout.account_gridview_item, null);
		}
		((TextView) convertView.findViewById(R.id.item)).setText(ITEMS[position]);
		((TextView) convertView.findViewById(R.id.amount)).setText(values[position]);
		return convertView;
	}
}
