/*
 * Shows the shop's product promotions in a list and lets the user start creating a new one.
 * onCreate reads the shop id from the "config" preferences, builds the views, loads the list, and
 * then registers a receiver for the "cn.rentafen.kuaixiyiShop.Promotion" broadcast. getActivit
 * reloads the list in three cases: at start, on that broadcast, and when the selection screen
 * opened with request code 88 returns RESULT_OK. The data list belongs to this screen and is
 * shared with the adapter, so each reload changes it in place and then notifies the adapter.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.PromotionAdapter;
import cn.rentafen.kuaixiyiShop.bean.ActivitItem;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.params.Url;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class PromotionLaunchActivity extends Activity implements View.OnClickListener{
	private TopView top;
	private Context context;
	public Button btn_add;
	private String shopId;
	private PromotionAdapter adapter;
	private RelativeLayout rl_add;
	private List<ActivitItem> data;
	private PullToRefreshListView mPullLV;
	private ListView actualListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_launch);
		context = this;
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		// The id defaults to an empty string when none is stored, and it is sent as shopId with
		// every list request.
		shopId = sp.getString("userid", "");
		init();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.rentafen.kuaixiyiShop.Promotion");
		// Registration here is paired with unregisterReceiver in onDestroy; unregistering a
		// receiver that was never registered throws, so the two calls must stay matched.
		this.registerReceiver(mPromotionReceiver, intentFilter);
	}
	
	/**
	 * The receiver is created when the field is initialized, so it already exists when onCreate
	 * registers it.
	 */
	private BroadcastReceiver mPromotionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getActivit();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mPromotionReceiver);
	}
	private void init() {
		top = (TopView) findViewById(R.id.top_view);
		top.setTitle("商品活动");
		mPullLV = (PullToRefreshListView) findViewById(R.id.pull_list);
		actualListView = mPullLV.getRefreshableView();
		rl_add = (RelativeLayout) findViewById(R.id.rl_add);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		// This call must come after rl_add and btn_add are assigned, because it reads the button's
		// width and installs the transition on rl_add.
		setAnim();
		data = new ArrayList<ActivitItem>();
		adapter = new PromotionAdapter(this, data);
		actualListView.setAdapter(adapter);
		getActivit();
	}
	private void setAnim() {
		// The slide distance is the button width plus 30 px; for a button 120 px wide, children
		// slide 150 px.
		float deltX = MyScreen.getViewWidth(btn_add) + 30; 
	    LayoutTransition mTransition = new LayoutTransition();
	    rl_add.setLayoutTransition(mTransition);
	    // LayoutTransition supplies each animated child as the target in place of null. Removed
	    // children slide right from 0 to deltX over 300 ms, and animIn below reverses the slide
	    // for added children.
	    ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "translationX",
	                    new float[] { 0, deltX }).
	                    setDuration(300);
	    mTransition.setAnimator(LayoutTransition.DISAPPEARING, animOut);
	    ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "translationX",
	                    new float[] { deltX, 0 }).
	                    setDuration(300);
	    mTransition.setAnimator(LayoutTransition.APPEARING, animIn);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			Intent intent = new Intent(this, PromotionSelectActivity.class);
			// Request code 88 is matched in onActivityResult to reload the list.
			startActivityForResult(intent, 88);
			break;
		default:
			break;
		}
		
	}
	private void getActivit() {
		String url= Url.URL_ACTIVIT_PRODUCT;
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
                    String all = jsonObject.getString("data");
                    List<ActivitItem> list = JSON.parseArray(all, ActivitItem.class);
                    // reloading replaces the current list
                    data.clear();
                        // A null or empty parse result leaves the list cleared, so the screen
                        // shows no promotions.
                        if(list != null && list.size() > 0){
                        	for (ActivitItem ai : list) {
								data.add(ai);
							}
                        }
                   adapter.notifyDataSetChanged();
				} catch (Exception e) {
					// Any exception, such as a missing "data" key, shows the generic network
					// message instead of notifying the adapter.
					Toast.makeText(context, GloableParams.badNet, Toast.LENGTH_SHORT).show();
				}
			
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the request-88 screen triggers a reload; backing out
		// leaves the list as it is.
		if (resultCode == RESULT_OK && requestCode == 88) {
			getActivit();
		}
	}
}
