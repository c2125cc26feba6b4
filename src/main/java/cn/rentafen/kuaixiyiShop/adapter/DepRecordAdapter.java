/*
 * Shows recharge records in an expandable list grouped under the keys of depList. Each group
 * header shows its key and that key's total from day_amount, and each child row is one
 * RechargeRecord filed under that key. Group positions map to keys through the array snapshot of
 * depList's key set. A data-set observer rebuilds that snapshot whenever notifyDataSetChanged
 * runs. Child rows show the user, recharge type, paid amount, time of day and account, plus a
 * cashback amount or a discount for those recharge types.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.RechargeRecord;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 充值记录适配器
 */
public class DepRecordAdapter extends BaseExpandableListAdapter {
	private Context context;
	private Map<String, List<RechargeRecord>> depList;
	private Map<String, Double> day_amount;
	private LayoutInflater inflater;
	/**
	 * Snapshot of depList's keys. Group position n reads key array[n], so group order follows the
	 * map's iteration order.
	 */
	private String[] array = null;

	/**
	 * Returns the live map. After changing its keys, callers must call notifyDataSetChanged so the
	 * observer refreshes array; otherwise group positions point at stale keys.
	 */
	public Map<String, List<RechargeRecord>> getData() {
		return depList;
	}

	public DepRecordAdapter(Context context,
			Map<String, List<RechargeRecord>> depList,
			Map<String, Double> day_amount) {
		this.context = context;
		this.depList = depList;
		this.day_amount = day_amount;
		array = depList.keySet().toArray(new String[0]);
		registerDataSetObserver((new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				array = DepRecordAdapter.this.depList.keySet().toArray(
						new String[0]);
			}
		}));
		// Casting context to Activity means the constructor throws ClassCastException when given
		// any other kind of context.
		inflater = ((Activity) context).getLayoutInflater();
	}

	public int getCount() {
		return depList.size();
	}

	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {

		return 0;
	}

	@Override
	public int getGroupCount() {
		return depList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Looks up the record list through the key snapshot, so this count matches the group view
		// shown at the same position.
		return depList.get(array[groupPosition]).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_dep_record, null);
			holder.tv_list_aName = (TextView) convertView
					.findViewById(R.id.name);
			holder.tv_list_aAmount = (TextView) convertView
					.findViewById(R.id.amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// If a key is missing from day_amount, String.valueOf receives a null Double and the
		// header reads null￥.
		holder.tv_list_aAmount
				.setText(String.valueOf(day_amount.get(array[groupPosition]))
						+ "￥");
		holder.tv_list_aName.setText(array[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_dep_record1, parent,
					false);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_amount = (TextView) convertView
					.findViewById(R.id.tv_amount);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_account = (TextView) convertView
					.findViewById(R.id.tv_account);
			holder.tv_extra_amount = (TextView) convertView
					.findViewById(R.id.tv_extra_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RechargeRecord dep = depList.get(array[groupPosition]).get(
				childPosition);
		holder.tv_name.setText(dep.getUsername() + "-"
				+ dep.getRecharge_type());
		holder.tv_amount.setText("+" + dep.getPay_amount());
		// Takes characters 11 to 15 of the creation date. For a yyyy-MM-dd HH:mm:ss value this is
		// the HH:mm part. A string shorter than 16 characters throws.
		holder.tv_time.setText(dep.getCreate_date().substring(11, 16));
		holder.tv_account.setText("账号:" + dep.getUserId());
		// Both cashback types, in person or not, show extra_amount followed by 元 in their own
		// colour.
		if (dep.getRecharge_type().equals("当面充值返现")
				|| dep.getRecharge_type().equals("充值返现")) {
			holder.tv_extra_amount.setTextColor(Color.parseColor("#ff6c12"));
			holder.tv_extra_amount.setText(dep.getExtra_amount() + "元");
		} else if (dep.getRecharge_type().equals("当面充值折扣")
				|| dep.getRecharge_type().equals("充值折扣")) {
			holder.tv_extra_amount.setTextColor(Color.parseColor("#009966"));
			// The discount is scaled by ten and formatted with one decimal, and a trailing .0 is
			// dropped. For example, 0.85 becomes 8.5 and shows 8.5折, while 0.8 becomes 8.0 and
			// shows 8折.
			DecimalFormat df = new DecimalFormat("#.0");
			String discount = df.format(dep.getDiscount() * 10);
			if (discount.endsWith(".0")) {
				holder.tv_extra_amount.setText(discount.substring(0, discount.length() - 2) + "折");
			} else {
				holder.tv_extra_amount.setText(discount + "折");
			}
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Shared by both kinds of row: group rows fill the two list fields, and child rows fill the
	 * five record fields.
	 */
	class ViewHolder {
		TextView tv_list_aName;
		TextView tv_list_aAmount;
		public TextView tv_name;
		public TextView tv_amount;
		public TextView tv_time;
		public TextView tv_account;
		public TextView tv_extra_amount;

	}

}
