/*
 * Shows the shop's reward figures. On creation it reads the stored "userid" from the "config"
 * preferences as the shop id. It sizes three panels against the screen, then posts that id to
 * bankcard/getReward.do through the application-wide FinalHttp client. When "ret" is "0", the
 * success callback copies six fields of the returned "data" object into text views; any other
 * "ret" shows a retry toast. The progress dialog opened before the post is closed in both the
 * success and the failure callback.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的奖励界面
 * 
 */
public class MyRewardActivity extends Activity{
	
	private SharedPreferences sp;
	private LinearLayout yes_ll,total_ll,recent_ll;
	private Context context;
	private TopView top;
	private TextView yes_reward,total_reward,week_reward,month_reward,total_num,unit_reward;
	private String shopId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myreward);
		// Registers this screen with the app's ActivityManager.
		ActivityManager.getInstance().addActivity(this);
		context=this;
		sp = getSharedPreferences("config", Activity.MODE_PRIVATE);
		// Falls back to an empty string when no user was saved, and that empty id is still posted
		// as shopId.
		shopId=sp.getString("userid", "");
		init();
	}

	private void init() {
		top=(TopView)findViewById(R.id.top_view);
		top.setTitle("我的奖励");
			
		yes_reward=(TextView)findViewById(R.id.yes_reward);
		total_reward=(TextView)findViewById(R.id.total_reward);
		total_num=(TextView)findViewById(R.id.total_num);
		week_reward=(TextView)findViewById(R.id.week_reward);
		month_reward=(TextView)findViewById(R.id.month_reward);
		unit_reward=(TextView)findViewById(R.id.unit_reward);
		
		yes_ll=(LinearLayout)findViewById(R.id.yes_ll);
		total_ll=(LinearLayout)findViewById(R.id.total_ll);
		recent_ll=(LinearLayout)findViewById(R.id.recent_ll);
		// Sizing runs before the request, so the panels have their final size while the progress
		// dialog is up.
		setSize();
		filldata();
	}

	private void setSize() {
		// The yesterday panel gets a larger height factor (0.234) than the total and recent panels
		// (0.144 each); all three use width factor 1.0.
		MyScreen.setSize_ll(this, yes_ll, 1.0, 0.234);
		MyScreen.setSize_ll(this, total_ll, 1.0, 0.144);
		MyScreen.setSize_ll(this, recent_ll, 1.0, 0.144);

	}

	private void filldata() {
		// When offline, no request is sent and no progress dialog is opened.
		if(NetWorkReceiver.isOffline(context)){
			NetWorkReceiver.isOffline(context);
		}else{
			PromptManager.showProgressDialog(context, "信息加载中");
			FinalHttp fh=MyApplication.finalHttp;
			// MyApplication.finalHttp is one shared client, so this timeout applies to every other
			// caller that uses the same instance.
			fh.configTimeout(GloableParams.timeOut);
			// MyApplication.append_url is appended as the query string, while shopId travels in
			// the POST body.
			String url=GloableParams.HOST+"bankcard/getReward.do?"+MyApplication.append_url;
			AjaxParams params=new AjaxParams();
			params.put("shopId", shopId);
				LogUtil.myLog("ffei", url+params);
				fh.post(url, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtil.myLog("todayFragment", t);
						PromptManager.closeProgressDialog();
						// The raw response goes to MyApplication.resolve before it is parsed here.
						MyApplication.getInstance().resolve(context, t);
						try {
							JSONObject jsonObject=new JSONObject(t);
							if(jsonObject!=null){
								// If "ret" or any "data" key is missing, getString throws
								// JSONException; control jumps to the catch and no toast is shown.
								if(jsonObject.getString("ret").equals("0")){
									JSONObject mData=jsonObject.getJSONObject("data");
									yes_reward.setText(mData.getString("rewardOfYesterday"));
									total_reward.setText(mData.getString("totalReward"));
									week_reward.setText(mData.getString("rewardOfWeek"));
									month_reward.setText(mData.getString("rewardOfMonth"));
									total_num.setText(mData.getString("ordersNum"));
									// Only the unit value gets the "元" suffix; the other figures
									// are shown exactly as the server sends them.
									unit_reward.setText(mData.getString("unit")+"元");
								}else{
									Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show();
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
						Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
		}
	}
}
