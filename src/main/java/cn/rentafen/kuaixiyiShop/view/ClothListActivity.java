/*
 * Lets a shop pick garments for a discount promotion and submit them. onCreate reads the shop id
 * from the "config" preferences and the discount, day and activity type from the starting intent,
 * then init builds the views and calls getShopTypes. That request fills the horizontal
 * service-type strip with visible types, preselects the first and calls getMainList for its
 * garments; choosing another type through onShopTypeChanged repeats getMainList. The top-right
 * confirm collects the checked garment ids into jwIds, and upload posts them, broadcasts a
 * promotion intent and finishes with RESULT_OK.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.ClothListAdapter;
import cn.rentafen.kuaixiyiShop.adapter.ShopTypeAdapter;
import cn.rentafen.kuaixiyiShop.bean.ClothCategory;
import cn.rentafen.kuaixiyiShop.bean.ShopType;
import cn.rentafen.kuaixiyiShop.customview.HorizontalListView;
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

public class ClothListActivity extends Activity implements ShopTypeAdapter.OnShopTypeChangedListener {
	private ClothListAdapter<ClothCategory> adapter;
	private List<ClothCategory> data;
	private HorizontalListView hl_service;
	private ShopTypeAdapter hl_adapter;
	private int mainTypeId;
	private TopView top;
	/**
	 * Comma-joined ids of the checked garments, rebuilt on each confirm tap; it is a field so
	 * upload can read what the click handler built.
	 */
	private StringBuffer jwIds = new StringBuffer("");
	private Context context;
	private String discount;
	private String dayTime;
	private String shopId;
	private PullToRefreshListView lv_cloth_list;
	private int activitType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloth_list);
		context = this;
		shopId = getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", "");
		discount = getIntent().getStringExtra("discount");
		dayTime = getIntent().getStringExtra("dayTime");
		activitType = getIntent().getIntExtra("productActivitType", 0);
		init();
	}

	private void init() {
		top = (TopView) findViewById(R.id.top_view);
		top.setTitle("打折活动");
		top.setRight("确认");
		top.tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset first so repeated taps do not append the same ids twice. Every id gets a
				// trailing comma, e.g. checked ids 5 and 7 give "5,7,".
				jwIds.setLength(0);
				for (ClothCategory cc : data) {
					if (cc.isCheck()) {
						jwIds.append(cc.getJwId() + ",");
					}
				}
				// An empty buffer means nothing was checked, so no request is sent.
				if (jwIds.toString().equals("")) {
					Toast.makeText(context, "您还未选择衣物", Toast.LENGTH_SHORT).show();
				} else {
					upload();
				}
			}
		});
		lv_cloth_list = (PullToRefreshListView) findViewById(R.id.lv_cloth_list);
		hl_service = (HorizontalListView) findViewById(R.id.hl_service);
		List<ShopType> hl_data = new ArrayList<ShopType>();
		hl_adapter = new ShopTypeAdapter(this, hl_data);
		hl_service.setAdapter(hl_adapter);
		data = new ArrayList<ClothCategory>();
		// mainTypeId is still 0 here; getMainList replaces this adapter once a type is known.
		adapter = new ClothListAdapter<ClothCategory>(this, data, discount, activitType, mainTypeId);
		lv_cloth_list.setAdapter(adapter);
		getShopTypes();
	}

	private void getShopTypes() {
		if (NetWorkReceiver.isOffline(context)) {
			Toast.makeText(context, GloableParams.offNet, Toast.LENGTH_SHORT).show();
		} else {
			PromptManager.showProgressDialog(context, "加载中");
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(GloableParams.timeOut);
			String url = GloableParams.HOST + "/merchants/getShopTypes.do?" + MyApplication.append_url;
			AjaxParams params = new AjaxParams();
			params.put("shopId", shopId);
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
							if (jsonObject.getString("ret").equals("0")) {
								String all = jsonObject.getString("data");
								List<ShopType> list = JSON.parseArray(all, ShopType.class);
								if (list != null && list.size() >= 0) {
									for (ShopType st : list) {
										//flag=1可见
										if (st.getFlag()==1) {
											// Types are appended to the adapter's own list, so
											// they show only after the notifyDataSetChanged below.
											hl_adapter.getData().add(st);
										}
									}
									// 没有可见的服务类型时无可预选, 列表留空
									if (hl_adapter.getData().size() == 0) {
										return;
									}
									// The first visible type becomes the selection, and its
									// mainTypeId is what getMainList sends.
									mainTypeId = hl_adapter.getData().get(0).getMainTypeId();
									hl_adapter.getData().get(0).setCheck(true);
									hl_adapter.notifyDataSetChanged();
									getMainList();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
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

	private void getMainList() {
		String url = Url.URL_PRICE_MAIN;
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		params.put("mainTypeId", mainTypeId + "");
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// The shared list is emptied before parsing, so after a failed parse it stays
					// empty.
					data.clear();
					String all = jsonObject.getString("data");
					List<ClothCategory> list = JSON.parseArray(all, ClothCategory.class);
					if (list != null && list.size() >= 0) {
						for (ClothCategory cc : list) {
							data.add(cc);
						}
						// A new adapter is built instead of notifying the old one because the
						// adapter receives mainTypeId in its constructor, and this is how the
						// current type reaches it.
						adapter = new ClothListAdapter<ClothCategory>(context, data, discount, activitType, mainTypeId);
						lv_cloth_list.setAdapter(adapter);
					}
				} catch (Exception e) {

				}
			}
		});
	}

	private void upload() {
		String url = Url.URL_ACTIVIT_SAVE;
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		params.put("jwIds", jwIds + "");
		// The intent's discount is divided by ten, e.g. "8" is sent as "0.8"; a missing or
		// non-numeric extra makes Float.parseFloat throw.
		params.put("discount", (Float.parseFloat(discount) / 10.0f) + "");
		params.put("dayTime", dayTime);
		// Both type fields are sent as a fixed "2"; the activitType field read from the intent
		// only goes to the adapter.
		params.put("activitType", "2");
		params.put("productActivitType", "2");
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				context.sendBroadcast(new Intent("cn.rentafen.kuaixiyiShop.Promotion"));
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any started activity returning RESULT_OK closes this one with the same result, passing
		// it on to the caller.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	public int getMainTypeId() {
		return mainTypeId;
	}

	@Override
	public void onShopTypeChanged(int mainTypeId) {
		this.mainTypeId = mainTypeId;
		getMainList();
	}
}
