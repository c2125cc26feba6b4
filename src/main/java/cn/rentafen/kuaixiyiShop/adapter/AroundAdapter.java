/*
 * Turns a list of OrderShop orders into list rows that show the customer name, the address, a VIP
 * mark, a coloured status label and a service-type icon. The adapter keeps its own reference to
 * the list it was given and reads it directly in getCount, getItem and getView. Callers that
 * change that list through getList must notify the adapter so the rows follow. Rows are recycled
 * through a ViewHolder stored as each view's tag.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.OrderShop;
import cn.rentafen.kuaixiyiShop.utils.Size;

import java.util.List;

public class AroundAdapter extends ArrayAdapter<OrderShop> {
	private List<OrderShop> aroundList;
	private Context context;

	public AroundAdapter(Context context, int resource,
			int textViewResourceId, List<OrderShop> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		this.aroundList = objects;
	}

	@Override
	public int getCount() {
		return aroundList.size();
	}

	@Override
	public OrderShop getItem(int position) {
		return aroundList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated without a parent and its views are looked up once, while a
		// recycled row gets its holder back from the tag, so every field below must be reset on
		// each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.order_item_layout,
					null);
			holder.tv_list_nickname = (TextView) convertView
					.findViewById(R.id.client_name);
			holder.tv_list_dzContent = (TextView) convertView
					.findViewById(R.id.order_addr);
			holder.tv_list_state = (TextView) convertView
					.findViewById(R.id.order_state);
			holder.vip = (TextView) convertView
					.findViewById(R.id.vip);
			holder.img_mainType = (ImageView) convertView
					.findViewById(R.id.mainType);
			holder.rl_order_state = (RelativeLayout) convertView
					.findViewById(R.id.rl_order_state);
			holder.rl_name = (RelativeLayout) convertView
					.findViewById(R.id.rl_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Applied on every bind, to new and recycled rows alike.
		Size.$().setSize_ll(holder.rl_name, 200, 0);
		Size.$().setSize_ll(holder.rl_order_state, 400, 0);
		convertView.setBackgroundResource(R.drawable.lv_order_item);
		holder.tv_list_nickname.setText(aroundList.get(position).getUserName());
		holder.tv_list_dzContent.setText(aroundList.get(position).getDzContent());
		int state = aroundList.get(position).getOrderState();
		int vip = aroundList.get(position).getVip();
		// getMainTypeName must not return null, because equals is called on it below; a name
		// outside the seven listed sets no image, so the icon view keeps whatever it showed
		// before.
		String mainTypeName = aroundList.get(position).getMainTypeName();
		// Any vip above zero shows the mark; zero or less clears it, so a recycled row does not
		// keep the previous order's mark.
		if (vip>0) {
			holder.vip.setText(" VIP");
		} else {
			holder.vip.setText("");
		}
		// Each state code maps to one label and colour; 7 and 8 share the cancelled label, 9 and
		// 10 share the rated label, and any other code, such as 0, shows as "未知状态:0" in red.
		switch (state) {
		case 1:
			holder.tv_list_state.setText("已下单");
			holder.tv_list_state.setTextColor(Color.parseColor("#ffb024"));
			break;
		case 2:
			holder.tv_list_state.setText("已接单");
			holder.tv_list_state.setTextColor(Color.parseColor("#3a9aff"));
			break;
		case 3:
			holder.tv_list_state.setText("未支付");
			holder.tv_list_state.setTextColor(Color.parseColor("#28b98b"));
			break;
		case 4:
			holder.tv_list_state.setText("已支付");
			holder.tv_list_state.setTextColor(Color.parseColor("#ea3c48"));
			break;
		case 5:
			holder.tv_list_state.setText("已送出");
			holder.tv_list_state.setTextColor(Color.parseColor("#00c0e4"));
			break;
		case 6:
			holder.tv_list_state.setText("已签收");
			holder.tv_list_state.setTextColor(Color.parseColor("#ff3af8"));
			break;
		case 7:
		case 8:
			holder.tv_list_state.setText("已取消");
			holder.tv_list_state.setTextColor(Color.parseColor("#666666"));
			break;
		case 9:
		case 10:
			holder.tv_list_state.setText("已评价");
			holder.tv_list_state.setTextColor(Color.parseColor("#999999"));
			break;
		default:
			holder.tv_list_state.setText("未知状态:" + state);
			holder.tv_list_state.setTextColor(Color.RED);
			break;
		}
		//根据服务类型，加载对应的服务类型图片
		if (mainTypeName.equals("服装干洗")) {
			holder.img_mainType.setImageResource(R.drawable.order_tab_wash);
		} else if (mainTypeName.equals("高端养护")) {
			holder.img_mainType.setImageResource(R.drawable.order_tab_highend);
		} else if (mainTypeName.equals("服装修改")) {
			holder.img_mainType.setImageResource(R.drawable.order_tab_repair);
		} else if (mainTypeName.equals("加急干洗")) {
			holder.img_mainType.setImageResource(R.drawable.order_tab_accelerate);
		} else if (mainTypeName.equals("鞋类清洗")) {
			holder.img_mainType.setImageResource(R.drawable.order_tab_shoe);
		} else if (mainTypeName.equals("旅行速洗")) {
			holder.img_mainType.setImageResource(R.drawable.order_tab_travel);
		} else if (mainTypeName.equals("皮具修理")) {
			holder.img_mainType.setImageResource(R.drawable.order_tab_leather);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_position;
		/** 订单状态 */
		TextView tv_list_state;
		/** 客户名称 */
		TextView tv_list_nickname;
		/** 客户地址 */
		TextView tv_list_dzContent;
		/** vip */
		TextView vip ;
		/**服务类型图标*/
		ImageView img_mainType;
		/**
		 * The two layouts that are sized again on each bind.
		 */
		RelativeLayout rl_order_state;
		RelativeLayout rl_name;
	}
	
	/** 返回订单集合 */
	public List<OrderShop> getList() {
		return aroundList;
	}

}
