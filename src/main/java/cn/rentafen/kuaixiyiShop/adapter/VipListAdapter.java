/*
 * Shows one VipData per row: the user name labelled by card type, the total and remaining amounts,
 * and an account line. The list is a public field and is also returned by getData, so callers
 * share the exact list that each getView call reads. Rows are recycled through a ViewHolder stored
 * as the view's tag.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.VipData;

import java.util.List;

public class VipListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public, so code outside the adapter can replace or edit the rows directly.
	 */
	public List<VipData> data;


	public VipListAdapter(Context context, List<VipData> data) {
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
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Logs the row count under the tag "data" on every row bind.
		Log.i("data", data.size()+"");
        if(convertView==null){
        	holder = new ViewHolder();  
            LayoutInflater infalInflater = (LayoutInflater) context  
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params, and the list still adds the view itself.
            convertView = infalInflater.inflate(R.layout.item_vip_remain, parent,false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_total_amount = (TextView) convertView.findViewById(R.id.tv_total_amount);
			holder.tv_remain_amount = (TextView) convertView.findViewById(R.id.tv_remain_amount);
			holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
            convertView.setTag(holder);
        }else
        	holder = (ViewHolder)convertView.getTag();
        // Types 1 and 2 add the card kind to the name; any other type shows the name alone.
        if (data.get(pos).getType()==1) {
        	// Example: a type 1 row with username u1 shows "u1-充值返现卡". Type 2 uses "充值折扣卡"
        	// instead.
        	holder.tv_name.setText(data.get(pos).getUsername()+"-"+"充值返现卡");
		}else if (data.get(pos).getType()==2) {
			holder.tv_name.setText(data.get(pos).getUsername()+"-"+"充值折扣卡");
		}else {
			holder.tv_name.setText(data.get(pos).getUsername());
		}
        // Appending "" turns the number into a String, so setText takes the text overload and does
        // not look it up as a resource id.
        holder.tv_total_amount.setText(data.get(pos).getTotal()+"");
        holder.tv_remain_amount.setText(data.get(pos).getAmount()+"");
        // The user id is shown after a fixed "账号:" prefix.
        holder.tv_account.setText("账号:"+data.get(pos).getUserId());
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_name,tv_total_amount,tv_remain_amount,tv_account;
	}
	/**
	 * Returns the same list object the adapter reads, not a copy.
	 */
	public List<VipData> getData(){
		return data;
	}
}
