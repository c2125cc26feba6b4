/*
 * Loads the shop's price list once when the screen opens and shows it in an ExpandableListView
 * grouped by kind. init posts the stored "userid" as shopId to price/merchantsClientPrice.do. When
 * "ret" is "0", the returned ClosePrice array is grouped by getKind() into a LinkedHashMap, which
 * becomes the PriceTableAdapter's data. The progress dialog opened at the start of init is closed
 * in both callbacks, and the back control finishes the screen.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.PriceTableAdapter;
import cn.rentafen.kuaixiyiShop.bean.ClosePrice;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家价目表
 * 
 */
public class PriceTableActivity extends Activity implements View.OnClickListener {
	private Context context;
	private ExpandableListView lv_price;
	private LinearLayout ll_goback;
	private SharedPreferences sp;
	private List<String> strKinds;
	private List<ClosePrice> price;
	/**
	 * Maps each kind to its prices, in response order; the LinkedHashMap keeps kinds in the order
	 * they first appear.
	 */
	private Map<String, List<ClosePrice>> priceList;
	private PriceTableAdapter adapter;
	private Button button_add;
	private String shopId,userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_price_table);
		ActivityManager.getInstance().addActivity(this);
		init();
	}

	private void init() {
		TopView top = (TopView) findViewById(R.id.top_view);
		top.setTitle("商户价目表");
		PromptManager.showProgressDialog(this, "数据加载中");
		sp=getSharedPreferences("config", MODE_PRIVATE);
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		lv_price = (ExpandableListView) findViewById(R.id.price_list);
		// Passing null removes the default expand and collapse arrow from group rows.
		lv_price.setGroupIndicator(null);
		shopId=getIntent().getStringExtra("shopId");
		userId=getIntent().getStringExtra("userId");
		// The value posted as shopId is this preferences "userid", which defaults to an empty
		// string.
		userId=sp.getString("userid", "");
		Listener();
		FinalHttp fh=MyApplication.finalHttp;
		fh.configTimeout(GloableParams.timeOut);
		String url=GloableParams.HOST+"price/merchantsClientPrice.do?"+MyApplication.append_url;
		AjaxParams params=new AjaxParams();
		params.put("shopId", userId);
				LogUtil.myLog("ffei", url+params);
				fh.post(url, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtil.myLog("ffei", t);
						PromptManager.closeProgressDialog();
						MyApplication.getInstance().resolve(context, t);
						try {
							JSONObject jsonObject=new JSONObject(t);
							if(jsonObject!=null){
								if(jsonObject.getString("ret").equals("0")){
									String all=jsonObject.getString("data");
									List<ClosePrice> list=JSON.parseArray(all, ClosePrice.class);
									// The adapter is null on the first successful response; since
									// init runs once per creation, the grouping branch is the one
									// that normally runs.
									if(adapter==null){
										priceList=new LinkedHashMap<String, List<ClosePrice>>();
										// For example, prices of kinds A, B, A in that order give
										// {A: [first, third], B: [second]}.
										for(ClosePrice price:list){
											String strKind=price.getKind();
											if(priceList.containsKey(strKind)){
												List<ClosePrice> ll=priceList.get(strKind);
												ll.add(price);
											}else{
												List<ClosePrice> ll=new ArrayList<ClosePrice>();
												ll.add(price);
												priceList.put(strKind,ll);
											}
										}
										adapter=new PriceTableAdapter(PriceTableActivity.this,priceList);
										lv_price.setAdapter(adapter);
									}else{
										adapter.notifyDataSetChanged();
									}
								}else{
									Toast.makeText(PriceTableActivity.this, "请稍后再试", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(PriceTableActivity.this, "请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						PromptManager.closeProgressDialog();
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(PriceTableActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	private void Listener() {
		ll_goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ll_goback:
			finish();
			// Sets the transition animation for the finish just requested.
			overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
