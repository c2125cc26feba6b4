/*
 * Builds the rows of an animated expandable list of order options. Each group header shows a name
 * from group, a member count and an expand arrow, and each child row shows one OrderOption's item
 * text, with a check mark when it is selected. group and child are parallel lists indexed by the
 * same group position, so child must hold one inner list for every group name. Child rows come
 * from the base adapter's real-children methods, getRealChildrenCount and getRealChildView, and
 * headers come from getGroupView.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.baseAdapter.AnimatedExpandableListView;
import cn.rentafen.kuaixiyiShop.bean.OrderOption;

import java.util.List;

public class DepOrderAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	private List<List<OrderOption>> child;
	private List<String> group;
	/**
	 * Every group header shows this same count, fixed when the adapter is built.
	 */
	private int personNum;
	private Context context;

	public DepOrderAdapter(Context context, List<String> group,
			List<List<OrderOption>> child, int personNum) {
		this.context = context;
		this.group = group;
		this.child = child;
		this.personNum = personNum;

	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Throws if child holds fewer inner lists than group has names, because both lists are
		// read at the same group position.
		return child.get(groupPosition).size();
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
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_dep_order, parent, false);
			holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
			holder.iv_dir = (ImageView) convertView.findViewById(R.id.iv_dir);

			holder.tv_huiyuan = (TextView) convertView
					.findViewById(R.id.tv_huiyuan);
			holder.tv_personNum = (TextView) convertView
					.findViewById(R.id.tv_personNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Making these widgets non-focusable lets the list row itself take the clicks that expand
		// a group or pick an option.
		holder.tv_left.setFocusable(false);
		holder.iv_dir.setFocusable(false);

		holder.tv_left.setTextColor(context.getResources().getColor(
				R.color.dark_green));
		holder.tv_huiyuan.setText("会员:");
		holder.tv_personNum.setText(personNum + "人");
		holder.tv_left.setText(group.get(groupPosition));
		// The arrow points up while the group is open and down while it is closed. It is reset on
		// every bind because the view may be recycled.
		if (isExpanded) {
			holder.iv_dir.setImageResource(R.drawable.up_tria);
		} else {
			holder.iv_dir.setImageResource(R.drawable.down_tria);
		}

		return convertView;
	}

	@Override
	public View getRealChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_dep_order, parent, false);
			holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
			holder.tv_left.setTextColor(Color.parseColor("#b8b8b8"));	
			holder.right_symbol = (ImageView) convertView.findViewById(R.id.right_symbol);
			holder.iv_dir = (ImageView) convertView.findViewById(R.id.iv_dir);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_left.setFocusable(false);
		holder.iv_dir.setFocusable(false);
		// Child rows reuse the group layout, so the arrow is hidden with INVISIBLE. That keeps its
		// space, and the child text lines up with the group text.
		holder.iv_dir.setVisibility(View.INVISIBLE);
		holder.tv_left.setText(child.get(groupPosition).get(childPosition)
				.getItem());
		Log.i("ffei", "childPosition==" + child.get(groupPosition).get(childPosition)
				.isSelected());
		// Both branches set the image and the text colour, so a recycled row never keeps the look
		// of the option it showed before. An unselected row gets a transparent colour as its
		// image.
		if(child.get(groupPosition).get(childPosition).isSelected()){
			holder.right_symbol.setImageResource(R.drawable.right_symbol);
			holder.tv_left.setTextColor(context.getResources().getColor(R.color.dark_green));
		}else{
			holder.right_symbol.setImageResource(R.color.transparent);
			holder.tv_left.setTextColor(Color.parseColor("#b8b8b8"));
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One holder type serves both kinds of row. Group rows fill tv_huiyuan and tv_personNum, child
	 * rows fill right_symbol, and the fields a row kind does not use stay null.
	 */
	class ViewHolder {
		TextView tv_left;
		ImageView iv_dir;
		TextView tv_huiyuan, tv_personNum;
		ImageView right_symbol;
	}

}
