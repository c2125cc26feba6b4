/*
 * Supplies the four home grid cells from parallel arrays of icons and string resources, with a
 * badge count per cell that shows only when it is above zero. setNum writes the counts for the
 * first and third cells and refreshes the grid. The other two counts stay 0, so their badges stay
 * hidden.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;

/**
 * 主页四宫格：图标、文字，新订单和送衣提醒格子上显示角标数。
 * images/strs在getCount、getView时才读，子类在构造后换掉它们即可
 */
public class HomeGridViewAdapter extends BaseAdapter {

	private Context context;
	protected int[] images = { R.drawable.icon_order, R.drawable.icons_deposit, R.drawable.sendback_pic,
			R.drawable.pricetable };
	protected int[] strs = { R.string.home_grid1, R.string.home_grid2, R.string.home_grid3, R.string.home_grid4 };
	/** 各格子的角标数，0不显示 */
	private int[] nums = new int[4];

	public HomeGridViewAdapter(Context context) {
		this.context = context;
	}

	/** 新订单数显示在第一格(接单取衣)，送衣提醒数在第三格 */
	public void setNum(int order_1_num, int remind_num) {
		nums[0] = order_1_num;
		nums[2] = remind_num;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the string resource id, not the text.
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_gridview_item, null);
		}
		((ImageView) convertView.findViewById(R.id.image)).setImageResource(images[position]);
		((TextView) convertView.findViewById(R.id.text)).setText(strs[position]);
		TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
		tv_num.setText(nums[position] + "");
		tv_num.setVisibility(nums[position] > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
