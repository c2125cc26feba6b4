/*
 * Shows shop photos one per page, each loaded from its NetUrl value through a Volley ImageLoader
 * with a BitmapCache. The page count is the number of entries with a non-null value, and getView
 * reads data by position. All null entries must therefore come after the real ones for the pages
 * to match.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.NetUrl;
import cn.rentafen.kuaixiyiShop.utils.BitmapCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.List;

/**
 * 店铺照片全屏浏览，一页一张；列表后面补的空位(地址为null)不显示
 */
public class ShowImageAdapter extends BaseAdapter {

	private Context context;
	private List<NetUrl> data;
	private ImageLoader mImageLoader;

	/** 起始页由ViewFlow.setSelection(pos)设置 */
	public ShowImageAdapter(Context context, List<NetUrl> data, int pos) {
		this.context = context;
		this.data = data;
		mImageLoader = new ImageLoader(Volley.newRequestQueue(context), new BitmapCache());
	}

	@Override
	public int getCount() {
		// Example: five entries with the last two null give three pages, positions 0 to 2.
		int count = 0;
		for (NetUrl nu : data) {
			if (nu.getValue() != null) {
				count++;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pic_show, null);
		}
		((NetworkImageView) convertView.findViewById(R.id.pic_imgView)).setImageUrl(data.get(position).getValue(), mImageLoader);
		return convertView;
	}
}
