/*
 * Builds an expandable price list in which each group is one key of the given map and each child
 * is a ClosePrice row with add and subtract buttons. Tapping a button changes the row's count,
 * adjusts the running total on the host CloseListActivity and updates static maps keyed by jwId.
 * Every field here is static except context and inflater, so the data is shared by all instances
 * and outlives the adapter. A new adapter replaces priceList and the key order, but this class
 * never clears mapPrice or mapName.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.ClosePrice;
import cn.rentafen.kuaixiyiShop.view.CloseListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloseListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Group keys in the map's keySet order; group positions index into this array, so it must
	 * match priceList, which is why the observer below rebuilds it.
	 */
	private static String[] array = null;
	private static Map<String, List<ClosePrice>> priceList;
	/**
	 * Count of chosen items per jwId; an entry is removed when its count falls to zero.
	 */
	public static Map<String, Integer> map = new HashMap<String, Integer>();
	/**
	 * Unit price and name per jwId, written only the first time an item is added and never removed
	 * here.
	 */
	public static Map<String, Integer> mapPrice = new HashMap<String, Integer>();
	public static Map<String, String> mapName =new HashMap<String, String>();
	static class ViewHolder {
		TextView tv_price_item_name;
		TextView tv_price_item_price;

		public Button button_add;
		public Button button_sub;
		public TextView tv_num;
	}

	public CloseListAdapter(Context context, Map<String, List<ClosePrice>> priceList) {
		this.context = context;
		CloseListAdapter.priceList = priceList;
		array = CloseListAdapter.priceList.keySet().toArray(new String[0]);
		// Rebuilds array on notifyDataSetChanged so that added or removed keys line up with group
		// positions.
		this.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				array = CloseListAdapter.priceList.keySet().toArray(
						new String[0]);
			}
		});
		// context must be an Activity here, and the click handlers later cast it to
		// CloseListActivity.
		inflater = ((Activity) context).getLayoutInflater();
	}

	public int getCount() {
		return priceList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 声明一个临时的类型，方便下面函数内调用
		ViewHolder holder;
		// 判断convertView是不是为空，做一个缓存机制，提高效率
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.price_item, null);
			holder.tv_price_item_name = (TextView) convertView
					.findViewById(R.id.tv_price_item_name);
			holder.tv_price_item_price = (TextView) convertView
					.findViewById(R.id.tv_price_item_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	@Override
	public int getGroupCount() {
		return priceList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return priceList.get(array[groupPosition]).size();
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.price_table_item, parent,
					false);
		}
		TextView title = (TextView) convertView
				.findViewById(R.id.tv_price_item_name);
		// The title comes from the first child's kind, so every group list must hold at least one
		// ClosePrice; the leading spaces indent the text.
		String text = "     "
				+ priceList.get(array[groupPosition]).get(0).getKind();
		title.setText(text);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.close_list_item, parent,
					false);

			holder.tv_price_item_name = (TextView) convertView
					.findViewById(R.id.tv_price_item_name);
			holder.tv_price_item_price = (TextView) convertView
					.findViewById(R.id.tv_price_item_price);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.button_add = (Button) convertView
					.findViewById(R.id.button_add);
			// The handler finds its holder through the button's tag and reads the item from the
			// price view's tag, which is set at bind time, so a recycled row acts on the item it
			// now shows.
			holder.button_add.setTag(holder);
			holder.button_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ViewHolder holder = (ViewHolder) v.getTag();

					int num = Integer.parseInt(holder.tv_num.getText()
							.toString());
					num++;
					holder.tv_num.setText(String.valueOf(num));
					holder.tv_num.setTextColor(context.getResources().getColor(
							R.color.red));
					holder.button_sub.setEnabled(true);

					
					ClosePrice price = (ClosePrice) holder.tv_price_item_price.getTag();
					CloseListActivity act = (CloseListActivity) context;
					// For example, an item priced 15 with a count of 2 goes to 3, and the activity
					// total rises by 15.
					act.setTotal(act.getTotal() + price.getPriceInt());
					
					// The first add for a jwId also records its unit price and name.
					if (map.containsKey(price.getJwId())) {
						Integer integer = map.get(price.getJwId());
						integer++;
						map.put(price.getJwId(), integer);
					} else {
						map.put(price.getJwId(), 1);
						mapPrice.put(price.getJwId(), price.getPriceInt());
						mapName.put(price.getJwId(), price.getSName());
					}
					
				}
			});

			// button_sub is assigned after the add handler is created; that handler reads it only
			// when clicked, by which time it is set.
			holder.button_sub = (Button) convertView
					.findViewById(R.id.button_sub);
			holder.button_sub.setTag(holder);
			holder.button_sub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ViewHolder holder = (ViewHolder) v.getTag();
					int num = Integer.parseInt(holder.tv_num.getText()
							.toString());
					
					
					ClosePrice price = (ClosePrice) holder.tv_price_item_price.getTag();
					// The subtract button is disabled at zero, so num is normally above zero;
					// going from 1 to 0 takes the price off the total and drops the jwId from map,
					// while its mapPrice and mapName entries stay.
					if (num > 0) {
						num--;
						holder.tv_num.setText(String.valueOf(num));
						CloseListActivity act = (CloseListActivity) context;
						act.setTotal(act.getTotal() - price.getPriceInt());
					}
					if (num == 0) {
						holder.button_sub.setEnabled(false);
						holder.tv_num.setTextColor(holder.tv_price_item_name.getTextColors());
						map.remove(price.getJwId());
					}else{
						// Otherwise the stored count goes down by one, for example from 3 to 2.
						Integer integer = map.get(price.getJwId());
						integer--;
						map.put(price.getJwId(), integer);
					}

				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The count shown comes from map, not from the row, so counts survive scrolling and
		// recycling; a jwId that is not in map shows 0 with subtract disabled.
		ClosePrice price = priceList.get(array[groupPosition]).get(childPosition);
		holder.tv_price_item_name.setText(price.getSName());
		holder.tv_price_item_price.setText(price.getPrice() + "￥");
		holder.tv_price_item_price.setTag(price);
		int num = 0;
		if (map.containsKey(price.getJwId())) {
			num = map.get(price.getJwId());
		}
		holder.tv_num.setText(String.valueOf(num));
		if (num > 0) {
			holder.tv_num.setTextColor(context.getResources().getColor(
					R.color.red));
			holder.button_sub.setEnabled(true);
		} else {
			holder.tv_num
					.setTextColor(holder.tv_price_item_name.getTextColors());
			holder.button_sub.setEnabled(false);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
