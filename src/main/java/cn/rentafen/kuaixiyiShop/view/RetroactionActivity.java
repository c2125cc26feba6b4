/*
 * Sends a merchant's feedback text to the server and reports the outcome. On submit, onClick posts
 * four values through the shared FinalHttp instance: the shop id from preferences, the entered
 * text, the app's versionCode from getAppVersion, and a fixed app type. A progress dialog is shown
 * before the request and closed in both the success and the failure callback. The reply's "ret"
 * code selects a toast, and only code 0 clears the input.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class RetroactionActivity extends Activity implements View.OnClickListener{

	private TopView mTop;
	private Button btn_retroation_submit;
	private EditText et_advise;
	private Context context;
	private SharedPreferences sp;
	private LinearLayout mBack;
	// 商户Id
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// This must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_advise);
		ActivityManager.getInstance().addActivity(this);
		init();
	}

	private void init() {
		mTop = (TopView) findViewById(R.id.top_view);
		mTop.setTitle("意见反馈");
		sp  = getSharedPreferences("config", Context.MODE_PRIVATE);
		// The id is an empty string when none is stored, and it is sent as shopId.
		userId = sp.getString("userid", "");
		et_advise = (EditText) findViewById(R.id.et_advise);
		btn_retroation_submit = (Button) findViewById(R.id.btn_retroaction_submit);
		mBack = (LinearLayout) findViewById(R.id.ll_goback);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Listener();
	}

	private void Listener() {
		btn_retroation_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_retroaction_submit:
			//上传数据
			PromptManager.showProgressDialog(RetroactionActivity.this, "数据提交中");
			// The text is sent exactly as typed, even when it is empty.
			String contexnt = et_advise.getText().toString();
			FinalHttp fh = MyApplication.finalHttp;
			AjaxParams params = new AjaxParams();
			params.put("shopId", userId);
			params.put("leaveContent", contexnt);
			params.put("versionNo", getAppVersion());
			params.put("appType", "11");
			// MyApplication.append_url is appended after the "?" of the path, while the form
			// values travel separately in params.
			String url = GloableParams.HOST + "leave/addMerchantsLeave.do?"+MyApplication.append_url;
			Log.i("url", url+params.getParamString());
			LogUtil.myLog("RetroactionActivity", url+params.getParamString());
			fh.post(url, params, new AjaxCallBack<String>() {
				
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.myLog("RetroactionActivity", t);
					PromptManager.closeProgressDialog();
					// resolve receives the raw reply before this method parses it.
					MyApplication.getInstance().resolve(context,t);
					try {
						JSONObject jsonObject = new JSONObject(t);
						if (jsonObject!=null) {
							String num = jsonObject.getString("ret");
							// ret is read as a string and parsed to an int. Codes other than 0
							// through -3 fall to default and show nothing.
							switch (Integer.parseInt(num)) {
							case 0:
								Toast.makeText(RetroactionActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
								// Clearing the input only on success keeps the text for another
								// try after an error code.
								et_advise.setText("");
								break;
							case -1:
								Toast.makeText(RetroactionActivity.this, "用户名为空", Toast.LENGTH_SHORT).show();
								break;
							case -2:
								Toast.makeText(RetroactionActivity.this, "参数不正确", Toast.LENGTH_SHORT).show();
								break;
							case -3:
								Toast.makeText(RetroactionActivity.this, "反馈信息提交失败", Toast.LENGTH_SHORT).show();
								break;
							default:
								break;
							}
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON or lacks "ret" is only printed, with no
						// toast; the progress dialog is already closed by then.
						e.printStackTrace();
					}
					
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					PromptManager.closeProgressDialog();
					Toast.makeText(RetroactionActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Description 获取版本号
	 */
	private String getAppVersion() {
		String versionCode;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
			// The integer versionCode is used, not versionName. If the package lookup fails, the
			// string "100" is sent instead.
			versionCode = String.valueOf(packInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionCode = String.valueOf(100); 
		}
		return versionCode;
	}
}
