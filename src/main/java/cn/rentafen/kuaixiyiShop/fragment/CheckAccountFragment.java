/*
 * Shows a shop's account totals: it reads the shop id from the "config" preferences, posts it to
 * the server, and writes nine fields of the reply into TextViews. The layout is inflated once in
 * onCreate, and onCreateView hands back that same view each time. filldata runs once during
 * creation. It runs again whenever a broadcast with action "cn.rentafen.kuaixiyi.DataOfCheck"
 * arrives, through a receiver registered in init and unregistered in onDestroy.
 */
package cn.rentafen.kuaixiyiShop.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAccountFragment extends Fragment{

	/**
	 * Inflated once in onCreate, so the TextViews found in init stay bound to the view that
	 * onCreateView returns every time.
	 */
	private View mView;
	private Context context;
	private String shopId;
	private TextView total_pay_amount,total_extra_amount,total_left,consumption,cash,alipay,taken_amount,amount,gross;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_check_account, null, false);
		// Falls back to an empty string when no "userid" is stored, and that value is still sent
		// as shopId.
		shopId = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", "");
		init();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so the reused view is detached from its previous
		// container; without this, attaching it again throws IllegalStateException.
		ViewGroup p = (ViewGroup) mView.getParent();
		if (p != null) {
			p.removeViewInLayout(mView);
		}
		return mView;
	}
	
	private void init() {
		total_pay_amount = (TextView)mView.findViewById(R.id.total_pay_amount);
		total_extra_amount = (TextView)mView.findViewById(R.id.total_extra_amount);
		total_left = (TextView)mView.findViewById(R.id.total_left);
		consumption = (TextView)mView.findViewById(R.id.consumption);
		cash = (TextView)mView.findViewById(R.id.cash);
		alipay = (TextView)mView.findViewById(R.id.alipay);
		taken_amount = (TextView)mView.findViewById(R.id.taken_amount);
		amount = (TextView)mView.findViewById(R.id.amount);
		gross = (TextView)mView.findViewById(R.id.gross);
		filldata();
		
		// Registered on the activity context because each broadcast should re-run filldata; this
		// registration must be paired with the unregister in onDestroy.
		dataReceiver = new DataReceiver();
		IntentFilter dataFilter = new IntentFilter();
		dataFilter.addAction("cn.rentafen.kuaixiyi.DataOfCheck");
		context.registerReceiver(dataReceiver, dataFilter);
    }
	
	public void filldata(){
		// When offline, no request is sent and no progress dialog is shown, so the displayed
		// values stay as they were.
		if (NetWorkReceiver.isOffline(context))
			NetWorkReceiver.isOffline(context);
		else {
			PromptManager.showProgressDialog(context, "加载中");
			FinalHttp http = MyApplication.finalHttp;
			http.configCharset("UTF-8");
			String url = GloableParams.HOST+"/activit/getOrderAccountAndMemberInfo.do?"+MyApplication.append_url;
			AjaxParams params = new AjaxParams();
			params.put("shopId", shopId);
			LogUtil.myLog("ffei", url+params);
			http.post(url, params, new AjaxCallBack<String>() {
				
				@Override
				public void onSuccess(String s) {
					super.onSuccess(s);
					LogUtil.myLog("ffei", s);
					PromptManager.closeProgressDialog();
					// The raw response goes to resolve before the null check below.
					MyApplication.getInstance().resolve(context, s);
					if (s == null) {
						Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT)
								.show();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(s);
							String ret = jsonObject.getString("ret");
							// Only ret "0" updates the screen; any other code leaves the previous
							// values. Fields are set one by one, so a key missing from data throws
							// JSONException after the earlier fields were already updated, and a
							// toast follows.
							if (ret.equals("0")) {
								JSONObject job = new JSONObject(jsonObject.getString("data"));
								total_pay_amount.setText(job.getString("total_pay_amount"));
								total_extra_amount.setText(job.getString("total_extra_amount"));
								total_left.setText(job.getString("total_left"));
								consumption.setText(job.getString("consumption"));
								cash.setText(job.getString("cash"));
								alipay.setText(job.getString("alipay"));
								taken_amount.setText(job.getString("taken_amount"));
								amount.setText(job.getString("amount"));
								gross.setText(job.getString("gross"));
							}

						} catch (JSONException e) {
							Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT)
									.show();
							e.printStackTrace();
						}

					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// The dialog opened in filldata is closed on both success and failure, so
					// neither path leaves it on screen.
					PromptManager.closeProgressDialog();
					Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}
			});

		}
	}
	
	private DataReceiver dataReceiver;
	public class DataReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			filldata();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the single registration made in init, which runs once per onCreate.
		context.unregisterReceiver(dataReceiver);
	}
}
