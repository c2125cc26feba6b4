/*
 * Shows Category items as single text rows, with either the plain name or, for a sub-list, the
 * name followed by its price.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.Category;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	/**
	 * Public and read live by getCount and getView, so changes to it need notifyDataSetChanged.
	 */
	public List<Category> categoryList;
	private Context context;
	private boolean isSub;
	
	public CategoryAdapter(Context context, List<Category> categoryList, boolean isSub) {
		this.context = context;
		this.categoryList = categoryList;
		this.isSub = isSub;
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The item id is the category id parsed as a long, so a non-numeric id throws
		// NumberFormatException.
		return Long.parseLong(categoryList.get(position).getCategoryId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.price_item,
					null);
			holder.tv_price_item_name = (TextView) convertView
					.findViewById(R.id.tv_price_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String s = categoryList.get(position).getCategoryName();
		// For a sub-list the text is the name, " - ", the price and "￥", so a category "A" priced
		// 12 shows as "A - 12￥".
		if (isSub) {
			s += " - ";
			s += categoryList.get(position).getPrice();
			s += "￥";
		}
		holder.tv_price_item_name.setText(s);
		return convertView;
	}
	
	class ViewHolder {
		/** 分类名称 */
		TextView tv_price_item_name;
	}
}
