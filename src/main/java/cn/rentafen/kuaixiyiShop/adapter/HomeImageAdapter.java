/*
 * Feeds a banner of network images loaded through a Volley ImageLoader with a BitmapCache. With
 * more than one URL the count is Integer.MAX_VALUE, and every position maps back to a URL by
 * remainder, so the banner can keep scrolling forward. Tapping an image opens FlowActivity with
 * the image index and the constructor's flag.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.utils.BitmapCache;
import cn.rentafen.kuaixiyiShop.view.FlowActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.List;

/**
 * 轮播图：多张时循环显示(位置对图片数取余)。点击打开FlowActivity，
 * 带"image_id"(第几张)和"id"(1主页，2充值活动)
 */
public class HomeImageAdapter extends BaseAdapter {

	private Context context;
	private List<String> urls;
	private int flag;
	private ImageLoader mImageLoader;

	public HomeImageAdapter(Context context, List<String> urls, int flag) {
		this.context = context;
		this.urls = urls;
		this.flag = flag;
		mImageLoader = new ImageLoader(Volley.newRequestQueue(context), new BitmapCache());
	}

	@Override
	public int getCount() {
		// Zero or one URL gives the real count, so a single banner image does not repeat.
		return urls.size() > 1 ? Integer.MAX_VALUE : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position % urls.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.image_item, null);
		}
		// Example: with 3 URLs, position 7 gives index 1, the second image.
		final int index = position % urls.size();
		NetworkImageView imgView = (NetworkImageView) convertView.findViewById(R.id.imgView);
		imgView.setImageUrl(urls.get(index), mImageLoader);
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FlowActivity.class);
				intent.putExtra("image_id", index);
				intent.putExtra("id", flag);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
			}
		});
		return convertView;
	}
}
