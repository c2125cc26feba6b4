/*
 * Binds withdrawal records to rows that show the date, amount, bank, card number and status, with
 * each row's views cached in a ViewHolder kept in the row tag. getList hands back the live list,
 * so a paging caller can append a page and then call notifyDataSetChanged.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.CashInfo;

import java.util.List;

/**
 * 提现明细：时间、金额、银行卡、状态
 */
public class CashDetailAdapter extends BaseAdapter {

	private Context context;
	private List<CashInfo> list;

	public CashDetailAdapter(Context context, List<CashInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The lookups happen once per inflated row; recycled rows reuse the holder from the
			// tag.
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_cash_item, null);
			holder.tv_cash_time = (TextView) convertView.findViewById(R.id.tv_cash_time);
			holder.tv_cash_amount = (TextView) convertView.findViewById(R.id.tv_cash_amount);
			holder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holder.tv_card_no = (TextView) convertView.findViewById(R.id.tv_card_no);
			holder.tv_list_state = (TextView) convertView.findViewById(R.id.tv_list_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CashInfo info = list.get(position);
		holder.tv_cash_time.setText(info.getCreateDate());
		// The double is joined to the unit text, so an amount of 100 shows as 100.0元.
		holder.tv_cash_amount.setText(info.getAmount() + "元");
		holder.tv_bank_name.setText(info.getBankName());
		holder.tv_card_no.setText(info.getCardNo());
		// Only state 1 shows the paid label; 0 and any other value show the processing label.
		holder.tv_list_state.setText(info.getState() == 1 ? "已打款" : "处理中");
		return convertView;
	}

	/** 返回列表本身，分页时往里追加 */
	public List<CashInfo> getList() {
		return list;
	}

	class ViewHolder {
		TextView tv_cash_time, tv_cash_amount, tv_bank_name, tv_card_no, tv_list_state;
	}
}
