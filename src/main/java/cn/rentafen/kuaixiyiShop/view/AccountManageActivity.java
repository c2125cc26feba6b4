/*
 * Shows a shop's account screen. On creation it reads the shop id stored under "userid" in the
 * "config" preferences, binds the views and posts to the account endpoint to fill in the holder
 * name, the phone (the shop id), the available balance and the withdrawable balance. The withdraw
 * row and the bank-card row both first query the bank-card endpoint. A ret of "-1" sends the user
 * to CardAddActivity; otherwise they go to the withdraw or card screen. Returning from the
 * withdraw screen (request code 88) reloads the balances, and each request's progress dialog is
 * closed by both its success and its failure callback.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.CardInfo;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [账户管理Activity]
 */
public class AccountManageActivity extends Activity implements View.OnClickListener {

	private TextView mCardNam; // 户主
	private TextView mPhoneNum; // 手机号
	private TextView mAvailBal; // 可用余额
	private TextView mGetBal; // 可提现金额
	private LinearLayout mGetCash; // 提现
	private CardInfo cardInfo; // 卡信息
	private LinearLayout mCard; // 我的银行卡
	private SharedPreferences sp;
	private LinearLayout mGoBack; // 返回上一页
	private String card_no = "kuai";
	private String card_name;
	private String bank_name;
	private Context context;
	private LinearLayout mCashDetail;
	/**
	 * Shop id from preferences; it is sent as "shopId" in every request here and also shown as the
	 * phone number.
	 */
	private String shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manage);
		ActivityManager.getInstance().addActivity(this);
		context = this;
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		// With no stored id the empty string is sent, and the server's reply decides what is
		// shown.
		shopId = sp.getString("userid", "");
		// init must run before filldata, because the response callback writes into the views that
		// init looks up.
		init();
		filldata();
	}

	/**
	 * [控件初始化]
	 */
	private void init() {
		TopView top = (TopView) findViewById(R.id.top_view);
		top.setTitle("账户管理");
		mCardNam = (TextView) findViewById(R.id.tv_account_name);
		mPhoneNum = (TextView) findViewById(R.id.tv_phone_number);
		mAvailBal = (TextView) findViewById(R.id.tv_avail_bal);
		mGetBal = (TextView) findViewById(R.id.tv_get_bal);
		mGetCash = (LinearLayout) findViewById(R.id.ll_get_cash);
		mCard = (LinearLayout) findViewById(R.id.ll_my_card);
		mGoBack = (LinearLayout) findViewById(R.id.ll_goback);
		mCashDetail = (LinearLayout) findViewById(R.id.ll_cash_detail);
		// Called only after every view is found; registering earlier would hit null views.
		Listener();
	}

	/**
	 * [控件监听方法]
	 */
	private void Listener() {
		mGetCash.setOnClickListener(this);
		mCard.setOnClickListener(this);
		mGoBack.setOnClickListener(this);
		mCashDetail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.ll_get_cash:
				getCash();
				card_no = "kuai";
				break;
			case R.id.ll_my_card:
				getCard();
				card_no = "kuai";
				break;
			case R.id.ll_cash_detail:
				intent = new Intent(this, CashDetailActivity.class);
				startActivity(intent);
				// Same slide-in-from-right transition used by every forward navigation on this
				// screen.
				overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
				break;
			case R.id.ll_goback:
				finish();
				overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
				break;
		}
	}

	/**
	 * handle result
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 88 is the request code getCash uses for CashGetActivity, so only a return from
		// withdrawing reloads the balances; code 99 from the card screen is ignored.
		if (requestCode == 88) {
			filldata();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * fill data to view
	 */
	private void filldata() {
		PromptManager.showProgressDialog(this, "信息加载中");
		// Uses the application-wide client, whereas getCard and getCash each build a new
		// FinalHttp.
		FinalHttp fh = MyApplication.finalHttp;
		fh.configTimeout(GloableParams.timeOut);
		String URL = GloableParams.HOST + "bankcard/getAccount.do?" + MyApplication.append_url;
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		fh.post(URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				PromptManager.closeProgressDialog();
				// The raw body is handed to the application's resolve before it is parsed here.
				MyApplication.getInstance().resolve(context, t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject != null) {
						// Only ret "0" fills the views; any other value leaves the old text and
						// shows a retry toast.
						if (jsonObject.getString("ret").equals("0")) {
							JSONObject all = jsonObject.getJSONObject("data");
							mPhoneNum.setText(shopId);
							mCardNam.setText(all.getString("name"));
							// A JSON double concatenated with "" prints in Java form, so 100 shows
							// as "100.0" and 12.5 as "12.5".
							mAvailBal.setText(all.getDouble("available_balance") + "");
							mGetBal.setText(all.getDouble("available_put_balance") + "");
						} else {
							Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key is only logged; the dialog is already
					// closed, so the screen keeps its previous values.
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

	/**
	 * [进入我的银行卡]
	 */
	private void getCard() {
		PromptManager.showProgressDialog(this, "信息加载中");
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(GloableParams.timeOut);
		String URL = GloableParams.HOST + "bankcard/getBankCard.do?" + MyApplication.append_url;
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		fh.post(URL, params, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				PromptManager.closeProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject != null) {
						// ret "-1" means no card is on file, so the user is sent to add one
						// instead of to the card list.
						if (jsonObject.getString("ret").equals("-1")) {
							Intent intent = new Intent(AccountManageActivity.this, CardAddActivity.class);
							Bundle bundle = new Bundle();
							// Passes the holder name currently displayed, which is empty if the
							// account load has not finished yet.
							bundle.putString("name", mCardNam.getText().toString());
							intent.putExtras(bundle);
							// Started without a result code, so coming back from adding a card
							// does not reload this screen.
							startActivity(intent);
							Toast.makeText(getApplicationContext(), "请先添加银行卡", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(AccountManageActivity.this, CardManageActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("name", mCardNam.getText().toString());
							intent.putExtras(bundle);
							// Request code 99 is not matched in onActivityResult, so returning
							// from card management triggers no refresh.
							startActivityForResult(intent, 99);
							overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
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

	/**
	 * [进入提现申请界面]
	 */
	private void getCash() {
		PromptManager.showProgressDialog(this, "信息加载中");
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(GloableParams.timeOut);
		// Same card check as getCard; only the screen opened when a card exists differs.
		String URL = GloableParams.HOST + "bankcard/getBankCard.do?" + MyApplication.append_url;
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		fh.post(URL, params, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				PromptManager.closeProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject != null) {
						if (jsonObject.getString("ret").equals("-1")) {
							Intent intent = new Intent(AccountManageActivity.this, CardAddActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("name", mCardNam.getText().toString());
							intent.putExtras(bundle);
							startActivity(intent);
							Toast.makeText(getApplicationContext(), "请先添加银行卡", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(AccountManageActivity.this, CashGetActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("name", mCardNam.getText().toString());
							intent.putExtras(bundle);
							// Request code 88 makes onActivityResult call filldata when the
							// withdraw screen closes, so balances reflect the withdrawal.
							startActivityForResult(intent, 88);
							overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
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
