/*
 * Lets a shop pick one main service and any number of additional services from a server-supplied
 * list, then uploads the choice. The boolean extra "serviceOnly" decides the mode in three places:
 * where shopId comes from, which loader fills the shared data list (filldata or getServices), and
 * which upload onClick sends (updateService or updateAll). Both loaders decode the reply into
 * ServiceInfo items, tag them with icons and preselection flags, and append them to data, which
 * the ServiceAdapter displays. onClick later reads those same items back to build the request.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.ServiceAdapter;
import cn.rentafen.kuaixiyiShop.bean.ServiceInfo;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.params.Url;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceSelectActivity extends Activity implements OnClickListener {

	private Context context;
	/**
	 * Shop whose services are loaded and updated. In serviceOnly mode it comes from the "config"
	 * preferences (empty string if nothing is stored), otherwise from the "userid" extra.
	 */
	private String shopId;

	private PullToRefreshListView lv_service;
	private ListView actualListView;
	private TopView top;
	private ServiceAdapter adapter;
	/**
	 * Backing list of the adapter: both loaders append to it and onClick scans it, so it must stay
	 * the same instance that init hands to ServiceAdapter.
	 */
	private List<ServiceInfo> data;

	/**
	 * Icons are assigned by list position: the first seven services get icon_service1 to
	 * icon_service7 in order, and later ones get no icon from here.
	 */
	private int[] imgs = { R.drawable.icon_service1, R.drawable.icon_service2,
			R.drawable.icon_service3, R.drawable.icon_service4,
			R.drawable.icon_service5, R.drawable.icon_service6,
			R.drawable.icon_service7 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_select);
		context = this;
		if (getIntent().getBooleanExtra("serviceOnly", false)) {
			shopId = getSharedPreferences("config", Context.MODE_PRIVATE)
					.getString("userid", "");
		} else {
			shopId = getIntent().getStringExtra("userid");
		}
		init();
	}

	private void init() {
		top = (TopView) findViewById(R.id.top_view);
		top.setTitle("服务选择");
		lv_service = (PullToRefreshListView) findViewById(R.id.lv_service);
		actualListView = lv_service.getRefreshableView();
		// The header's right-hand text acts as the upload button; onClick matches it by the
		// tv_right id.
		top.tv_right.setOnClickListener(this);
		// The list and adapter are created before either loader runs, because the loader callbacks
		// append into data and notify adapter.
		data = new ArrayList<ServiceInfo>();
		adapter = new ServiceAdapter(this, data);
		actualListView.setAdapter(adapter);
		if (getIntent().getBooleanExtra("serviceOnly", false)) {
			filldata();
		} else {
			getServices();
		}
		top.setRight("确认上传");
	}

	/**
	 * Loader for serviceOnly mode. It posts shopId to getShopMainForm.do with FinalHttp directly,
	 * so it handles the progress dialog, the "ret" check and network failure itself. When offline
	 * it only shows a toast and the list stays empty.
	 */
	private void filldata() {

		if (NetWorkReceiver.isOffline(context)) {
			Toast.makeText(context, GloableParams.offNet, Toast.LENGTH_SHORT)
					.show();
		} else {
			PromptManager.showProgressDialog(context, "加载中");
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(GloableParams.timeOut);
			String url = GloableParams.HOST + "/merchants/getShopMainForm.do?"
					+ MyApplication.append_url;
			AjaxParams params = new AjaxParams();
			params.put("shopId", shopId);
			LogUtil.myLog("ffei", url + params);
			fh.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.myLog("ffei", t);
					// The dialog is closed before parsing so it disappears whatever the reply
					// holds. A "ret" other than "0", or a JSONException, leaves the list
					// unchanged.
					PromptManager.closeProgressDialog();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(t);
						if (jsonObject != null
								&& jsonObject.getString("ret").equals("0")) {
							String all = jsonObject.getString("data");
							List<ServiceInfo> list = JSON.parseArray(all,
									ServiceInfo.class);
							if (list == null || list.size() < 0) {
								return;
							}
							// Example: a reply of nine services gives items 0 to 6 the seven icons
							// and leaves items 7 and 8 without one. ifClick 1 preselects an item
							// as main, 2 as additional, and any other value neither.
							for (int i = 0; i < list.size(); i++) {
								ServiceInfo si = list.get(i);
								if (i < imgs.length) {
									si.setPicId(imgs[i]);
								}
								if (si.getIfClick() == 1) {
									si.setMain(true);
								}
								if (si.getIfClick() == 2) {
									si.setAdditional(true);
								}
								data.add(si);
							}
							// Notified once after the loop, so the list redraws a single time for
							// the whole batch.
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					PromptManager.closeProgressDialog();
					Toast.makeText(context, GloableParams.badNet,
							Toast.LENGTH_SHORT).show();
				}

			});
		}
	}

	/**
	 * Registration upload: sends the shop details passed in as intent extras, the last known
	 * location and the selection to URL_MERCHANTS_REGISTER. The "district" extra goes out under
	 * the key "District".
	 */
	private void updateAll(String mainType, StringBuffer secondary) {
		String url = Url.URL_MERCHANTS_REGISTER;
		AjaxParams params = new AjaxParams();
		params.put("userName", getIntent().getStringExtra("name"));
		params.put("name", getIntent().getStringExtra("shopName"));
		params.put("address", getIntent().getStringExtra("addr"));
		params.put("businessLicence",
				getIntent().getStringExtra("businessLicence"));
		params.put("idCardUrl", getIntent().getStringExtra("idCardUrl"));
		params.put("shopPic", getIntent().getStringExtra("shopPic"));
		params.put("province", getIntent().getStringExtra("province"));
		params.put("city", getIntent().getStringExtra("city"));
		params.put("District", getIntent().getStringExtra("district"));
		params.put("openTime", getIntent().getStringExtra("openTime"));
		params.put("closeTime", getIntent().getStringExtra("closeTime"));
		params.put("distRange", getIntent().getStringExtra("distRange"));
		// Without a last known location, both coordinates are sent as "0.0".
		double latitude = 0.0, longitude = 0.0;
		if (MyApplication.getInstance().mLastLocation != null) {
			latitude = MyApplication.getInstance().mLastLocation.getLatitude();
			longitude = MyApplication.getInstance().mLastLocation.getLongitude();
		}
		params.put("latitude", String.valueOf(latitude));// 纬度
		params.put("longitude", String.valueOf(longitude));// 经度
		params.put("shopId", shopId);
		params.put("mainType", mainType);
		params.put("secondary", secondary.toString());
		// Only success is handled here, with a toast; the activity stays open afterwards.
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * serviceOnly upload: sends just shopId and the selection to URL_PRICE_SHOPTYPE.
	 */
	private void updateService(String mainType, StringBuffer secondary) {
		String url = Url.URL_PRICE_SHOPTYPE;
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		params.put("mainType", mainType);
		params.put("secondary", secondary.toString());
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Loader for the registration path. A bad reply leaves the list empty and shows the bad-network
	 * message.
	 */
	private void getServices() {
		String url = Url.URL_MERCHANTS_SHOPTYPE;
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		// Item preparation matches filldata, but the request goes through MyHttpClient, so the
		// reply reaches onSuccess already as a JSONObject. Any exception while reading it, not
		// only JSONException, becomes the toast.
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					String all = jsonObject.getString("data");
					List<ServiceInfo> list = JSON.parseArray(all,
							ServiceInfo.class);
					if (list == null || list.size() < 0) {
						return;
					}
					for (int i = 0; i < list.size(); i++) {
						ServiceInfo si = list.get(i);
						if (i < imgs.length) {
							si.setPicId(imgs[i]);
						}
						if (si.getIfClick() == 1) {
							si.setMain(true);
						}
						if (si.getIfClick() == 2) {
							si.setAdditional(true);
						}
						data.add(si);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					Toast.makeText(context, GloableParams.badNet, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			// The main type is the id of an item that is both isMain and has flag 1; if several
			// qualify, the last one in list order wins. Additional ids only need isAdditional.
			boolean hasMainType = false;
			String mainType = new String();
			StringBuffer secondary = new StringBuffer();
			for (ServiceInfo si : data) {
				if (si.isMain() && si.getFlag() == 1) {
					hasMainType = true;
					mainType = si.getMainTypeId() + "";
				}
				if (si.isAdditional()) {
					// Each additional id is followed by a comma, so ids 3 and 5 give "3,5,"; with
					// none selected the string is empty.
					secondary.append(si.getMainTypeId() + ",");
				}
			}
			// Without a main type nothing is sent and the user is prompted instead.
			if (!hasMainType) {
				Toast.makeText(context, "您还未选择主营项目", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (getIntent().getBooleanExtra("serviceOnly", false)) {
				updateService(mainType, secondary);
			} else {
				updateAll(mainType, secondary);
			}
			break;
		default:
			break;
		}
	}

}
