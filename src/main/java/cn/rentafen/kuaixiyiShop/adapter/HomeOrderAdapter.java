/*
 * Binds OrderShop entries to homelist_item rows with nickname, user id and dz content, and
 * recycles rows through a ViewHolder stored in the view tag. It sets no status text and only turns
 * the status view red, so that view keeps the text the layout gives it. getItem and getItemId
 * carry no entry data, so the entries are reached through getList.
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

public class HomeOrderAdapter extends BaseAdapter {
	private List<OrderShop> aroundList;
	private final Context context;

	public HomeOrderAdapter(Context context, List<OrderShop> allAccount) {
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
		// MyScreen sizes are reapplied on every bind, for new and recycled rows alike.
		MyScreen.setSize(context, holder.tv_list_nickname, 0.2, 0);
		MyScreen.setSize(context, holder.tv_list_dzContent, 0.56, 0);
		holder.tv_list_nickname.setText(aroundList.get(position)
				.getNickName());
		// The view with id tv_list_phone1 receives the entry's user id.
		holder.tv_list_phone.setText(aroundList.get(position)
				.getUserId());
		holder.tv_list_dzContent.setText(aroundList.get(position).getDzContent());
		// Only the colour is set here; the status text comes from homelist_item.
		holder.tv_list_state.setTextColor(Color.RED);
		return convertView;
   }

	class ViewHolder {
		TextView tv_list_nickname;
		TextView tv_list_phone;
		TextView tv_list_dzContent;
		TextView tv_list_state;

	}

	/**
	 * Returns the list the adapter reads itself, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	public List<OrderShop> getList() {
		return aroundList;
	}
	
}
