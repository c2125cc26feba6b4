/*
 * Fills grid cells, one per YearAccount, with the year label and four integer amounts. Each cell
 * is inflated once, its TextViews are cached in a ViewHolder tag, and recycled cells only have
 * their text reset. The list is private and has no getter, so row changes must be made on the list
 * the caller passed in.
 */
package cn.rentafen.kuaixiyiShop.adapter.gridAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.YearAccount;

import java.util.List;

public class YearAccountAdapter extends BaseAdapter {
	private Context context;
	private List<YearAccount> data;
	

	public YearAccountAdapter(Context context, List<YearAccount> data) {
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
		// Returns the YearAccount at the position. Like getCount, it relies on the list passed to
		// the constructor.
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if(convertView==null){
        	holder = new ViewHolder();  
            // Inflating with a null parent means the root's layout params are not derived from the
            // grid.
            convertView = View.inflate(context, R.layout.cv_year_account, null);
            holder.tv_yearStr = (TextView) convertView.findViewById(R.id.tv_yearStr);
            holder.tv_totalAmount = (TextView) convertView.findViewById(R.id.tv_totalAmount);
            holder.tv_lastYearBal = (TextView) convertView.findViewById(R.id.tv_lastYearBal);
            holder.tv_notConsumedAmount = (TextView) convertView.findViewById(R.id.tv_notConsumedAmount);
            holder.tv_notGetAmount = (TextView) convertView.findViewById(R.id.tv_notGetAmount);
            convertView.setTag(holder);
        }else
        	holder = (ViewHolder)convertView.getTag();
        // The year is already a String, so it is set directly without conversion.
        holder.tv_yearStr.setText(data.get(pos).getYearStr());
        // amounts are ints; show them as text rather than as resource ids
        holder.tv_totalAmount.setText(String.valueOf(data.get(pos).getTotalAmount()));
        holder.tv_lastYearBal.setText(String.valueOf(data.get(pos).getLastYearBal()));
        holder.tv_notConsumedAmount.setText(String.valueOf(data.get(pos).getNotConsumedAmount()));
        holder.tv_notGetAmount.setText(String.valueOf(data.get(pos).getNotGetAmount()));
        return convertView;
	}
	
	class ViewHolder{
		TextView tv_yearStr,tv_lastYearBal,tv_notConsumedAmount,tv_notGetAmount,tv_totalAmount;
	}
}
