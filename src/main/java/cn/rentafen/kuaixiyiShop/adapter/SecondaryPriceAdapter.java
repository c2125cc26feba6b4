/*
 * Lists the secondary price entries for one clothing type as swipeable rows, each showing the item
 * name, a price or price range, and any discount. scrollPos remembers the row last swiped open:
 * the touch listener sets it, and each bind scrolls rows at other positions back to closed. The
 * edit button opens SecondaryPriceDialog, passing this adapter, the row position, a_Id and
 * mainTypeId. The delete button sends delPrice's request, and when the server returns ret "0" the
 * hosting SecondaryPriceActivity, which the context must be, reloads the list through filldata.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.SecondaryPrice;
import cn.rentafen.kuaixiyiShop.customview.SecondaryPriceDialog;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;
import cn.rentafen.kuaixiyiShop.utils.Size;
import cn.rentafen.kuaixiyiShop.view.SecondaryPriceActivity;

import java.text.DecimalFormat;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondaryPriceAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<SecondaryPrice> data;
	private int scrollPos = -1;// 记录拉出的项位置
	private int a_Id;
	private int mainTypeId;// 衣物类型id

	/**
	 * a_Id is kept only to hand to SecondaryPriceDialog; mainTypeId goes both to the dialog and
	 * into the delete request.
	 */
	public SecondaryPriceAdapter(Context context, List<SecondaryPrice> data, int a_Id, int mainTypeId) {
		super();
		this.context = context;
		this.data = data;
		this.a_Id = a_Id;
		this.mainTypeId = mainTypeId;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.cv_secondary_price, null);
			holder.tv_cloth_item = (TextView) convertView.findViewById(R.id.tv_cloth_item);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.rl_cloth = (RelativeLayout) convertView.findViewById(R.id.rl_cloth);
			holder.tv_show_discount = (TextView) convertView.findViewById(R.id.tv_show_discount);
			holder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
			convertView.setTag(holder);
			holder.action = convertView.findViewById(R.id.ll_action);
			holder.btOne = (Button) convertView.findViewById(R.id.button1);
			holder.btTwo = (Button) convertView.findViewById(R.id.button2);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The buttons and the row body are tagged with the bound position so the shared onClick
		// can find the entry. The tags are refreshed on each bind because rows are recycled.
		holder.btOne.setTag(position);
		holder.btTwo.setTag(position);
		holder.rl_cloth.setTag(position);
		Size.$().setSize_ll(holder.rl_cloth, 720, 0);
		// When the high and low prices are equal, a single figure is shown; otherwise the text is
		// the low price, a tilde, then the high price.
		if (data.get(position).getHigh() == data.get(position).getLow()) {
			holder.price.setText(data.get(position).getHigh() + "");
		} else {
			holder.price.setText(data.get(position).getLow() + "~" + data.get(position).getHigh());
		}
		holder.tv_cloth_item.setText(data.get(position).getSName());
		// Selecting the name view is what lets a TextView set to marquee scroll long text; whether
		// it actually scrolls depends on the layout attributes.
		holder.tv_cloth_item.setSelected(true);
		DecimalFormat df = new DecimalFormat("#.0");
		// A discount of 1 means full price and leaves the label empty. Otherwise the discount is
		// multiplied by 10 and formatted to one decimal, so 0.85 shows as "8.5折".
		if (data.get(position).getDiscount() != 1) {
			String dis = df.format(data.get(position).getDiscount() * 10);
			holder.tv_show_discount.setText(dis + "折");
		} else {
			holder.tv_show_discount.setText("");
		}

		holder.btOne.setOnClickListener(this);
		holder.btTwo.setOnClickListener(this);
		holder.rl_cloth.setOnClickListener(this);
		convertView.setOnTouchListener(new View.OnTouchListener() {// 滑动显示操作按钮
			float startX;

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					break;
				// On release, a drag shorter than half the action area's width snaps the row
				// closed and shows btn_add. A longer drag records this row in scrollPos, rebinds
				// the list so other rows close, and scrolls this row fully open with btn_add
				// hidden.
				case MotionEvent.ACTION_UP:
					ViewHolder holder = (ViewHolder) v.getTag();
					int scrollX = holder.hSView.getScrollX();
					int actionW = holder.action.getWidth();
					if (scrollX < actionW * 1 / 2) {
						holder.hSView.smoothScrollTo(0, 0);
						((SecondaryPriceActivity) context).btn_add.setVisibility(View.VISIBLE);
					} else {
						scrollPos = position;
						notifyDataSetChanged();
						holder.hSView.smoothScrollTo(actionW, 0);
						((SecondaryPriceActivity) context).btn_add.setVisibility(View.GONE);
					}
					return true;
				}
				return false;
			}
		});
		// 非拉出项复位
		if (scrollPos != position) {
			holder.hSView.smoothScrollTo(0, 0);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		final int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.button1:
			SecondaryPriceDialog dialog = new SecondaryPriceDialog(context, SecondaryPriceAdapter.this, a_Id, position,
					mainTypeId);
			dialog.show();
			break;
		case R.id.button2:
			delPrice(position);
			break;
		default:
			break;
		}
	}

	private void delPrice(final int position) {
		// When the device is offline, no request is made and only the offline toast appears.
		if (NetWorkReceiver.isOffline(context)) {
			Toast.makeText(context, GloableParams.offNet, Toast.LENGTH_SHORT).show();
		} else {
			SecondaryPrice sp = data.get(position);
			// 这里确认删除，请求服务器成功才删，否则提示
			PromptManager.showProgressDialog(context, "删除中");
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(GloableParams.timeOut);
			String url = GloableParams.HOST + "/price/deletePrice.do?" + MyApplication.append_url;
			AjaxParams params = new AjaxParams();
			SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
			params.put("shopId", preferences.getString("userid", ""));
			// The server identifies the entry by its jwId together with its type ids and prices;
			// the price field repeats the low price.
			params.put("jwId", sp.getJwId() + "");
			params.put("aType", sp.getA_Id() + "");
			params.put("sType", sp.getS_Id() + "");
			params.put("highPrice", sp.getHigh() + "");
			params.put("lowPrice", sp.getLow() + "");
			params.put("price", sp.getLow() + "");
			params.put("mainType", mainTypeId + "");
			LogUtil.myLog("ffei", url + params);
			fh.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.myLog("ffei", t);
					PromptManager.closeProgressDialog();
					try {
						JSONObject jsonObject = new JSONObject(t);
						if (jsonObject != null) {
							// Only ret "0" counts as deleted. The open-row marker is then cleared
							// and the activity reloads the list rather than removing the row
							// locally. Any other ret or an unparsable body dismisses the
							// progress dialog and tells the user.
							String ret = jsonObject.getString("ret");
							if (ret.equals("0")) {
								scrollPos = -1;
								((SecondaryPriceActivity) context).filldata();
							} else {
								Toast.makeText(context, GloableParams.badNet, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, GloableParams.badNet, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A failed request closes the progress dialog and shows the bad-network
					// message, leaving the list as it was.
					PromptManager.closeProgressDialog();
					Toast.makeText(context, GloableParams.badNet, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Returns the adapter's own list object rather than a copy, so changes a caller makes to it
	 * appear after the next notifyDataSetChanged.
	 */
	public List<SecondaryPrice> getData() {
		return data;
	}

	class ViewHolder {
		ImageView arrow;
		RelativeLayout rl_cloth;
		TextView tv_cloth_item, price, tv_show_discount;
		public Button btOne;
		public Button btTwo;
		public HorizontalScrollView hSView;
		public View action;
	}
}
