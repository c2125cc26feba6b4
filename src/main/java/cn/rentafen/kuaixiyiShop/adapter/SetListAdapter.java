/*
 * Lists SecondaryPrice items with a name, a price and a plus icon; tapping the icon hands the item
 * and the icon to the host through IShowEditArea. startAnimationFrom flies a copy of an icon into
 * the activity's basket image. Both paths cast context, so it must be a SetListActivity that
 * implements IShowEditArea.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.SecondaryPrice;
import cn.rentafen.kuaixiyiShop.view.SetListActivity;

import java.util.List;

/**
 * 设置清单的衣物列表：名称、价格，点"+"弹出编辑框(IShowEditArea)，加入后"+"飞进购物篮
 */
public class SetListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<SecondaryPrice> data;

	/**
	 * The view it receives is the tapped plus ImageView, the kind of view startAnimationFrom
	 * expects.
	 */
	public interface IShowEditArea {
		public void showEditArea(SecondaryPrice sp, View v);
	}

	/** context须是实现IShowEditArea的SetListActivity */
	public SetListAdapter(Context context, List<SecondaryPrice> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.cloth_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.img_plus = (ImageView) convertView.findViewById(R.id.img_plus);
			// The listener is attached once per inflated row, but the item it reports comes from
			// the tag set below, so a recycled row reports its current item.
			holder.img_plus.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SecondaryPrice sp = data.get(position);
		holder.name.setText(sp.getSName());
		// 高低价相同显示一个价格，否则显示"低~高"
		holder.price.setText(sp.getHigh() == sp.getLow() ? "￥" + sp.getHigh() : "￥" + sp.getLow() + "~" + sp.getHigh());
		holder.img_plus.setTag(sp);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		((IShowEditArea) context).showEditArea((SecondaryPrice) v.getTag(), v);
	}

	/** 从v的位置飞一个同样的图标到购物篮 */
	public void startAnimationFrom(View v) {
		ImageView basket = ((SetListActivity) context).img_basket;
		final FrameLayout root = (FrameLayout) ((Activity) context).getWindow().getDecorView();
		int[] from = new int[2];
		int[] to = new int[2];
		// Both positions are window coordinates, and the copy goes into the window's decor view,
		// so setX and setY start it over v.
		v.getLocationInWindow(from);
		basket.getLocationInWindow(to);
		final ImageView fly = new ImageView(context);
		fly.setImageDrawable(((ImageView) v).getDrawable());
		root.addView(fly, new FrameLayout.LayoutParams(v.getWidth(), v.getHeight()));
		fly.setX(from[0]);
		fly.setY(from[1]);
		// Over 600 ms the copy moves to the basket's position and shrinks to 30 percent, then
		// removes itself from the decor view.
		fly.animate().x(to[0]).y(to[1]).scaleX(0.3f).scaleY(0.3f).setDuration(600).withEndAction(new Runnable() {
			@Override
			public void run() {
				root.removeView(fly);
			}
		});
	}

	class ViewHolder {
		TextView name, price;
		ImageView img_plus;
	}
}
