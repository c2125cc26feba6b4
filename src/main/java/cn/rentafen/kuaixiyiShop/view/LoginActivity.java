/*
 * Shop login by phone number and SMS code. One button requests a code for a valid number. The
 * other checks both fields and posts them. On ret "0", the returned shopId is stored under
 * config/userid and isCookieInvalid is reset. The screen then opens the main screen for registered
 * shops, or the shop-info form with the id otherwise, and finishes. The progress dialog opened
 * before the post is closed in both the success and failure callbacks.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.params.Url;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家登录: 手机号+短信验证码, 成功后保存商家id(手机号)到config/userid
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private Context context;
	private SharedPreferences sp;
	private EditText et_tel, et_check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		ActivityManager.getInstance().addActivity(this);
		context = this;
		sp = getSharedPreferences("config", MODE_PRIVATE);
		TopView top = (TopView) findViewById(R.id.top_view);
		top.setTitle("商家登录");
		top.setArrow(false);
		et_tel = (EditText) findViewById(R.id.et_login_tel);
		et_check = (EditText) findViewById(R.id.et_login_check);
		findViewById(R.id.btn_login_get_check).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.agreement).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The phone text is read and trimmed once for every branch.
		String tel = et_tel.getText().toString().trim();
		switch (v.getId()) {
		case R.id.agreement:
			startActivity(new Intent(context, AgreementActivity.class));
			overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
			break;
		case R.id.btn_login_get_check:
			// matches must cover the whole string, so this accepts exactly 11 digits starting with
			// 1: a 10-digit number or one with a space inside fails.
			if (!tel.matches("1\\d{10}")) {
				Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			AjaxParams params = new AjaxParams();
			params.put("tel", tel);
			MyHttpClient.postJsonObject(Url.URL_MERCHANTS_CHECKCODE, params, new HttpCallBack(context) {
				@Override
				public void onSuccess(JSONObject json) {
					Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		case R.id.btn_login:
			String code = et_check.getText().toString().trim();
			if (!tel.matches("1\\d{10}")) {
				Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			} else if (code.length() == 0) {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				login(tel, code);
			}
			break;
		}
	}

	private void login(String tel, String code) {
		PromptManager.showProgressDialog(context, "正在登录");
		AjaxParams params = new AjaxParams();
		params.put("tel", tel);
		params.put("checkCode", code);
		String url = Url.URL_MERCHANTS_LOGIN + MyApplication.append_url;
		LogUtil.myLog("LoginActivity", url + params);
		// This call uses finalHttp with a raw String callback, so ret and msg are parsed here.
		MyApplication.finalHttp.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.myLog("LoginActivity", t);
				// The dialog is closed before parsing, so it disappears even when the JSON is
				// malformed.
				PromptManager.closeProgressDialog();
				try {
					JSONObject json = new JSONObject(t);
					// Any ret other than "0" shows the server's msg, or 登录失败 when msg is absent. A
					// missing ret or data field throws JSONException, which is only printed, and
					// the screen stays as it is.
					if (!json.getString("ret").equals("0")) {
						Toast.makeText(context, json.optString("msg", "登录失败"), Toast.LENGTH_SHORT).show();
						return;
					}
					JSONObject data = json.getJSONObject("data");
					String shopId = data.getString("shopId");
					// commit writes synchronously, so screens that read config/userid next, such
					// as DepRecordActivity, see the new id.
					sp.edit().putString("userid", shopId).putBoolean("isCookieInvalid", false).commit();
					Intent intent;
					// 已注册进主页, 新商家先填写资料
					if (data.getInt("registered") == 1) {
						intent = new Intent(context, IndexActivity.class);
					} else {
						intent = new Intent(context, ShopInfoFormActivity.class);
						intent.putExtra("userid", shopId);
					}
					startActivity(intent);
					overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				PromptManager.closeProgressDialog();
				// Transport failures show the bad-network text.
				Toast.makeText(context, GloableParams.badNet, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
