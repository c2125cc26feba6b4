/*
 * Binds a list of OrderShop records to rows that show the customer name, order number and price.
 * Each recycled row keeps its views in a ViewHolder stored in the row's tag. getList returns the
 * field itself, so a caller can append to that list and call notifyDataSetChanged to show the new
 * rows.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.OrderShop;

import java.util.List;

/**
 * 账目里的订单列表：客户名、订单号、金额
 */
public class AccountAdapter extends BaseAdapter {

	private Context context;
	private List<OrderShop> list;

	public AccountAdapter(Context context, List<OrderShop> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its three TextViews are looked up once; recycled rows get them
		// back from the tag instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.account_list_item, null);
			holder.tv_list_sName = (TextView) convertView.findViewById(R.id.tv_list_sName);
			holder.tv_list_number = (TextView) convertView.findViewById(R.id.tv_list_number);
			holder.tv_list_amount = (TextView) convertView.findViewById(R.id.tv_list_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderShop order = list.get(position);
		holder.tv_list_sName.setText(order.getUserName());
		holder.tv_list_number.setText(order.getUserOrderNo());
		// Adding an empty string turns the float into text, so 12.5 shows as 12.5 and 12 shows as
		// 12.0.
		holder.tv_list_amount.setText(order.getPrice() + "");
		return convertView;
	}

	/** 返回列表本身，改动后notifyDataSetChanged即可显示 */
	public List<OrderShop> getList() {
		return list;
	}

	class ViewHolder {
		TextView tv_list_sName, tv_list_number, tv_list_amount;
	}
}
