/*
 * Shows the shop's bound bank card and withdrawable balance and submits a withdrawal request for
 * an amount the user types. onCreate runs init, which reads the shop id from preferences and calls
 * filldata; filldata loads the card fields and the balance from the server into fields that later
 * checks and the request depend on. Tapping the withdraw button validates the amount against that
 * balance, asks for confirmation, and then request posts the stored card details with the amount.
 * On a successful submission the activity returns RESULT_OK and closes.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.CardInfo;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现页面
 */
public class CashGetActivity extends Activity implements View.OnClickListener{
	private LinearLayout goBack;
	
	private TextView mCardNam,mBankNam,mCardNo,mAvailCash,mPhoneNum;
	private EditText mEditAmount;
	private Button mGetCash;
	/**
	 * Withdrawable balance set by filldata; it stays 0 until that load succeeds, so until then
	 * every positive amount is refused by the check in onClick.
	 */
	private double mAmount;
	/**
	 * The card fields are filled by filldata and sent back by request; mGetAmount holds the typed
	 * amount after its leading zeros are stripped.
	 */
	private String bank_name,card_name,card_no,shopId,mGetAmount;
	private List<CardInfo> AllInfo;
	private Context context;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_cash);
		ActivityManager.getInstance().addActivity(this);
		context=this;
		init();
	}
	private void init(){
		TopView topView=(TopView) findViewById(R.id.top_view);
		topView.setTitle("提现");
		// The shop id stored under "userid" in the "config" preferences is sent with both requests
		// and is also shown in the phone number field.
		sp=getSharedPreferences("config", MODE_PRIVATE);
		shopId= sp.getString("userid", "");
		mCardNam=(TextView) findViewById(R.id.tv_card_name);
		mBankNam=(TextView) findViewById(R.id.tv_bank_name);
		mCardNo=(TextView) findViewById(R.id.tv_card_no);
		mAvailCash=(TextView) findViewById(R.id.tv_avail_cash);
		mPhoneNum=(TextView) findViewById(R.id.tv_phone_num);
		mEditAmount=(EditText)findViewById(R.id.et_get_amount);
		mGetCash=(Button) findViewById(R.id.btn_get_cash);
		goBack=(LinearLayout) findViewById(R.id.ll_goback);
		mPhoneNum.setText(shopId);
		// The starting Intent must carry extras, because getExtras() returns null when none were
		// passed and this call would then throw.
		mCardNam.setText(getIntent().getExtras().getString("name"));
		//从服务器请求数据
		filldata();
		mGetCash.setOnClickListener(this);
		goBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_goback:
			finish();
			break;

		case R.id.btn_get_cash:
			String getS=mEditAmount.getText().toString();
			//输入为空
			if (getS.equals("")) {
				Toast.makeText(this, "请先输入需提现金额", Toast.LENGTH_SHORT).show();
			}
			//去掉开头的0
			else {
				// Strips leading zeros, so "007.5" becomes "7.5" and "000" becomes empty and is
				// rejected below; "0.5" becomes ".5", which Double.parseDouble still reads as 0.5.
				mGetAmount=getS.replaceFirst("^0*", "");
				if (mGetAmount.equals("")) {
					Toast.makeText(this, "您输入的提现金额要大于0", Toast.LENGTH_SHORT).show();
				}
				else if (Double.parseDouble(mGetAmount)>mAmount) {
					Toast.makeText(this, "您输入的金额不能大于可提现金额，请重新输入", Toast.LENGTH_SHORT).show();
				//提现金额不为0，且不大于可提现金额，弹出提示框
				}else{
					// The dialog cannot be dismissed by back or an outside tap, so only the two
					// buttons close it, and only the positive one sends the request.
					new AlertDialog.Builder(this)
					.setTitle("确认提现")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("您确定向您的银行卡中转入"+mGetAmount+"元金额？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							request();
						}
					}).setNegativeButton("取消", null)
					.setCancelable(false).show();
				}
				break;
			}
		}
	}
	//提交提现请求
	private void request() {
	// Both callbacks close this progress dialog before they do anything else.
	PromptManager.showProgressDialog(context,"提交数据中");
	FinalHttp fh=MyApplication.finalHttp;
	// The timeout and charset are set on the client shared through MyApplication, not on this
	// request alone.
	fh.configTimeout(GloableParams.timeOut);
	fh.configCharset("UTF-8");
	AjaxParams params=new AjaxParams();
	params.put("shopId", shopId);
	params.put("cardNo", card_no);
	params.put("bankName", bank_name);
	params.put("cardName", card_name);
	params.put("amount", mGetAmount);
	String url=GloableParams.HOST+"bankcard/addTakenAmount.do?"+MyApplication.append_url;
	LogUtil.myLog("ffei", url+params.getParamString());
	fh.post(url, params, new AjaxCallBack<String>() {

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			LogUtil.myLog("ffei", t);
			PromptManager.closeProgressDialog();
			MyApplication.getInstance().resolve(context,t);
			try {
				JSONObject jsonObject=new JSONObject(t);
				// Only a "ret" of "0" counts as success; any other value shows a toast and leaves
				// the page open, so the user can try again.
				if (jsonObject.getString("ret").equals("0")) {
					new AlertDialog.Builder(CashGetActivity.this)
					.setTitle("提现")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("您的提现请求已成功提交，我们将在1个工作日后为您转账")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// RESULT_OK tells the calling activity that the request was
									// accepted, and finishing only after OK keeps the confirmation
									// on screen until the user taps it.
									setResult(RESULT_OK);
									finish();
								}
							}).setCancelable(false).show();
				}else{
					Toast.makeText(context, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A response that is not valid JSON is only logged, and the progress dialog is
				// already closed by then.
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
	private void filldata() {
		// If setting up the request throws before any callback can run, the outer catch closes the
		// progress dialog.
		try{
		PromptManager.showProgressDialog(CashGetActivity.this, "信息加载中");	
		FinalHttp fh = MyApplication.finalHttp;
		String url=GloableParams.HOST+"bankcard//getAccountAndBankCard.do?"+MyApplication.append_url;
		AjaxParams params=new AjaxParams();
		params.put("shopId", shopId);
		LogUtil.myLog("ffei", url+params);
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.myLog("ffei", t);
				PromptManager.closeProgressDialog();
				MyApplication.getInstance().resolve(context,t);
				try {
					JSONObject jsonObject=new JSONObject(t);
					if (jsonObject!=null) {
						if (jsonObject.getString("ret").equals("0")) {
							JSONObject all=jsonObject.getJSONObject("data");
							card_name=all.getString("card_name");
							card_no=all.getString("card_no");
							bank_name=all.getString("bank_name");
							mBankNam.setText(bank_name);
							mCardNo.setText(card_no);
							// The double is joined to an empty string for display, so 120.5 shows
							// as "120.5" and 100 shows as "100.0".
							mAmount=all.getDouble("available_put_balance");
							mAvailCash.setText(mAmount+"");
						}else{
							Toast.makeText(CashGetActivity.this, "请稍后再试", Toast.LENGTH_SHORT).show();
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
				Toast.makeText(CashGetActivity.this, "获取信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		
		});
		}catch(Exception e){
			PromptManager.closeProgressDialog();
			
		}
	}
	
}
