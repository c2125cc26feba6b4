/*
 * Shows a list of either ClothCategory or SecondaryPrice items, and each row's checkbox switches
 * between a discount label and an arrow. Check state is kept on the data items, not the views, so
 * every call to getView sets the label and arrow again from the item. With activitType 3, tapping
 * an unchecked category row opens ClothChildsActivity for result and passes on the host
 * ClothListActivity's extras. Secondary prices allow only one choice at a time, and the chosen
 * jwId is written into the host ClothChildsActivity, so the context must be that activity.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.ClothCategory;
import cn.rentafen.kuaixiyiShop.bean.SecondaryPrice;
import cn.rentafen.kuaixiyiShop.view.ClothChildsActivity;
import cn.rentafen.kuaixiyiShop.view.ClothListActivity;

import java.text.DecimalFormat;
import java.util.List;

public class ClothListAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> data;
	private float discount;
	private int activitType;
	private int mainTypeId;

	public ClothListAdapter(Context context, List<T> data, String discount, int activitType, int mainTypeId) {

		this.context = context;
		this.data = data;
		// Float.parseFloat throws on null or non-numeric text, so the caller must pass a parseable
		// discount string.
		this.discount = Float.parseFloat(discount);
		this.activitType = activitType;
		this.mainTypeId = mainTypeId;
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.cloth_item, null);
			holder.tv_cloth_item = (TextView) convertView.findViewById(R.id.tv_cloth_item);
			holder.tv_show_discount = (TextView) convertView.findViewById(R.id.tv_show_discount);
			holder.box_check_cloth = (CheckBox) convertView.findViewById(R.id.box_check_cloth);
			holder.rl_cloth = (RelativeLayout) convertView.findViewById(R.id.rl_cloth);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final T type = data.get(position);
		// With the pattern "#.0" a discount of 8 prints as "8.0" and 0.5 prints as ".5", because
		// the integer digit is optional.
		final DecimalFormat df = new DecimalFormat("#.0");
		// Any element that is not a ClothCategory is cast to SecondaryPrice below, so the list
		// must hold only these two types.
		if (type instanceof ClothCategory) {
			// 隐藏复选框
			if (activitType == 3) {
				holder.box_check_cloth.setVisibility(View.GONE);
			}
			final ClothCategory cc = (ClothCategory) data.get(position);
			holder.tv_cloth_item.setText(cc.getCategoryName());
			holder.box_check_cloth.setChecked(cc.isCheck());
			// For example, a discount of 8 gives "全8.0折".
			holder.tv_show_discount.setText("全" + df.format(discount) + "折");
			final ViewHolder holder1 = holder;
			// The toggle flips the item's flag and updates the label and arrow right away, and
			// notifyDataSetChanged then rebinds every row from its flag.
			holder.box_check_cloth.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cc.isCheck()) {
						cc.setCheck(false);
						holder1.tv_show_discount.setVisibility(View.INVISIBLE);
						holder1.arrow.setVisibility(View.VISIBLE);
					} else {
						cc.setCheck(true);
						holder1.tv_show_discount.setVisibility(View.VISIBLE);
						holder1.arrow.setVisibility(View.INVISIBLE);
					}
					notifyDataSetChanged();
				}
			});
			holder.rl_cloth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activitType == 3) {
						if (!cc.isCheck()) {
							Intent intent = new Intent(context, ClothChildsActivity.class);
							// Casting the context assumes the host is ClothListActivity, and any
							// other host throws ClassCastException on tap.
							intent.putExtras(((ClothListActivity) context).getIntent().getExtras());
							intent.putExtra("mainTypeId", mainTypeId);
							intent.putExtra("parentId", cc.getCategoryId());
							// The caller's onActivityResult must check request code 88 to
							// recognise this child screen.
							intent.putExtra("name", holder1.tv_cloth_item.getText().toString());
							((Activity) context).startActivityForResult(intent, 88);
						}
					}

				}
			});
			// A recycled row keeps the visibility of the last item it showed, so both branches set
			// every view explicitly.
			if (cc.isCheck()) {
				holder.box_check_cloth.setChecked(true);
				holder.tv_show_discount.setVisibility(View.VISIBLE);
				holder.arrow.setVisibility(View.INVISIBLE);
			} else {
				holder.box_check_cloth.setChecked(false);
				holder.tv_show_discount.setVisibility(View.INVISIBLE);
				holder.arrow.setVisibility(View.VISIBLE);
			}
		} else {
			// The SecondaryPrice branch binds the same way as the category branch but sets no row
			// click listener.
			final SecondaryPrice sp = (SecondaryPrice) data.get(position);
			holder.box_check_cloth.setChecked(sp.isCheck());
			holder.tv_cloth_item.setText(sp.getSName());
			holder.tv_show_discount.setText(df.format(discount) + "折");
			if (sp.isCheck()) {
				holder.tv_show_discount.setVisibility(View.VISIBLE);
				holder.arrow.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_show_discount.setVisibility(View.INVISIBLE);
				holder.arrow.setVisibility(View.VISIBLE);
			}
			final ViewHolder holder1 = holder;
			holder.box_check_cloth.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!sp.isCheck()) {
						// Every element is cast to SecondaryPrice and cleared before this one is
						// set, so at most one secondary price is checked at a time.
						for (T t : data) {
							((SecondaryPrice) t).setCheck(false);
						}
						sp.setCheck(true);
						((ClothChildsActivity)context).jwIds = sp.getJwId();
						holder1.tv_show_discount.setVisibility(View.VISIBLE);
						holder1.arrow.setVisibility(View.INVISIBLE);
					} else {
						sp.setCheck(false);
						((ClothChildsActivity)context).jwIds = null;
						holder1.tv_show_discount.setVisibility(View.INVISIBLE);
						holder1.arrow.setVisibility(View.VISIBLE);
					}
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_cloth_item;
		TextView tv_show_discount;
		ImageView arrow;
		CheckBox box_check_cloth;
		RelativeLayout rl_cloth;
	}

	/**
	 * Returns the live list, so callers read the check flags the toggles set.
	 */
	public List<T> getData() {
		return data;
	}
}
