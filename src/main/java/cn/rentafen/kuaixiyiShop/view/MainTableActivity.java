/*
 * Shows and edits the shop's price table. It loads the shop's service types into a horizontal
 * strip, selects the first one with flag 1, and loads that type's cloth categories into a
 * pull-to-refresh list. Picking another type (onShopTypeChanged) or finishing ClothEditDialog
 * (addPrice) reloads the list for the current mainTypeId. The add button sits in a container whose
 * layout transition slides it in and out horizontally.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.MainPriceAdapter;
import cn.rentafen.kuaixiyiShop.adapter.ShopTypeAdapter;
import cn.rentafen.kuaixiyiShop.bean.ClothCategory;
import cn.rentafen.kuaixiyiShop.bean.ShopType;
import cn.rentafen.kuaixiyiShop.customview.ClothEditDialog;
import cn.rentafen.kuaixiyiShop.customview.HorizontalListView;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainTableActivity extends Activity implements View.OnClickListener,
		ClothEditDialog.IAddPrice, ShopTypeAdapter.OnShopTypeChangedListener {
	/**
	 * Category list shared with the adapter; filldata clears it and refills it before building a
	 * new adapter.
	 */
	private List<ClothCategory> data;
	private MainPriceAdapter adapter;
	private String shopId;
	private PullToRefreshListView lv_main_category;
	private ListView actualListView;
	private TopView top;
	/**
	 * Public, unlike the other views.
	 */
	public Button btn_add;
	private RelativeLayout rl_add;
	private Context context;
	private HorizontalListView hl_service;
	private ShopTypeAdapter hl_adapter;
	private int mainTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_type);
		context = this;
		SharedPreferences preferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		shopId = preferences.getString("userid", "");
		init();
	}

	/**
	 * 初始化操作
	 */
	private void init() {
		top = (TopView) findViewById(R.id.top_view);
		top.setTitle("价目表");
		hl_service = (HorizontalListView) findViewById(R.id.hl_service);
		List<ShopType> hl_data = new ArrayList<ShopType>();
		hl_adapter = new ShopTypeAdapter(this, hl_data);
		hl_service.setAdapter(hl_adapter);
		rl_add = (RelativeLayout) this.findViewById(R.id.rl_add);
		btn_add = (Button) this.findViewById(R.id.btn_add);
		// setAnim has to run after rl_add and btn_add are looked up, because it measures the
		// button and installs the transition on the container.
		setAnim();
		lv_main_category = (PullToRefreshListView) findViewById(R.id.lv_main_category);
		actualListView = lv_main_category.getRefreshableView();
		data = new ArrayList<ClothCategory>();
		adapter = new MainPriceAdapter(context, data, shopId, false);
		// This adapter is only a placeholder; each successful filldata replaces it.
		lv_main_category.setAdapter(adapter);
		Listener();
		getShopTypes();
	}

	private void Listener() {
		btn_add.setOnClickListener(this);
	}

	private void getShopTypes() {
		if (NetWorkReceiver.isOffline(context)) {
			Toast.makeText(context, GloableParams.offNet, Toast.LENGTH_SHORT)
					.show();
		} else {
			PromptManager.showProgressDialog(context, "加载中");
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(GloableParams.timeOut);
			String url = GloableParams.HOST + "/merchants/getShopTypes.do?"
					+ MyApplication.append_url;
			AjaxParams params = new AjaxParams();
			// Unlike the clothes-list screen, no mainType is sent with this request.
			params.put("shopId", shopId);
			LogUtil.myLog("ffei", url + params);
			fh.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.myLog("ffei", t);
					PromptManager.closeProgressDialog();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(t);
						if (jsonObject != null) {
							if (jsonObject.getString("ret").equals("0")) {
								String all = jsonObject.getString("data");
								List<ShopType> list = JSON.parseArray(all,
										ShopType.class);
								if (list != null && list.size() >= 0) {
									for (ShopType st : list) {
										// Only types with flag 1 are offered in the strip.
										if (st.getFlag() == 1) {
											hl_adapter.getData().add(st);
										}
									}
									// 没有开通的服务类型时无可预选, 列表留空
									if (hl_adapter.getData().size() == 0) {
										return;
									}
									// The first offered type becomes the current one, is shown as
									// checked, and has its categories loaded.
									mainTypeId = hl_adapter.getData().get(0)
											.getMainTypeId();
									hl_adapter.getData().get(0)
											.setCheck(true);
									hl_adapter.notifyDataSetChanged();
									filldata();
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
					Toast.makeText(context, GloableParams.badNet,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void filldata() {
		if (NetWorkReceiver.isOffline(context)) {
			Toast.makeText(context, GloableParams.offNet, Toast.LENGTH_SHORT)
					.show();
		} else {
			PromptManager.showProgressDialog(context, "加载中");
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(GloableParams.timeOut);
			String url = GloableParams.HOST
					+ "price/getACategoryByMainType.do?"
					+ MyApplication.append_url;
			AjaxParams params = new AjaxParams();
			params.put("shopId", shopId);
			params.put("mainTypeId", mainTypeId + "");
			LogUtil.myLog("ffei", url + params);
			fh.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.myLog("ffei", t);
					PromptManager.closeProgressDialog();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(t);
						if (jsonObject != null) {
							if (jsonObject.getString("ret").equals("0")) {
								// Cleared only on "ret" "0", so a failed reload leaves the old
								// rows in place.
								data.clear();
								String all = jsonObject.getString("data");
								List<ClothCategory> list = JSON.parseArray(all,
										ClothCategory.class);
								if (list != null && list.size() >= 0) {
									for (ClothCategory cc : list) {
										data.add(cc);
									}
									// A new adapter is built on every reload and set on the list,
									// so the adapter field always refers to the one on screen,
									// which is the one onClick hands to ClothEditDialog.
									adapter = new MainPriceAdapter(context,
											data, shopId, false);
									lv_main_category.setAdapter(adapter);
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
					Toast.makeText(context, GloableParams.badNet,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			// The dialog gets the live adapter and the currently selected mainTypeId.
			ClothEditDialog dialog = new ClothEditDialog(context, adapter, -1,
					mainTypeId);
			dialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	public void addPrice() {
		// Callback from ClothEditDialog; reloads the categories of the current type.
		filldata();
	}

	private void setAnim() {
		// The slide distance is the button width plus 30, so a width of 120 gives 150 and the
		// button moves fully past its own width.
		float deltX = MyScreen.getViewWidth(btn_add) + 30;
		LayoutTransition mTransition = new LayoutTransition();
		rl_add.setLayoutTransition(mTransition);
		// A null target is allowed because LayoutTransition applies the animator to whichever
		// child is appearing or disappearing; each slide takes 300 ms.
		ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "translationX", 0f,
				deltX).setDuration(300);
		mTransition.setAnimator(LayoutTransition.DISAPPEARING, animOut);
		ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "translationX",
				deltX, 0f).setDuration(300);
		mTransition.setAnimator(LayoutTransition.APPEARING, animIn);
	}

	@Override
	public void onShopTypeChanged(int mainTypeId) {
		// Called from the type strip; it stores the chosen type, which the next add dialog also
		// uses, and reloads the categories.
		this.mainTypeId = mainTypeId;
		filldata();
	}

	public int getMainTypeId() {
		return mainTypeId;
	}

}
