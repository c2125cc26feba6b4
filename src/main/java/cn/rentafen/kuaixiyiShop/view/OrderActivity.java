/*
 * Shows a paged order statement for the stored shop on top of ScrollActivity, which supplies
 * lv_scroll, adapter, loading and maxDataNum. The "time", "startTime" and "endTime" intent extras
 * are read once in init and reused as filters on every request. getOrders posts them through
 * MyHttpClient and appends the returned "data" array to the list that AccountAdapter shows.
 * filldata overrides ScrollActivity's hook to fetch again with the same filters.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.ScrollActivity;
import cn.rentafen.kuaixiyiShop.adapter.AccountAdapter;
import cn.rentafen.kuaixiyiShop.bean.OrderShop;
import cn.rentafen.kuaixiyiShop.params.Url;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 订单明细
 */
public class OrderActivity extends ScrollActivity {
	private Context context;
	private ListView actualListView;
	private List<OrderShop> data;
	private SharedPreferences sp;
	private String shopId;
	/**
	 * Read from the "time" extra, defaulting to 1, and sent unchanged with every page request.
	 */
	int time;
	String startTime;
	String endTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_paid);
		context=this;
		sp=getSharedPreferences("config", MODE_PRIVATE);
		shopId=sp.getString("userid", "");
		init();
	}

	private void init() {
		TopView top=(TopView)findViewById(R.id.top_view);
		top.setTitle("订单明细");
		lv_scroll=(PullToRefreshListView)findViewById(R.id.lv_order);
		// This activity, through ScrollActivity, is the list's scroll listener.
		lv_scroll.setOnScrollListener(this);
		data=new ArrayList<OrderShop>();
		actualListView=lv_scroll.getRefreshableView();
		adapter=new AccountAdapter(context, data);
		actualListView.setAdapter(adapter);
		time=getIntent().getIntExtra("time",1);
		startTime=getIntent().getStringExtra("startTime");
		endTime=getIntent().getStringExtra("endTime");
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				// The one-row offset skips the pull-to-refresh header row at position 0.
				bundle.putSerializable( "order", data.get(position-1) );
				Intent intent=new Intent(context,OrderDetailActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent,88);
				((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
			}
		});
		// Dates are sent only when both extras are present; if either is missing, both go out
		// empty.
		if(startTime!=null&&endTime!=null){
			getOrders(time,startTime,endTime);
		}else{
			getOrders(time,"","");
		}
	}

	private void getOrders(int time, String startTime, String endTime) {
		String url=Url.URL_ORDER_ACCOUNT;
		AjaxParams params=new AjaxParams();
		params.put("shopId", shopId);
		params.put("flag", "2");
		params.put("time",time+"");
		params.put("minDate",startTime+"");
		params.put("maxDate", endTime+"");
		// 滑到底时取下一页: 页码由已加载的条数算出
		params.put("isPage", "1");
		// The page number comes from the rows already held: 0 rows gives page 1, 20 rows gives
		// page 3.
		params.put("pageIndex", data.size()/10+1+"");
		loading=true;
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
			@Override
			public void onSuccess(String t) {
				// loading is cleared in both raw callbacks so a later scroll can start another
				// request.
				loading=false;
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				loading=false;
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					maxDataNum=jsonObject.getInt("num");
					String all=jsonObject.getString("data");
					List<OrderShop> list=new ArrayList<OrderShop>();
					if(all!=null){
						list=JSON.parseArray(all, OrderShop.class);
					}
					if(list!=null){
						for(OrderShop os:list){
							data.add(os);
						}
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void filldata() {
		// Null dates are replaced with empty strings, matching the first call made in init.
		getOrders(time,startTime!=null?startTime:"",endTime!=null?endTime:"");
	}

}
