/*
 * Binds a list of ActivitItem promotions to swipeable rows. Each row shows the promotion's scope,
 * its discount and its remaining days, and dragging the row sideways reveals two action buttons.
 * getView fills a recycled row through its ViewHolder and installs a touch listener that snaps the
 * row open or shut on release and toggles the hosting activity's btn_add, so the context has to be
 * a PromotionLaunchActivity. Both buttons share onClick, which reads the row position from the
 * button tag. The delete button goes through delActivit, which drops the row from data only in the
 * request's success callback.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.ActivitItem;
import cn.rentafen.kuaixiyiShop.params.Url;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;
import cn.rentafen.kuaixiyiShop.view.PromotionLaunchActivity;
import cn.rentafen.kuaixiyiShop.view.PromotionSelectActivity;

import java.text.DecimalFormat;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class PromotionAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<ActivitItem> data;

	public PromotionAdapter(Context context, List<ActivitItem> data) {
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_promotion_launch, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.cash = (TextView) convertView.findViewById(R.id.cash);
			viewHolder.cashback = (TextView) convertView.findViewById(R.id.cashback);
			viewHolder.cashtime = (TextView) convertView.findViewById(R.id.cashtime);
			viewHolder.img_extra_mode = (ImageView) convertView.findViewById(R.id.img_extra_mode);

			viewHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			viewHolder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
			viewHolder.parent = (LinearLayout) convertView.findViewById(R.id.parent);
			viewHolder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
			viewHolder.action = convertView.findViewById(R.id.ll_action);
			viewHolder.btOne = (Button) convertView.findViewById(R.id.button1);
			viewHolder.btTwo = (Button) convertView.findViewById(R.id.button2);

			viewHolder.ll_content.setTag(viewHolder);
			// The holder is tagged on the row view so that the touch listener, which only receives
			// that view, can get back to the scroll view and action area.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Positions are re-tagged on every bind because a recycled row's buttons would otherwise
		// still carry the index of the item they were first bound to.
		viewHolder.btOne.setTag(position);
		viewHolder.btTwo.setTag(position);
		MyScreen.setSize_ll(context, viewHolder.ll_content, 1, 0);
		// Type 1 shows the whole-store label, type 2 shows the number of products in the promotion
		// followed by 项, and type 3 shows the single-product label.
		switch (data.get(position).getProductActivitType()) {
		case 1:
			viewHolder.cash.setText("全场");
			break;
		case 2:
			viewHolder.cash.setText(data.get(position).getCountProduct() + "项");
			break;
		case 3:
			viewHolder.cash.setText("单品");
			break;
		default:
			break;
		}
		viewHolder.img_extra_mode.setImageResource(R.drawable.ico_dicount);
		DecimalFormat df = new DecimalFormat("#.0");
		// The discount is a fraction shown in tenths. For example, 0.85 formats as "8.5" and is
		// shown as is. 0.8 formats as "8.0", so only the first character of the raw value, "8", is
		// shown.
		String num = df.format(data.get(position).getDiscount() * 10);
		if (num.endsWith(".0")) {
			viewHolder.cashback.setText(String.valueOf(data.get(position).getDiscount() * 10).substring(0, 1));
		} else {
			viewHolder.cashback.setText(num);
		}
		// A dayleft of "-1" marks a promotion with no end and shows 永久; any other value is shown
		// as a day count with the 天 suffix.
		if (data.get(position).getDayleft().equals("-1")) {
			viewHolder.cashtime.setText("永久");
		} else {
			viewHolder.cashtime.setText(data.get(position).getDayleft() + "天");
		}
		convertView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// On release the row settles according to how far it was dragged: under half the
				// action area's width it closes and btn_add reappears, otherwise it opens fully
				// and btn_add is hidden. Returning true consumes the up event.
				case MotionEvent.ACTION_UP:
					ViewHolder holder = (ViewHolder) v.getTag();
					int scrollX = holder.hSView.getScrollX();
					int actionW = holder.action.getWidth();
					if (scrollX < actionW / 2) {
						holder.hSView.smoothScrollTo(0, 0);
						((PromotionLaunchActivity) context).btn_add.setVisibility(View.VISIBLE);
					} else {
						notifyDataSetChanged();
						holder.hSView.smoothScrollTo(actionW, 0);
						((PromotionLaunchActivity) context).btn_add.setVisibility(View.GONE);
					}
					return true;
				}
				return false;
			}
		});
		// A recycled row may still be scrolled open from the item it showed before, so it is put
		// back to the closed position before display.
		if (viewHolder.hSView.getScrollX() != 0) {
			viewHolder.hSView.scrollTo(0, 0);
		}
		viewHolder.btOne.setOnClickListener(this);
		viewHolder.btTwo.setOnClickListener(this);
		return convertView;
	}

	class ViewHolder {
		TextView cash, cashback, cashtime;
		ImageView img_extra_mode;

		LinearLayout ll_content;
		CheckBox check_box;
		LinearLayout parent;
		public HorizontalScrollView hSView;
		public View action;
		public Button btOne;
		public Button btTwo;
	}

	@Override
	public void onClick(View v) {
		// Each button's tag holds the bound position as an Integer, set in getView.
		final int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.button2:
			delActivit(position);
			break;
		case R.id.button1:
			context.startActivity(new Intent(context, PromotionSelectActivity.class));
			break;
		default:
			break;
		}
	}

	private void delActivit(final int position) {
		String url = Url.URL_ACTIVIT_DEL;
		AjaxParams params = new AjaxParams();
		// The shop id comes from the "userid" entry of the private "config" preferences, and is
		// sent as an empty string when that entry is absent.
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		params.put("shopId", preferences.getString("userid", ""));
		params.put("activitId", data.get(position).getActivitId());
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// The position was captured when the request was sent. The row leaves data only
				// here, after a successful reply, and notifyDataSetChanged redraws the list
				// without it.
				data.remove(position);
				notifyDataSetChanged();
			}
		});
	}
}
