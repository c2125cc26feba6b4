/*
 * Shows a shop's yearly account summary. It fetches the list of years, shows them in a horizontal
 * selector, and fills thirteen amount fields for the chosen year. onCreate inflates the layout
 * once, reads the shop id from the config preferences, and calls init to bind the views and start
 * getYears. getYears selects the first year and calls getAccount for it, and its item listener
 * calls getAccount again for each tapped year. A tap on the indicator image shows or hides the
 * detail panel, and changes inside ll_show_account are animated by the transition from setAnim.
 */
package cn.rentafen.kuaixiyiShop.fragment;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.HorizontalListAdapter;
import cn.rentafen.kuaixiyiShop.bean.TagInfo;
import cn.rentafen.kuaixiyiShop.customview.HorizontalListView;
import cn.rentafen.kuaixiyiShop.params.Url;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * LayoutTransition and ObjectAnimator, used in setAnim, exist only from API 11 on.
 */
@TargetApi(11)
public class YearAccountFragment extends Fragment implements View.OnClickListener{
	private View mView;
	private Context context;
	private HorizontalListView lv_year;
	private ImageView img_indicator;
	private List<TagInfo> years_data;
	private String shopId;
	private TextView total, rechargePay, kxyPay, onlinePay, totalCash, totalReward, totalExtraAmount, totalRechargeAmount, nonConsuption, hadConsuption
					, tokenAmount, avalibleAmount, nonTokenAmount;
	private LinearLayout ll_show_account, ll_show_detail;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored here because onCreate reads preferences through this context, and the requests
		// started from init use it before any view is returned.
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_year_account, null,false);
		SharedPreferences sp = context.getSharedPreferences("config",Context.MODE_PRIVATE);
		// An empty string is sent as the shop id when nothing is stored under userid.
		shopId = sp.getString("userid", "");
		init();
	}
	
	@Override
	public void onClick(View v) {
		// Toggles the detail panel and swaps the triangle icon, so it points down when the panel
		// is hidden and up when it is shown.
		if (v.getId()==R.id.img_indicator) {
			if (ll_show_detail.getVisibility() == View.VISIBLE) {
				img_indicator.setImageResource(R.drawable.down_triangle);
				ll_show_detail.setVisibility(View.GONE);
			}else {
				img_indicator.setImageResource(R.drawable.up_triangle);
				ll_show_detail.setVisibility(View.VISIBLE);
			}
			
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView is reused across calls, so it is detached from any earlier container; a view with
		// a parent cannot be added again.
		ViewGroup p = (ViewGroup) mView.getParent();
		if (p != null) {
			p.removeViewInLayout(mView);
		}
		return mView;
	}

	private void init(){
		ll_show_account = (LinearLayout) mView.findViewById(R.id.ll_show_account);
		ll_show_detail = (LinearLayout) mView.findViewById(R.id.ll_show_detail);
		img_indicator = (ImageView) mView.findViewById(R.id.img_indicator);
		img_indicator.setOnClickListener(this);
		// Installed before any toggle so later visibility changes in ll_show_account are animated.
		setAnim();
		total = (TextView) mView.findViewById(R.id.total);
		rechargePay = (TextView) mView.findViewById(R.id.rechargePay);
		kxyPay = (TextView) mView.findViewById(R.id.kxyPay);
		onlinePay = (TextView) mView.findViewById(R.id.onlinePay);
		totalCash = (TextView) mView.findViewById(R.id.totalCash);
		totalReward = (TextView) mView.findViewById(R.id.totalReward);
		totalExtraAmount = (TextView) mView.findViewById(R.id.totalExtraAmount);
		totalRechargeAmount = (TextView) mView.findViewById(R.id.totalRechargeAmount);
		nonConsuption = (TextView) mView.findViewById(R.id.nonConsuption);
		hadConsuption = (TextView) mView.findViewById(R.id.hadConsuption);
		tokenAmount = (TextView) mView.findViewById(R.id.tokenAmount);
		avalibleAmount = (TextView) mView.findViewById(R.id.avalibleAmount);
		nonTokenAmount = (TextView) mView.findViewById(R.id.nonTokenAmount);
		// Requests start as soon as the views are bound, still inside onCreate.
		getYears();
	}
	
	
	
	private void getYears(){
		String url = Url.URL_ORDER_YEARS;
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// Each entry's year string becomes one tag. Only the first tag is marked
					// checked, which matches the year loaded right after.
					JSONArray array = jsonObject.getJSONArray("data");
					years_data = new ArrayList<TagInfo>();
					for(int i=0;i<array.length();i++){
						TagInfo ti = new TagInfo();
						if(i==0){
							ti.setCheck(true);
						}
						ti.setStr(array.getJSONObject(i).getString("year"));
						years_data.add(ti);
					}
					HorizontalListAdapter adapter = new HorizontalListAdapter(context, years_data);
					// The year list is looked up here rather than in init, and it gets an adapter
					// only once the years arrive.
					lv_year = (HorizontalListView) mView.findViewById(R.id.lv_year);
					lv_year.setAdapter(adapter);
					// With an empty array, get(0) throws and the catch shows the retry toast, so
					// no year is loaded.
					getAccount(years_data.get(0).getStr());
					lv_year.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							// position indexes years_data directly, so the tapped tag's year is
							// requested.
							getAccount(years_data.get(position).getStr());
						}
					});
				} catch (Exception e) {
					Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show();
				}

				
				
			}
		});
	}
	
	/**
	 * Each call posts the shop id and year and overwrites all thirteen fields with the values
	 * under data.
	 */
	private void getAccount(String year){
		String url = Url.URL_ORDER_YEARSUM;
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		params.put("year", year);
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// Values are shown as the server sends them. A missing key throws and shows
					// the toast, and fields set before that key keep their new values.
					JSONObject js = jsonObject.getJSONObject("data");
					total.setText(js.getString("total"));
					rechargePay.setText(js.getString("rechargePay"));
					kxyPay.setText(js.getString("kxyPay"));
					onlinePay.setText(js.getString("onlinePay"));
					totalCash.setText(js.getString("totalCash"));
					totalReward.setText(js.getString("totalReward"));
					totalExtraAmount.setText(js.getString("totalExtraAmount"));
					totalRechargeAmount.setText(js.getString("totalRechargeAmount"));
					nonConsuption.setText(js.getString("nonConsuption"));
					hadConsuption.setText(js.getString("hadConsuption"));
					tokenAmount.setText(js.getString("tokenAmount"));
					avalibleAmount.setText(js.getString("avalibleAmount"));
					nonTokenAmount.setText(js.getString("nonTokenAmount"));
					
				} catch (Exception e) {
					Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show();
				}
			} 
		});
	}
	
	private void setAnim() {
		// One transition for ll_show_account: disappearing children animate translationX from 1 to
		// 0 pixels and appearing ones from 0 to 1, each over 300 ms. The animators have no target
		// because the transition sets each changing child as the target.
		LayoutTransition mTransition = new LayoutTransition();
		ll_show_account.setLayoutTransition(mTransition);
		ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "translationX",
				1.0f, 0.0f).setDuration(300);
		mTransition.setAnimator(LayoutTransition.DISAPPEARING, animOut);
		ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "translationX",
				0.0f, 1.0f).setDuration(300);
		mTransition.setAnimator(LayoutTransition.APPEARING, animIn);
	}

}
