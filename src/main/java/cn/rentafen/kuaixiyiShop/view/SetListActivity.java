/*
 * Shows the priced child items of one clothing category for a shop and lets the user finish with
 * an optional expedited fee. The category arrives as the "main_price" extra. init builds the
 * views, shows basket totals held in MainListActivity's static basket fields, and calls filldata
 * to load the category's SecondaryPrice items into the list. Tapping the basket opens
 * ClothSelectedDialog over that same basket. btn_ok opens AccelerateDialog, and the chosen fee
 * returns through setAccelerate, which ends the activity with the fee as its result, posting it to
 * the server first when it is non-zero.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.rentafen.kuaixiyiShop.adapter.ClothSelectedAdapter;
import cn.rentafen.kuaixiyiShop.adapter.SetListAdapter;
import cn.rentafen.kuaixiyiShop.adapter.SetListAdapter.IShowEditArea;
import cn.rentafen.kuaixiyiShop.bean.ClothCategory;
import cn.rentafen.kuaixiyiShop.bean.SecondaryPrice;
import cn.rentafen.kuaixiyiShop.customview.AccelerateDialog;
import cn.rentafen.kuaixiyiShop.customview.AccelerateDialog.ISetAccelerate;
import cn.rentafen.kuaixiyiShop.customview.ClothSelectedDialog;
import cn.rentafen.kuaixiyiShop.customview.PopEditableArea;
import cn.rentafen.kuaixiyiShop.customview.SlideView;
import cn.rentafen.kuaixiyiShop.customview.SlideView.OnSlideToggleListener;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.params.Url;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;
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
public class SetListActivity extends Activity implements OnSlideToggleListener,
		IShowEditArea, OnClickListener, ISetAccelerate {

	private Context context;
	private String shopId;
	/**
	 * Required extra: init reads its name for the title, and filldata reads its id as parentId.
	 */
	private ClothCategory mClothCategory;

	private PullToRefreshListView lv_child_items;
	private ListView lv_cloth_selected;
	private ListView actualListView;
	private TopView top;

	private ClothSelectedAdapter adapter1;
	private SetListAdapter adapter;
	/**
	 * Only filldata appends to it, and filldata runs once from init, so entries are not
	 * duplicated.
	 */
	private List<SecondaryPrice> data;
	private TextView tv_show_num;
	private SlideView mSlideView;

	private View mAddView;
	private RelativeLayout anim_layout;
	public TextView tv_total_price;
	private RelativeLayout rl_basket;
	public ImageView img_basket;

	private Button btn_ok;

	public TextView tv_total_num;

	/**
	 * Created each time btn_ok opens the dialog; putExpeditedFee dismisses this instance after a
	 * successful post.
	 */
	private AccelerateDialog a_dialog;
	
	/**
	 * Edit popup built on the shared basket list; showEditArea feeds it the item to edit.
	 */
	PopEditableArea pop;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_list);
		context = this;
		// Shop id from the "config" preferences, or an empty string if none is stored.
		shopId = getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("userid", "");
		mClothCategory = (ClothCategory) getIntent().getSerializableExtra(
				"main_price");
		init();
	}

	private void init() {
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		anim_layout = (RelativeLayout) findViewById(R.id.anim_layout);
		img_basket = (ImageView) findViewById(R.id.basket);
		rl_basket = (RelativeLayout) findViewById(R.id.rl_basket);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_total_num = (TextView) findViewById(R.id.tv_total_num);
		top = (TopView) findViewById(R.id.top_view);
		top.setTitle(mClothCategory.getCategoryName());
		lv_cloth_selected = (ListView) findViewById(R.id.lv_cloth_selected);
		lv_child_items = (PullToRefreshListView) findViewById(R.id.lv_child_items);
		actualListView = lv_child_items.getRefreshableView();
		data = new ArrayList<SecondaryPrice>();
		adapter = new SetListAdapter(this, data);
		actualListView.setAdapter(adapter);
		pop = new PopEditableArea(context, MainListActivity.basket_list);
		// Totals are read from MainListActivity's static basket counters once, at creation.
		tv_total_num.setText(MainListActivity.basket_num + "");
		tv_total_price.setText(MainListActivity.basket_price + "");
		Listener();

		filldata();
	}

	/**
	 * Only the basket image and btn_ok get this listener, matching the two ids onClick handles.
	 */
	private void Listener() {
		img_basket.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

	}

	@Override
	public void onSlideToggle(int showNum) {
		tv_show_num.setText(showNum + "");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// An empty basket (count 0) blocks checkout with a toast instead of opening the fee
			// dialog.
			if(MainListActivity.basket_num!=0){
				a_dialog = new AccelerateDialog(context, R.style.myDialog);
				a_dialog.show();
			}else{
				Toast.makeText(context, "您还未添加衣物", Toast.LENGTH_SHORT).show();
				
			}
		break;
		case R.id.basket:
			// The dialog receives the basket list and both total views along with the activity.
			ClothSelectedDialog dialog = new ClothSelectedDialog(this,MainListActivity.basket_list,tv_total_num,tv_total_price);
			Window window = dialog.getWindow();  
            WindowManager.LayoutParams lp = window.getAttributes();  
            lp.x = 0;  // 新位置X坐标 
            // With bottom gravity, y is the offset from the screen bottom, so the dialog sits just
            // above the basket bar at rl_basket's measured height.
            lp.y = (int)MyScreen.getViewHeight(rl_basket);  // 新位置Y坐标  
            window.setAttributes(lp);  
            window.setGravity(Gravity.BOTTOM); // 底部 
            dialog.show();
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
			// Posts shopId and the category id as parentId, asking for that category's child
			// prices.
			String url = GloableParams.HOST
					+ "price/getShopPriceByParentId.do?"
					+ MyApplication.append_url;
			AjaxParams params = new AjaxParams();
			params.put("shopId", shopId);
			params.put("parentId", mClothCategory.getCategoryId() + "");
			LogUtil.myLog("ffei", url + params);
			fh.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.myLog("ffei", t);
					// The dialog is closed before parsing; a "ret" other than "0", or a
					// JSONException, leaves the list as it was.
					PromptManager.closeProgressDialog();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(t);
						if (jsonObject != null
								&& jsonObject.getString("ret").equals("0")) {
							String all = jsonObject.getString("data");
							List<SecondaryPrice> list = JSON.parseArray(all,
									SecondaryPrice.class);
							if (list == null || list.size() < 0) {
								return;
							}

							for (SecondaryPrice sp : list) {
								data.add(sp);
							}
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
	 * IShowEditArea callback: shows the popup, then hands it the price item, the row view and the
	 * list adapter.
	 */
	@Override
	public void showEditArea(SecondaryPrice sp,View v) {
		pop.show();
		pop.setArguments(sp, v, adapter);
	}

	/**
	 * ISetAccelerate callback with the chosen fee. A fee of 0 needs no server call, so the
	 * activity returns RESULT_OK with "accFee" 0 at once; any other value goes through
	 * putExpeditedFee first.
	 */
	@Override
	public void setAccelerate(int accFee) {
		if (accFee == 0) {
			Intent intent = new Intent();

			intent.putExtra("accFee", accFee);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			putExpeditedFee(accFee);
		}
	}

	/**
	 * Posts the shop, the "userOrderId" extra and the fee to URL_ORDER_EXPEDITED. Only on success
	 * does it dismiss the dialog and return the fee, so a fee of 10 gives the result extra
	 * accFee=10. accFee is final so the anonymous callback can read it.
	 */
	private void putExpeditedFee(final int accFee) {
		String url = Url.URL_ORDER_EXPEDITED;
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		params.put("userOrderId",
				getIntent().getStringExtra("userOrderId"));
		params.put("expeditedFee", accFee + "");
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				a_dialog.dismiss();
				Intent intent = new Intent();

				intent.putExtra("accFee", accFee);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	
}
