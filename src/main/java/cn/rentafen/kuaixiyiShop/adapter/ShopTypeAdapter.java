/*
 * Draws shop types as a single-choice tab strip, where the selected tab gets the highlight text
 * color and a visible bottom bar. Clicking a tab marks only that entry as checked in data, reports
 * its main type id through OnShopTypeChangedListener, and redraws the strip.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.ShopType;
import cn.rentafen.kuaixiyiShop.utils.Size;

import java.util.List;

public class ShopTypeAdapter extends BaseAdapter {
	private Context context;
	private List<ShopType> data;
	private OnShopTypeChangedListener mOnShopTypeChangedListener;

	public ShopTypeAdapter(Context context, List<ShopType> data) {
		super();
		this.context = context;
		this.data = data;
		// The context is cast to the listener, so it must implement OnShopTypeChangedListener or
		// construction throws a ClassCastException.
		mOnShopTypeChangedListener = (OnShopTypeChangedListener) context;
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
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.horizontal_service_list_item, null);
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			holder.bottomBar = convertView.findViewById(R.id.bottomBar);
			holder.rl_parent = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tabs share a width of 720 divided by the number of types, using integer division:
		// for example, 4 types give 180 each and 7 give 102. getView runs only when getCount is
		// above zero, so the divisor here is never zero.
		Size.$().setSize_ll(holder.rl_parent, 720 / data.size(), 0);
		holder.tv_item.setText(data.get(position).getMainTypeName());
		if (data.get(position).isCheck()) {
			holder.tv_item.setTextColor(Color.parseColor("#4d9dec"));
			holder.bottomBar.setVisibility(View.VISIBLE);
		} else {
			holder.tv_item.setTextColor(Color.parseColor("#363636"));
			holder.bottomBar.setVisibility(View.INVISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check flags are already updated when the listener runs, and the redraw comes
				// after it.
				for (int i = 0; i < data.size(); i++) {
					data.get(i).setCheck(false);
				}
				data.get(position).setCheck(true);
				mOnShopTypeChangedListener.onShopTypeChanged(data.get(position).getMainTypeId());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public List<ShopType> getData() {
		return data;
	}

	class ViewHolder {
		TextView tv_item;
		View bottomBar;
		RelativeLayout rl_parent;
	}

	/**
	 * The hosting context implements this to react to a tab change, receiving the chosen main type
	 * id.
	 */
	public interface OnShopTypeChangedListener {
		public void onShopTypeChanged(int mainTypeId);
	}
}
