/*
 * Builds the clothes list for an order. On create it reads the shop id from the "config"
 * preferences, and the order id and any existing basket from the intent. The basket items seed the
 * static basket count and price. It then loads the shop's service types into a horizontal strip,
 * selects the first one with flag 1, and loads that type's cloth categories into the list;
 * choosing another type in the strip reloads the list. onResume shows the static totals.
 * Confirming opens AccelerateDialog, and its setAccelerate callback ends the screen with RESULT_OK
 * and the chosen fee, either at once or after the fee is posted to the server.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.MainPriceAdapter;
import cn.rentafen.kuaixiyiShop.adapter.ShopTypeAdapter;
import cn.rentafen.kuaixiyiShop.bean.ClothCategory;
import cn.rentafen.kuaixiyiShop.bean.PriceItem;
import cn.rentafen.kuaixiyiShop.bean.ShopType;
import cn.rentafen.kuaixiyiShop.customview.AccelerateDialog;
import cn.rentafen.kuaixiyiShop.customview.ClothSelectedDialog;
import cn.rentafen.kuaixiyiShop.customview.HorizontalListView;
import cn.rentafen.kuaixiyiShop.customview.SlideView;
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainListActivity extends Activity implements SlideView.OnSlideToggleListener, View.OnClickListener,
		ShopTypeAdapter.OnShopTypeChangedListener, AccelerateDialog.ISetAccelerate {
	/**
	 * Backing list of the category adapter; filldata refills it in place.
	 */
	private List<ClothCategory> data;
	private MainPriceAdapter adapter;
	private String shopId;
	private ListView lv_cloth_selected;
	private PullToRefreshListView lv_cloth_items;
	private ListView actualListView;
	private TopView top;
	private SlideView mSlideView;
	private Context context;
	private TextView tv_show_num;
	private ImageView img_basket;
	private RelativeLayout rl_basket;
	private String userOrderId;
	/**
	 * Static, so the basket list and the two totals below belong to the class rather than to one
	 * instance of the screen.
	 */
	public static List<PriceItem> basket_list;
	private Button btn_ok;
	public static int basket_num;
	private TextView tv_total_num;
	public static float basket_price;
	private TextView tv_total_price;
	private RelativeLayout anim_layout;
	private HorizontalListView hl_service;
	private ShopTypeAdapter hl_adapter;
	private int mainTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_list);
		context = this;
		SharedPreferences preferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		shopId = preferences.getString("userid", "");

		userOrderId = getIntent().getStringExtra("userOrderId");
		// The basket comes in as a parcelable list under "basket"; it is null when the caller sent
		// none.
		basket_list = getIntent().getParcelableArrayListExtra("basket");
		if (basket_list != null) {
			for (PriceItem pi : basket_list) {
				// getPrice is treated as the line total for getNum pieces, so the unit price is
				// their quotient: 30 for 3 pieces gives 10. The same total and count are added to
				// the static totals.
				pi.setPerPrice(pi.getPrice() / pi.getNum());
				basket_num += pi.getNum();
				basket_price += pi.getPrice();
			}
		} else {
			// With no basket passed, an empty list keeps onClick and ClothSelectedDialog from
			// getting null.
			basket_list = new ArrayList<PriceItem>();
		}
		init();
	}

	/**
	 * 初始化操作
	 */
	private void init() {
		tv_total_price = (TextView) this.findViewById(R.id.tv_total_price);
		anim_layout = (RelativeLayout) this.findViewById(R.id.anim_layout);
		img_basket = (ImageView) this.findViewById(R.id.basket);
		rl_basket = (RelativeLayout) this.findViewById(R.id.rl_basket);
		btn_ok = (Button) this.findViewById(R.id.btn_ok);
		tv_total_num = (TextView) this.findViewById(R.id.tv_total_num);
		top = (TopView) findViewById(R.id.top_view);
		top.setTitle("设置清单");
		lv_cloth_selected = (ListView) this
				.findViewById(R.id.lv_cloth_selected);

		lv_cloth_items = (PullToRefreshListView) this
				.findViewById(R.id.lv_child_items);
		// The pull-to-refresh widget wraps a plain ListView, and the adapter goes on that inner
		// view.
		actualListView = lv_cloth_items.getRefreshableView();
		data = new ArrayList<ClothCategory>();
		// Passes true as the last argument, where the price table screen passes false for the same
		// adapter.
		adapter = new MainPriceAdapter(context, data, shopId, true);
		actualListView.setAdapter(adapter);

		hl_service = (HorizontalListView) findViewById(R.id.hl_service);
		hl_service.setVisibility(View.VISIBLE);
		List<ShopType> hl_data = new ArrayList<ShopType>();
		hl_adapter = new ShopTypeAdapter(this, hl_data);
		hl_service.setAdapter(hl_adapter);
		// Starts the loading chain: service types first, then getShopTypes calls filldata for the
		// first selected type.
		getShopTypes();
		Listener();
	}

	private void Listener() {
		img_basket.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	/**
	 * SlideView 的回调函数，显示当前数量
	 */
	@Override
	public void onSlideToggle(int showNum) {
		tv_show_num.setText(showNum + "");
	}

	private void getShopTypes() {
		// When offline only a toast is shown, and neither the types nor the categories load.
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
			params.put("shopId", shopId);
			// On the first call mainTypeId still has the int default 0, so "0" is sent.
			params.put("mainType", mainTypeId + "");
			LogUtil.myLog("ffei", url + params);
			fh.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.myLog("ffei", t);
					// The progress dialog is closed before parsing, so it also closes when the
					// JSON is malformed or "ret" is not "0".
					PromptManager.closeProgressDialog();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(t);
						if (jsonObject != null) {
							// Any "ret" other than "0" leaves the strip empty and shows no
							// message.
							if (jsonObject.getString("ret").equals("0")) {
								String all = jsonObject.getString("data");
								List<ShopType> list = JSON.parseArray(all,
										ShopType.class);
								if (list != null && list.size() >= 0) {
									for (ShopType st : list) {
										// Only types with flag 1 are added to the strip.
										if (st.getFlag() == 1) {
											hl_adapter.getData().add(st);
										}
									}
									// No type offered (empty list, or none with flag 1): nothing to
									// select or load.
									if (hl_adapter.getData().isEmpty()) {
										return;
									}
									// The first listed type becomes the current one. It is checked
									// for display, and its categories are loaded.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// basket_num counts pieces, not lines, so an empty basket cannot go on to the fee
			// dialog.
			if (basket_num != 0) {
				new AccelerateDialog(context, R.style.myDialog).show();
			} else {
				Toast.makeText(context, "您还未添加衣物", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.basket:
			// The dialog gets the basket and the two total views so it can show and update them.
			ClothSelectedDialog dialog = new ClothSelectedDialog(this,
					basket_list, tv_total_num, tv_total_price);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();

			window.setAttributes(lp);
			// Anchors the basket dialog to the bottom of the screen.
			window.setGravity(Gravity.BOTTOM);
			dialog.show();
			break;
		default:
			break;
		}
	}

	private void filldata() {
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
								// Cleared only on "ret" "0", so a failed reload keeps the previous
								// categories on screen.
								data.clear();
								String all = jsonObject.getString("data");
								List<ClothCategory> list = JSON.parseArray(all,
										ClothCategory.class);
								if (list != null && list.size() >= 0) {
									for (ClothCategory cc : list) {
										data.add(cc);
									}
									adapter.notifyDataSetChanged();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from a started activity is passed back to this screen's caller with the same
		// intent, and this screen closes.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes both totals every time the screen returns to the foreground, using the static
		// counters.
		tv_total_num.setText(basket_num + "");
		tv_total_price.setText(basket_price + "");
	}

	@Override
	public void onShopTypeChanged(int mainTypeId) {
		this.mainTypeId = mainTypeId;
		filldata();
	}

	public int getMainTypeId() {
		return mainTypeId;
	}

	@Override
	public void setAccelerate(int accFee) {
		// A zero fee needs no server call and is returned at once as "accFee".
		if (accFee == 0) {
			Intent intent = new Intent();
			intent.putExtra("accFee", accFee);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			putExpeditedFee(accFee);
		}
	}

	private void putExpeditedFee(final int accFee) {
		String url = Url.URL_ORDER_EXPEDITED;
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		// Reads userOrderId from the intent again; this is the same value stored in the field in
		// onCreate.
		params.put("userOrderId", getIntent().getStringExtra("userOrderId"));
		params.put("expeditedFee", accFee + "");
		// The fee reaches the caller only from the success callback, that is, after the server
		// accepts the post.
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				Intent intent = new Intent();
				intent.putExtra("accFee", accFee);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
