/*
 * Binds OrderShop entries to homelist_item rows showing nickname, user id, dz content and a fixed
 * paid status in green. Rows are recycled through a ViewHolder kept in the view tag. getItem and
 * getItemId carry no entry data, so callers reach the entries through getList.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.OrderShop;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;

import java.util.List;

public class HomeNoteAdapter extends BaseAdapter {
	private List<OrderShop> aroundList;
	private final Context context;

	public HomeNoteAdapter(Context context, List<OrderShop> allAccount) {
		this.context = context;
		this.aroundList = allAccount;
	}

	

	@Override
	public int getCount() {
		return aroundList.size();
	}

	@Override
	public Object getItem(int position) {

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
			convertView = View.inflate(context, R.layout.homelist_item, null);
			holder.tv_list_nickname = (TextView) convertView
					.findViewById(R.id.tv_list_nickname);
		
			holder.tv_list_dzContent = (TextView) convertView
					.findViewById(R.id.tv_list_dzContent);
			holder.tv_list_phone = (TextView) convertView
					.findViewById(R.id.tv_list_phone1);
			holder.tv_list_state = (TextView) convertView
					.findViewById(R.id.tv_list_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// MyScreen sizes are reapplied on every bind, whether the row is new or recycled.
		MyScreen.setSize(context, holder.tv_list_nickname, 0.2, 0);
		MyScreen.setSize(context, holder.tv_list_dzContent, 0.56, 0);
		holder.tv_list_nickname.setText(aroundList.get(position)
				.getNickName());
		// The view with id tv_list_phone1 receives the entry's user id.
		holder.tv_list_phone.setText(aroundList.get(position)
				.getUserId());
		holder.tv_list_dzContent.setText(aroundList.get(position).getDzContent());
		// Every row shows 已支付 (paid), whatever the entry holds.
		holder.tv_list_state.setText("已支付");
		holder.tv_list_state.setTextColor(Color.GREEN);
		return convertView;
   }

	class ViewHolder {
		TextView tv_list_nickname;
		TextView tv_list_phone;
		TextView tv_list_dzContent;
		TextView tv_list_state;

	}

	/**
	 * Returns the same list the adapter reads, so changes made to it appear after
	 * notifyDataSetChanged.
	 */
	public List<OrderShop> getList() {
		return aroundList;
	}
}
