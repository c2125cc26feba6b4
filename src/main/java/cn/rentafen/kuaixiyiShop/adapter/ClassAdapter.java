/*
 * Shows AccInfo entries as rows of item name and count, reusing row views through a ViewHolder
 * kept in each view's tag.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.AccInfo;

import java.util.List;

public class ClassAdapter extends BaseAdapter {
	private List<AccInfo> allList;
	private final Context context;

	public ClassAdapter(Context context, List<AccInfo> allAccount) {
		this.context = context;
		this.allList = allAccount;
	}

	@Override
	public int getCount() {
		return allList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0, so callers must look entries
		// up in getList by position.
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
			convertView = View.inflate(context, R.layout.class_list_item,
					null);
			holder.tv_list_clothname = (TextView) convertView
					.findViewById(R.id.cloth_name);
			holder.tv_list_clothnum = (TextView) convertView
					.findViewById(R.id.cloth_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Marked selected on every bind, whether the row is new or recycled.
		holder.tv_list_clothname.setSelected(true);
		convertView.setBackgroundResource(R.drawable.lv_order_item);
		holder.tv_list_clothname.setText(allList.get(position).getSName());
		// Joining the value with an empty string passes text; a bare int given to setText would be
		// read as a string resource id.
		holder.tv_list_clothnum.setText(""+ allList.get(position).getNumber());
		return convertView;
	}

	class ViewHolder {

		/** 衣物名称 */
		TextView tv_list_clothname;
		/** 衣物数量 */
		TextView tv_list_clothnum;

	}
	
	/** 返回订单集合 */
	public List<AccInfo> getList() {
		// Returns the field itself, so changes made to it show after notifyDataSetChanged.
		return allList;
	}
}
