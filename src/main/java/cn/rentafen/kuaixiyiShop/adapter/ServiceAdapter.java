/*
 * Shows service types as rows, each with an icon, a name, a remark and two check boxes that mark
 * the type as a main or an additional service. The check box listeners change the ServiceInfo
 * objects in data directly and then redraw. As a result, the list itself holds the selection, and
 * getList hands it back to the caller.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.ServiceInfo;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {
	private final Context context;
	private List<ServiceInfo> data;
	private ImageLoader mImageLoader;

	public ServiceAdapter(Context context, List<ServiceInfo> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null, so callers read entries through getList instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.service_list_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			holder.box_check_main = (CheckBox) convertView.findViewById(R.id.box_check_main);
			holder.box_check_add = (CheckBox) convertView.findViewById(R.id.box_check_add);
			holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getPicId is used directly as a drawable resource id.
		holder.img.setImageResource(data.get(position).getPicId());
		holder.name.setText(data.get(position).getMainTypeName());
		holder.detail.setText(data.get(position).getRemark());
		// Rows whose flag is not 1 hide the options with INVISIBLE, which keeps their space in the
		// layout so every row has the same height.
		if (data.get(position).getFlag() == 1) {
			holder.ll_main.setVisibility(View.VISIBLE);
		} else {
			holder.ll_main.setVisibility(View.INVISIBLE);
		}
		if (data.get(position).isMain()) {
			holder.box_check_main.setChecked(true);
		} else {
			holder.box_check_main.setChecked(false);
		}
		if (data.get(position).isAdditional()) {
			holder.box_check_add.setChecked(true);
		} else {
			holder.box_check_add.setChecked(false);
		}
		holder.box_check_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Main is single-choice across the list. Turning it on clears main on every row,
				// then sets it on this row and clears this row's additional flag. Clicking a row
				// that is already main simply clears it.
				if (!data.get(position).isMain()) {
					for (int i = 0; i < data.size(); i++) {
						data.get(i).setMain(false);
					}
					data.get(position).setMain(true);
					data.get(position).setAdditional(false);
				} else {
					data.get(position).setMain(false);
				}
				notifyDataSetChanged();
			}
		});
		holder.box_check_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Additional may be on for several rows at once, but turning it on clears main for
				// this row, so a click never leaves a row both main and additional.
				if (!data.get(position).isAdditional()) {
					data.get(position).setMain(false);
					data.get(position).setAdditional(true);
				} else {
					data.get(position).setAdditional(false);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Returns the live list, carrying the selections made through the check boxes.
	 */
	public List<ServiceInfo> getList() {
		return data;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView detail;
		CheckBox box_check_main;
		CheckBox box_check_add;
		LinearLayout ll_main;// flag为1时显示主、辅选项
	}
}
