/*
 * Shows each PriceItem's name and count in a config_order_item row, and reuses row views through a
 * ViewHolder. getItem returns null and every id is 0, so callers must read the items from their
 * own list.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.PriceItem;

import java.util.List;

public class ConfigAdapter extends BaseAdapter {

	private Context context;
	private List<PriceItem> priceItem;

	public ConfigAdapter(Context context, List<PriceItem> priceItem) {
		this.context = context;
		this.priceItem = priceItem;
	}

	@Override
	public int getCount() {
		return priceItem.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so AdapterView.getItemAtPosition gives nothing useful
		// here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.config_order_item, null);
			holder.tv_config_order_item_name = (TextView) convertView.findViewById(R.id.tv_config_order_item_name);
			holder.tv_config_order_num = (TextView) convertView.findViewById(R.id.tv_config_order_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_config_order_item_name.setText(priceItem.get(position).getName());

		// Joining the count to an empty string makes it text, so setText shows the number instead
		// of resolving an int as a string resource id.
		holder.tv_config_order_num.setText(priceItem.get(position).getNum() + "");
		return convertView;
	}

	class ViewHolder {
		TextView tv_config_order_item_name;
		TextView tv_config_order_num;
	}

}
