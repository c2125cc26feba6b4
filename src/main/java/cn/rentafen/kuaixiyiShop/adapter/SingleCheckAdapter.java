/*
 * Backs a list of TagInfo rows where each row has a checkbox and only one row can be checked at a
 * time. The check flags live on the TagInfo objects themselves, and getList returns that same
 * list. Tapping an unchecked box clears every row's flag, sets the tapped one, stores its string
 * in checkedItem and redraws the list. The constructor's checkedItem value is kept until the first
 * such tap, and it is not compared with the rows' flags.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.TagInfo;

import java.util.List;

public class SingleCheckAdapter extends BaseAdapter{
	
	private final Context context;
	private List<TagInfo> data;
	private String checkedItem; 
	
	
	public SingleCheckAdapter(Context context, List<TagInfo> data, String checkedItem) {
		super();
		this.context = context;
		this.data = data;
		this.checkedItem = checkedItem;
	}


	@Override
	public int getCount() {
		return data.size();
	}


	/**
	 * Returns null for every position, so row data has to be read through getList.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row view is inflated once and its child views are cached in a holder via setTag.
		// Recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.single_check_item, null);
			holder.box_check_single = (CheckBox) convertView.findViewById(R.id.box_check_single);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.text.setText(data.get(position).getStr());
		// The box state must be set on every bind because a recycled row still shows the previous
		// row's state.
		if (data.get(position).isCheck()) {
			holder.box_check_single.setChecked(true);
		}else {
			holder.box_check_single.setChecked(false);
		}
		// The listener is set again on each bind so it uses the current position and not the one
		// from the row's earlier use.
		holder.box_check_single.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: rows A, B, C with B flagged. Tapping C clears all three flags, sets C
				// and makes checkedItem C's string. Tapping B again changes nothing here.
				if (!data.get(position).isCheck()) {
					for (int i = 0; i < data.size(); i++) {
						data.get(i).setCheck(false);
					}
					data.get(position).setCheck(true);
					checkedItem = data.get(position).getStr();
				}
				// This runs even for a tap on the already flagged row. The CheckBox has toggled
				// itself off, and the rebind sets it back to checked from the flag.
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		CheckBox box_check_single;
		TextView text;
	}
	
	
	public List<TagInfo> getList() {
		return data;
	}
	
	public String getChecked() {
		return checkedItem;
	}
}
