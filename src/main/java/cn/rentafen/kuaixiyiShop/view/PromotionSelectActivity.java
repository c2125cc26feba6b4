/*
 * Collects the settings of a new discount promotion: which products it covers, a discount, and a
 * duration. The three checkboxes act as a single choice that sets productActivitType and relabels
 * the top-right button. When isReady passes, type 1 is saved directly by upload. Types 2 and 3
 * instead pass discount, dayTime and the type in a Bundle to ClothListActivity under request code
 * 88. Either path ends with RESULT_OK and finish.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.params.Url;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;
import cn.rentafen.kuaixiyiShop.utils.StringUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class PromotionSelectActivity extends Activity implements View.OnClickListener{
	private TopView top;
	private Context context;
	private CheckBox check_all, check_category, check_single;
	private RelativeLayout rl_select_time;
	private TextView tv_day_time;
	private EditText et_discount;
	/**
	 * dayTime holds the spinner_dayTime_num value for the chosen entry and stays null until the
	 * dialog sets it.
	 */
	private String shopId, dayTime;
	private int productActivitType = 1;//活动商品类型(1:所有商品，2:商品大类，3:具体单品
	private String discount = "";//折扣
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_activity);
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		shopId = sp.getString("userid", "");
		context = this;
		init();
	}
	private void init() {
		top = (TopView) findViewById(R.id.top_view);
		top.setTitle("选择活动");
		top.setRight("确认");
		check_all = (CheckBox) findViewById(R.id.check_all);
		check_category = (CheckBox) findViewById(R.id.check_category);
		check_single = (CheckBox) findViewById(R.id.check_single);
		et_discount = (EditText) findViewById(R.id.et_discount);
		rl_select_time = (RelativeLayout) findViewById(R.id.rl_select_time);
		tv_day_time = (TextView) findViewById(R.id.tv_day_time);
		Listener();
	}
	private void Listener() {
		top.tv_right.setOnClickListener(this);
		check_all.setOnClickListener(this);
		check_category.setOnClickListener(this);
		check_single.setOnClickListener(this);
		// The screen starts in the all-products state, which matches the field's initial type of
		// 1.
		check_all.setChecked(true);
		check_category.setChecked(false);
		check_single.setChecked(false);
		rl_select_time.setOnClickListener(this);
		
		et_discount.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						// This limits typed input to at most one dot, never as the first
						// character. With "8" in the field a dot is accepted; with "8." or an
						// empty field only digits are.
						if(!s.toString().equals("") && StringUtil.getDotCount(s.toString()) < 1){
							final String digits = "0123456789.";
							et_discount.setKeyListener(DigitsKeyListener.getInstance(digits));
						}else{
							final String digits = "0123456789";
							et_discount.setKeyListener(DigitsKeyListener.getInstance(digits));
						}
						// The raw text is what isReady validates and what upload sends after
						// trimZero.
						discount = s.toString();
					}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_all:
			// Each case checks only its own box and clears the other two, so exactly one type is
			// selected. Type 1 relabels the button to confirm, and types 2 and 3 relabel it to
			// next step.
			productActivitType = 1;
			check_all.setChecked(true);
			check_category.setChecked(false);
			check_single.setChecked(false);
			top.tv_right.setText("确认");
			break;
		case R.id.check_category:
			productActivitType = 2;
			check_all.setChecked(false);
			check_category.setChecked(true);
			check_single.setChecked(false);
			top.tv_right.setText("下一步");
			break;
		case R.id.check_single:
			productActivitType = 3;
			check_all.setChecked(false);
			check_category.setChecked(false);
			check_single.setChecked(true);
			top.tv_right.setText("下一步");
			break;
		case R.id.rl_select_time://选择有效时间
			new AlertDialog.Builder(context)
			.setTitle("请选择活动时间")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems(R.array.spinner_dayTime, -1, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							String[] dName = context.getResources().getStringArray(R.array.spinner_dayTime);
							// Both arrays are read with the same index, so they must have the same
							// length and order. The name is shown, and the matching number becomes
							// dayTime.
							String[] dayNums = context.getResources().getStringArray(R.array.spinner_dayTime_num);
							tv_day_time.setText(dName[which]);
							dayTime = dayNums[which];
						}
					}).setNegativeButton("取消", null).setCancelable(false).show();
			break;
			
		case R.id.tv_right:
			if(isReady()){
				Bundle bundle = new Bundle();
				// discount goes through StringUtil.trimZero here and in upload, so both paths send
				// it in the same form.
				bundle.putString("discount", StringUtil.trimZero(discount));
				bundle.putString("dayTime", dayTime);
				bundle.putInt("productActivitType", productActivitType);
				if(productActivitType != 1){
					Intent intent = new Intent(this, ClothListActivity.class);
					intent.putExtras(bundle);
					// ClothListActivity's RESULT_OK comes back through onActivityResult, which
					// then finishes this screen too.
					startActivityForResult(intent, 88);
				}else{
					upload();
				}
			}
			
			break;
		default:
			break;
		}
	}
	private void upload() {
		String url= Url.URL_ACTIVIT_SAVE;
		final AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);       
		// For the all-products type, jwIds is sent as an empty string.
		params.put("jwIds", "");
		params.put("discount", StringUtil.trimZero(discount));
		params.put("dayTime", dayTime);
		params.put("activitType", "2");
		params.put("productActivitType", productActivitType+"");
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
					// The broadcast reaches the list screen's receiver and RESULT_OK reaches its
					// onActivityResult, so that screen reloads through both paths.
					context.sendBroadcast(new Intent("cn.rentafen.kuaixiyiShop.Promotion"));
					setResult(RESULT_OK);
					finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns RESULT_OK, whatever its request code, has that result passed up
		// to the caller.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	/**
	 * @Description 判断上传数据是否完整
	 * @return
	 */
	private boolean isReady() {
		// Every check runs and shows its own toast, so one tap can produce several messages.
		boolean isReady = true;
		// The day counts as chosen when tv_day_time has text, which the dialog sets together with
		// dayTime.
		if (tv_day_time.getText().toString().equals("")) {
			Toast.makeText(context, "请选择活动时间", Toast.LENGTH_SHORT).show();
			isReady = false;
		}
		if (discount.equals("")) {
			Toast.makeText(context, "请填写折扣", Toast.LENGTH_SHORT).show();
			isReady = false;
		}else if(discount.startsWith(".") || StringUtil.getDotCount(discount) >= 2){// 只剩"."等无法读成数字
			Toast.makeText(context, "输入的数据格式不正确，请修改", Toast.LENGTH_SHORT).show();
			isReady = false;
		}else if(Float.parseFloat(discount) < 1 || Float.parseFloat(discount) >= 10){
			Toast.makeText(context, "折扣需在1到10之间", Toast.LENGTH_SHORT).show();
			isReady = false;
		}
		return isReady;
	}
	
	
}
