/*
 * Lists the second-level clothing prices for one category and saves a promotion for the items the
 * user picks. onCreate reads the discount, activity type, category ids and day from the Intent,
 * plus the shop id from preferences, and init loads the list through MyHttpClient. The confirm
 * button in the top bar uploads the selection held in jwIds. After a successful save it broadcasts
 * a promotion action and returns RESULT_OK.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.ClothListAdapter;
import cn.rentafen.kuaixiyiShop.bean.SecondaryPrice;
import cn.rentafen.kuaixiyiShop.params.Url;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ClothChildsActivity extends Activity {
	private TopView top;
	private PullToRefreshListView lv_secondary_category;
	private ListView actualListView;
	private List<SecondaryPrice> data;
	private ClothListAdapter<SecondaryPrice> adapter;
	private String shopId,discount;
	private int mainTypeId;
	/**
	 * jwIds is public and is only read in this class, so until other code assigns it, the confirm
	 * button shows a toast instead of uploading.
	 */
	public String jwIds,dayTime;
	private Context context;
	private int activitType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_category);
		context=this;
		discount=getIntent().getStringExtra("discount");
		activitType=getIntent().getIntExtra("productActivitType", 0);
		mainTypeId=getIntent().getIntExtra("mainTypeId", 0);
		dayTime=getIntent().getStringExtra("dayTime");
		shopId = getSharedPreferences("config", MODE_PRIVATE).getString("userid", "");
		init();
	}
	private void init(){
		top=(TopView) findViewById(R.id.top_view);
		top.setTitle(getIntent().getStringExtra("name"));
		top.setRight("确认", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(jwIds != null)upload();
				else Toast.makeText(context, "您还未选择衣物", Toast.LENGTH_SHORT).show();;
				
			}
		});
		lv_secondary_category=(PullToRefreshListView) findViewById(R.id.lv_child_category);
		actualListView=lv_secondary_category.getRefreshableView();
		data=new ArrayList<SecondaryPrice>();
		getSecondaryList();
	}
	private void getSecondaryList(){
		String url=Url.URL_PRICE_SECONDARY;
		AjaxParams params=new AjaxParams();
		params.put("shopId", shopId);
		params.put("mainTypeId", mainTypeId+"");
		// The parent id comes from the Intent's "parentId" extra and defaults to 0 when that extra
		// is absent.
		params.put("parentId", getIntent().getIntExtra("parentId", 0)+"");
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try{
					String all=jsonObject.getString("data");
					List<SecondaryPrice> list=JSON.parseArray(all,SecondaryPrice.class);
					// Items are appended to data, which init creates once, and the adapter is
					// rebuilt around that same list with the Intent's discount and type values.
					if (list!=null&&list.size()>=0) {
						for (SecondaryPrice sp : list) {
							data.add(sp);
						}
					}
					adapter=new ClothListAdapter<SecondaryPrice>(context,data, discount, activitType, mainTypeId);
					actualListView.setAdapter(adapter);
				}catch (Exception e){
					
				}
			}
			
		});
	}
	private void upload() {
		String url=Url.URL_ACTIVIT_SAVE;
		AjaxParams params=new AjaxParams();
		params.put("shopId", shopId);
		params.put("jwIds", jwIds+"");
		params.put("discount", discount);
		// The second put sends the discount divided by 10, so "8" is sent as "0.8". The discount
		// extra must be a numeric string, or parseFloat throws before the request is sent.
		params.put("discount", Float.parseFloat(discount)/10+"");
		params.put("dayTime", dayTime);
		// The request always sends these fixed type values; the productActivitType read from the
		// Intent is passed only to the adapter.
		params.put("activitType", "2");
		params.put("productActivitType", "3");
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// Broadcasts the "cn.rentafen.kuaixiyiShop.Promotion" action so that receivers
				// registered for it can react to the saved promotion, then closes with RESULT_OK.
				context.sendBroadcast(new Intent("cn.rentafen.kuaixiyiShop.Promotion"));
				ClothChildsActivity.this.setResult(RESULT_OK);
				finish();	
			}
			
		});
	}
}
