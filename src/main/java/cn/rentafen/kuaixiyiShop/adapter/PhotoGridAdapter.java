/*
 * Shows a grid of square photo cells, each half the screen width, loading each URL through the
 * shared Volley ImageLoader. Tapping a cell that has a URL opens ImageShow at that position.
 * Tapping a cell whose URL is null hands the position to the host through MyListener so it can
 * supply a photo.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.NetUrl;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;
import cn.rentafen.kuaixiyiShop.view.ImageShow;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter
{
    private Context context;
    private List<NetUrl> data;
    // 图片缓存组件
    private ImageLoader mImageLoader;
    private int total;
    private MyListener myListener;

    /**
     * The host activity implements this callback to fill an empty slot at the given position.
     */
    public interface MyListener{
    	void setPhoto(int position);
    }
    public PhotoGridAdapter(Context context,List<NetUrl> data,ImageLoader mImageLoader,int total)
    {
        this.context = context;
        this.data = data;
        this.mImageLoader = mImageLoader;
        this.total = total;
		// The context must implement MyListener, or construction fails with a ClassCastException.
		this.myListener= (MyListener) context;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    class ViewHolder {
        NetworkImageView img;
        RelativeLayout rl_photo;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
    	final ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.shop_photo_layout, null);

            viewHolder = new ViewHolder();
            viewHolder.img = (NetworkImageView) convertView.findViewById(R.id.shop_photo);
            viewHolder.rl_photo = (RelativeLayout) convertView.findViewById(R.id.rl_photo);

    		// The cell size is set only when the view is inflated, because recycled cells keep it.
    		// On a 1080 px wide screen each cell becomes 540 by 540.
    		android.view.ViewGroup.LayoutParams lps = viewHolder.rl_photo.getLayoutParams();
    		lps.width = (int) (MyScreen.getWidth(context)*0.5);
    		lps.height = lps.width;
    		viewHolder.rl_photo.setLayoutParams(lps);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.img.setImageUrl(data.get(position).getValue(), mImageLoader);
        viewHolder.img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null URL is the only thing that decides between viewing an existing photo and
				// asking the host for a new one.
				if (data.get(position).getValue() != null) {
					Intent intent = new Intent(context, ImageShow.class);
					intent.putExtra("pos", position);
					context.startActivity(intent);
				} else {
					myListener.setPhoto(position);
				}
			}
		});

        return convertView;
    }
}
