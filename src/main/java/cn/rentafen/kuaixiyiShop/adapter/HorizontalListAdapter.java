/*
 * Drives a row of tabs from TagInfo items. A checked item shows its text in blue with the
 * underline bar visible; an unchecked one shows dark grey text with the bar hidden. Tapping a cell
 * clears every item's check, checks the tapped one and refreshes, so exactly one tab is selected
 * after a tap.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.TagInfo;
import cn.rentafen.kuaixiyiShop.utils.Size;

import java.util.List;

/**
 * HorizontalListView的标签页：选中的一项蓝字加下划线，点击某项即选中它
 */
public class HorizontalListAdapter extends BaseAdapter {

	private Context context;
	private List<TagInfo> data;

	public HorizontalListAdapter(Context context, List<TagInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.horizontal_service_list_item, null);
		}
		TextView tv_item = (TextView) convertView.findViewById(R.id.tv_item);
		View bottomBar = convertView.findViewById(R.id.bottomBar);
		// 各项平分720的宽度
		Size.$().setSize_ll(convertView.findViewById(R.id.rl_parent), 720 / data.size(), 0);
		tv_item.setText(data.get(position).getStr());
		boolean check = data.get(position).isCheck();
		tv_item.setTextColor(Color.parseColor(check ? "#4d9dec" : "#363636"));
		// INVISIBLE rather than GONE keeps the bar's space, so the text does not shift when the
		// selection moves.
		bottomBar.setVisibility(check ? View.VISIBLE : View.INVISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (TagInfo ti : data) {
					ti.setCheck(false);
				}
				data.get(position).setCheck(true);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
