/*
 * Shows DepLanuchRecord rows with pay amount, a deduction amount or discount chosen by flag, and
 * days left. When the public editable field is true, a checkbox column slides in through a
 * LayoutTransition, and checking rows sets their beDel flag. The shared TextView tv then reads
 * "删除" while any record is marked and "取消" once none are, and isNotChecked scans the whole list to
 * decide. getView reads editable on each bind, so a change shows only after the list is redrawn.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.DepLanuchRecord;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;

import java.text.DecimalFormat;
import java.util.List;

/**
 * TargetApi only stops lint from flagging API 16 calls and adds no runtime version check.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DepLanuchAdapter extends BaseAdapter {

	private Context context;
	private List<DepLanuchRecord> data;
	private int flag;
	private LayoutTransition mTransition;
	public boolean editable;
	public TextView tv;

	public DepLanuchAdapter(Context context, List<DepLanuchRecord> data, int flag, TextView tv) {
		this.context = context;
		this.data = data;
		this.flag = flag;
		this.tv = tv;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Unlike getItem, which returns null, the id is the row position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_launch_dep, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.cash = (TextView) convertView.findViewById(R.id.cash);
			viewHolder.cashback = (TextView) convertView.findViewById(R.id.cashback);
			viewHolder.cashtime = (TextView) convertView.findViewById(R.id.cashtime);
			viewHolder.img_extra_mode = (ImageView) convertView.findViewById(R.id.img_extra_mode);
			viewHolder.item_left = (LinearLayout) convertView.findViewById(R.id.item_left);
			viewHolder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
			viewHolder.item_left0 = (LinearLayout) convertView.findViewById(R.id.item_left0);
			viewHolder.parent = (LinearLayout) convertView.findViewById(R.id.parent);
			// The row area keeps the holder in its tag so its click listener can reach the
			// checkbox through the clicked view.
			viewHolder.item_left.setTag(viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyScreen.setSize_ll(context, viewHolder.item_left, 1.0, 0.0);
		// 编辑状态
		if (editable) {
			// 修改item容器的动画
			setAnim(viewHolder.parent, viewHolder.item_left0);
			viewHolder.item_left0.setVisibility(View.VISIBLE);
			// The listener is attached before setChecked below, so the change callback fired by
			// setChecked acts on this position and not on the last one a recycled view showed.
			viewHolder.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						data.get(position).setBeDel(true);
						if (!isNotChecked()) {
							tv.setText("删除");
						}
					} else {
						data.get(position).setBeDel(false);
						if (isNotChecked()) {
							tv.setText("取消");
						}
					}
				}
			});
			if (data.get(position).isBeDel()) {
				viewHolder.check_box.setChecked(true);
			} else {
				viewHolder.check_box.setChecked(false);
			}
		} else {
			viewHolder.item_left0.setVisibility(View.GONE);
			// Ends any running transition on the hidden column so it does not keep animating after
			// being set to GONE.
			viewHolder.parent.endViewTransition(viewHolder.item_left0);
		}
		// 整行点击选中
		viewHolder.item_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editable) {
					// 对应编辑界面
					ViewHolder holder = (ViewHolder) v.getTag();
					// setChecked here also fires the checkbox listener while editable, so beDel
					// and the label are written twice with the same values.
					if (holder.check_box.isChecked()) {
						holder.check_box.setChecked(false);
						data.get(position).setBeDel(false);
						if (isNotChecked()) {
							tv.setText("取消");
						}
					} else {
						holder.check_box.setChecked(true);
						data.get(position).setBeDel(true);
						if (!isNotChecked()) {
							tv.setText("删除");
						}
					}
				}
			}
		});
		viewHolder.cash.setText(data.get(position).getPay_amount());
		// 抵扣
		if (flag == 1) {

			String extra_amount = data.get(position).getExtra_amount();
			// Example: "20.0" is shown as "20", and "20.5" is shown unchanged.
			if (extra_amount.endsWith(".0")) {
				viewHolder.cashback.setText(extra_amount.substring(0, extra_amount.indexOf(".")));
			} else {
				viewHolder.cashback.setText(extra_amount);
			}
		} else { // 折扣
			viewHolder.img_extra_mode.setImageResource(R.drawable.ico_dicount);
			DecimalFormat df = new DecimalFormat("#.0");
			// The stored fraction is scaled by ten, so 0.75 shows as "7.5" and 0.5 becomes "5.0"
			// and then "5".
			String discount = df.format(data.get(position).getDiscount() * 10.0);
			if (discount.endsWith(".0")) {
				viewHolder.cashback.setText(discount.substring(0, discount.length() - 2));
			} else {
				viewHolder.cashback.setText(discount + "");
				LogUtil.myLog("ffei", "discount===" + data.get(position).getDiscount() * 10.0);
			}

		}
		// The day count "-1" is shown as "永久", and other values get "天" added. A null count would
		// throw here.
		if (data.get(position).getDayleft().equals("-1")) {
			viewHolder.cashtime.setText("永久");
		} else {
			viewHolder.cashtime.setText(data.get(position).getDayleft() + "天");
		}
		return convertView;
	}

	/**
	 * True when no record is marked for deletion, which includes an empty list.
	 */
	private boolean isNotChecked() {
		for (DepLanuchRecord dr : data) {
			if (dr.isBeDel()) {
				return false;
			}
		}
		return true;
	}

	class ViewHolder {
		TextView cash;
		TextView cashback;
		TextView cashtime;
		ImageView img_extra_mode;
		LinearLayout item_left, item_left0, parent;
		CheckBox check_box;
	}

	/**
	 * Returns the live list, so callers can read which records have beDel set.
	 */
	public List<DepLanuchRecord> getData() {
		return data;
	}

	/**
	 * Appearing views animate translationX from 0 to minus the child's measured width,
	 * disappearing ones from minus that width back to 0, and each phase lasts 300 ms.
	 */
	private void setAnim(LinearLayout parent, LinearLayout child) {
		mTransition = new LayoutTransition();
		parent.setLayoutTransition(mTransition);
		// 重新设置in和out动画事件
		ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "translationX",
				new float[] { -MyScreen.getViewWidth(child), 0f }).setDuration(300);
		mTransition.setAnimator(LayoutTransition.DISAPPEARING, animOut);
		mTransition.setDuration(LayoutTransition.DISAPPEARING, 300);
		mTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 300);
		ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "translationX",
				new float[] { 0f, -MyScreen.getViewWidth(child) }).setDuration(300);
		mTransition.setAnimator(LayoutTransition.APPEARING, animIn);
		mTransition.setDuration(LayoutTransition.APPEARING, 300);
		mTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 300);
	}
}
