/*
 * Backs a list of ClothCategory rows. Each row is a horizontal scroll view that opens a two-button
 * action panel when it is swiped past half the panel's width. The constructor reads mainTypeId
 * from the host activity. Tapping a row opens a detail screen. The first button opens
 * ClothEditDialog, and the second deletes the entry on the server and then asks MainTableActivity
 * to reload. The field scrollPos records the single row whose panel is open, and getView scrolls
 * every other row back to the start.
 */
package cn.rentafen.kuaixiyiShop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import cn.rentafen.kuaixiyiShop.bean.ClothCategory;
import cn.rentafen.kuaixiyiShop.customview.ClothEditDialog;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;
import cn.rentafen.kuaixiyiShop.utils.Size;
import cn.rentafen.kuaixiyiShop.view.MainListActivity;
import cn.rentafen.kuaixiyiShop.view.MainTableActivity;
import cn.rentafen.kuaixiyiShop.view.SecondaryPriceActivity;
import cn.rentafen.kuaixiyiShop.view.SetListActivity;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared click handler serves the row body and both buttons of every row: it tells them apart
 * by view id and reads the row position from the view's tag.
 */
public class MainPriceAdapter extends BaseAdapter implements OnClickListener{
	private Context context;
	private List<ClothCategory> data;
	private int mainTypeId;
	private boolean ifSetList;

	/**
	 * The context must be a MainListActivity when ifSetList is true and a MainTableActivity
	 * otherwise. Any other context fails with a ClassCastException on these casts.
	 */
	public MainPriceAdapter(Context context, List<ClothCategory> data,
			String shopId,boolean ifSetList) {
		this.context = context;
		this.data = data;
		this.ifSetList=ifSetList;
		if(ifSetList){
			mainTypeId = ((MainListActivity) context).getMainTypeId();
		}
		else{
			mainTypeId = ((MainTableActivity) context).getMainTypeId();
		}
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
		final ViewHolder holder;
		// Child views are looked up only when a row view is first inflated. A recycled view brings
		// back its holder through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.cv_main_price, null);
			holder.tv_cloth_item = (TextView) convertView
					.findViewById(R.id.tv_cloth_item);
			holder.tv_show_discount = (TextView) convertView
					.findViewById(R.id.tv_show_discount);
			holder.rl_cloth = (RelativeLayout) convertView
					.findViewById(R.id.rl_cloth);

			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			holder.hSView = (HorizontalScrollView) convertView
					.findViewById(R.id.hsv);
			holder.action = convertView.findViewById(R.id.ll_action);
			holder.btOne = (Button) convertView.findViewById(R.id.button1);
			holder.btTwo = (Button) convertView.findViewById(R.id.button2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These tags are reset on every bind because a recycled view can move to another position.
		// onClick and the row listener read them back to find the ClothCategory.
		holder.btOne.setTag(position);
		holder.btTwo.setTag(position);
		holder.rl_cloth.setTag(position);

		holder.tv_show_discount.setText(data.get(position).getActivitName());
		Size.$().setSize_ll(holder.rl_cloth, 720, 0);
		// In set-list mode the action panel is hidden, so a row offers only the tap that opens
		// SetListActivity.
		if(ifSetList){
			holder.action.setVisibility(View.GONE);
		}

		// The up event decides whether the row snaps open or closed from how far the scroll view
		// has moved. The listener returns true only for ACTION_UP, which consumes that event.
		convertView.setOnTouchListener(new OnTouchListener() {
			float startX;
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					ViewHolder vh = (ViewHolder) v.getTag();
					int scrollX = vh.hSView.getScrollX();
					int actionW = vh.action.getWidth();
					// This is integer arithmetic, so a 201 px panel gives a threshold of 100. With
					// a 200 px panel, scrollX 90 snaps closed and shows btn_add, while scrollX 120
					// opens the panel fully and hides btn_add.
					if (scrollX < actionW * 1 / 2) {
						vh.hSView.smoothScrollTo(0, 0);
						if(!ifSetList){
							MainTableActivity activity = (MainTableActivity) context;
							activity.btn_add.setVisibility(View.VISIBLE);
						}
					} else {
						// scrollPos is set before notifyDataSetChanged so that the rebind closes
						// the panels of all other rows and leaves this one open.
						scrollPos = position;
						MainPriceAdapter.this.notifyDataSetChanged();
						vh.hSView.smoothScrollTo(actionW, 0);
						if(!ifSetList){
							MainTableActivity activity = (MainTableActivity) context;
							activity.btn_add.setVisibility(View.GONE);
						}
					}
					result = true;
					break;
				}
				return result;
			}
		});

		holder.tv_cloth_item.setText(data.get(position).getCategoryName());
		holder.btOne.setOnClickListener(this);
		holder.btTwo.setOnClickListener(this);
		// A recycled view keeps the scroll offset of the row it showed before, so every row except
		// the open one is scrolled back to zero here.
		if (scrollPos != position) {
			ViewHolder vh = (ViewHolder) convertView.getTag();
			vh.hSView.smoothScrollTo(0, 0);
		}
		// In set-list mode the row starts SetListActivity for a result with request code 88. It
		// passes the category, mainTypeId and the userOrderId taken from the hosting activity's
		// own intent.
		if(ifSetList){
			holder.rl_cloth.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,SetListActivity.class);
					intent.putExtra("main_price", (Serializable)data.get(position));
					intent.putExtra("mainTypeId", mainTypeId);
					intent.putExtra("userOrderId", ((Activity) context).getIntent().getStringExtra("userOrderId"));
					((Activity)context).startActivityForResult(intent,88);
				}
			});
		}
		else
			holder.rl_cloth.setOnClickListener(this);

		return convertView;
	}

	class ViewHolder {
		TextView tv_cloth_item, tv_show_discount;
		RelativeLayout rl_cloth;
		ImageView arrow;
		public View action;
		public Button btOne, btTwo;
		public HorizontalScrollView hSView;
	}

	public List<ClothCategory> getData() {
		return data;
	}

	private int scrollPos = -1;


	@Override
	public void onClick(View v) {
		// The tag is the Integer position stored in getView for each of the three views routed
		// here.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.rl_cloth:
			Intent intent = new Intent(this.context, SecondaryPriceActivity.class);
			intent.putExtra("main_price", data.get(position));
			intent.putExtra("mainTypeId", mainTypeId);
			context.startActivity(intent);
			break;
		case R.id.button2:
			delPrice(position);
			break;
		case R.id.button1:
			// The dialog receives this adapter and the row position, so it can work on the same
			// data list.
			ClothEditDialog dialog=new ClothEditDialog(context,this,position,mainTypeId);
			dialog.show();
		}
	}

	/**
	 * When offline, only a toast is shown and no request is made. Otherwise the entry is
	 * identified by sName, jwId and mainType, and the type and price fields are all sent as "0".
	 * shopId comes from the "config" preferences key "userid", or "" if that key is missing.
	 */
	private void delPrice(final int position) {
		if(NetWorkReceiver.isOffline(context)){
			Toast.makeText(context, GloableParams.offNet, Toast.LENGTH_SHORT).show();
		}else{
		PromptManager.showProgressDialog(context,"删除中");
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(GloableParams.timeOut);
		String url = GloableParams.HOST + "/price/deletePrice.do?"
				+ MyApplication.append_url;
		AjaxParams params = new AjaxParams();
		params.put("shopId", context.getSharedPreferences("config",
				Activity.MODE_PRIVATE).getString("userid", ""));
		params.put("sName", data.get(position).getCategoryName() + "");
		params.put("jwId", data.get(position).getJwId() + "");
		params.put("aType", "0");
		params.put("sType", "0");
		params.put("highPrice", "0");
		params.put("lowPrice", "0");
		params.put("price", "0");
		params.put("mainType", mainTypeId + "");
		LogUtil.myLog("ffei", url + params);
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.myLog("ffei", t);
				PromptManager.closeProgressDialog();
				try {
					// The reload goes through MainTableActivity.filldata, so a successful delete
					// assumes the context is that activity.
					JSONObject jsonObject= new JSONObject(t);
					// Only ret "0" triggers a reload of the table activity. Any other ret value,
					// or a parse failure, leaves the list unchanged and tells the user.
					if(jsonObject!=null&&jsonObject.getString("ret").equals("0")){
						((MainTableActivity) context).filldata();
					}else{
						Toast.makeText(context, GloableParams.badNet, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, GloableParams.badNet, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				PromptManager.closeProgressDialog();
				Toast.makeText(context, GloableParams.badNet, Toast.LENGTH_SHORT).show();
			}
		});
		}
	}
}
