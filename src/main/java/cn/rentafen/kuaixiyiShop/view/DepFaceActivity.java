/*
 * Records an in-person top-up for a member, either as cash plus a bonus amount (flag 3) or cash at
 * a discount (flag 4). The intent extra "state" picks the starting mode, and the two tab buttons
 * switch mode and clear all fields. The confirm button validates the cash, extra and account
 * fields, then filldata looks the account up on the server and, when it is found, opens a
 * DepFaceDialog with the amounts, shop id, member details and mode. NumOfDotIn supports the format
 * check on the extra field.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Context;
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
import cn.rentafen.kuaixiyiShop.customview.DepFaceDialog;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DepFaceActivity extends Activity implements View.OnClickListener {

	private Button btn_ok;
	private EditText et_cash, et_extra, et_account;
	private Button btn_left, btn_right;
	private Context context;
	private SharedPreferences sp;
	private String shopId;
	private LinearLayout ll_select;
	private TextView tv_extra_item;
	private int flag = 3;// 3赠额，，4折扣，，默认是3 赠额充值
	private String userName;
	private String userId;
	/**
	 * userId first holds the typed account, then is overwritten with the id the server returns.
	 */
	private String userPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dep_face);
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		shopId = sp.getString("userid", "");
		context = DepFaceActivity.this;
		flag = getIntent().getIntExtra("state", 3);
		init();
	}

	private void init() {
		TopView top = (TopView) findViewById(R.id.top_view);
		top.setTitle("当面充值");
		top.setLeft("充值活动");

		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_extra_item = (TextView) findViewById(R.id.tv_extra_item);
		et_extra = (EditText) findViewById(R.id.et_extra);
		et_cash = (EditText) findViewById(R.id.et_cash);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		et_account = (EditText) findViewById(R.id.et_account);
		ll_select = (LinearLayout) findViewById(R.id.ll_select);

		btn_ok.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		
		// Discount mode reuses the right tab's click handling to set colours, background and flag,
		// then relabels the field.
		if (flag == 4) {
			onClick(btn_right);
			tv_extra_item.setText("折扣力度");
			et_extra.setHint("输入折扣");
		}
	}

	@Override
	public void onClick(View v) {
		// Digits after the first dot, computed on every click. For "8.55" it is 4 - 1 - 1 = 2;
		// with no dot indexOf is -1, so "85" also gives 2, which is why the check below also
		// requires a dot.
		int numAferDec = et_extra.getText().toString().length() - et_extra.getText().toString().indexOf(".") - 1;

		switch (v.getId()) {
		case R.id.btn_ok:
			if (!et_cash.getText().toString().equals("") && !et_extra.getText().toString().equals("") && !et_account.getText().toString().equals("")) {
				// Amounts of 100000 and above are rejected; the limit is exclusive.
				if (Double.parseDouble(et_cash.getText().toString()) >= 100000) {
					Toast.makeText(context, "您输入的充值金额应小于10万", Toast.LENGTH_SHORT).show();
					break;
				}
				if (et_extra.getText().toString().startsWith(".") || NumOfDotIn(et_extra.getText().toString()) >= 2) {// 以“.”开头或含两个及以上“.”不允许输入
					Toast.makeText(context, "输入的数据格式不正确，请修改", Toast.LENGTH_SHORT).show();
					break;
				}
				if (flag == 4) {
					// The discount must lie between 1 and 10 inclusive, e.g. 8.5 passes and 0.5 is
					// rejected.
					if (Double.parseDouble(et_extra.getText().toString()) > 10 || Double.parseDouble(et_extra.getText().toString()) < 1) {
						Toast.makeText(context, "折扣须在1～10之间，请修改", Toast.LENGTH_SHORT).show();
						break;
					}
					// Only one decimal place is allowed, so "8.5" passes and "8.55" is rejected.
					if (numAferDec > 1 && et_extra.getText().toString().indexOf(".") != -1) {
						Toast.makeText(context, "折扣最多只能保留一位小数，请修改", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				filldata();

			} else {
				Toast.makeText(this, "请将资料填写完整", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_left:
			// Switching mode clears all three fields, so a value typed under one mode is never
			// submitted under the other.
			et_extra.setText("");
			et_cash.setText("");
			et_account.setText("");
			ll_select.setBackgroundResource(R.drawable.select_left);
			btn_left.setTextColor(getResources().getColor(R.color.white));
			btn_right.setTextColor(getResources().getColor(R.color.dark_green));
			tv_extra_item.setText("赠额");
			et_extra.setHint("输入赠额");
			flag = 3;
			break;
		case R.id.btn_right:
			et_extra.setText("");
			et_cash.setText("");
			et_account.setText("");
			ll_select.setBackgroundResource(R.drawable.select_right);
			btn_left.setTextColor(getResources().getColor(R.color.dark_green));
			btn_right.setTextColor(getResources().getColor(R.color.white));
			tv_extra_item.setText("折扣");
			et_extra.setHint("输入折扣");
			flag = 4;
			break;
		}
	}

	private void filldata() {
		if (NetWorkReceiver.isOffline(this)) {
			NetWorkReceiver.isOffline(this);
		} else {
			userId = et_account.getText().toString();

			PromptManager.showProgressDialog(context, "加载中");
			// The application's shared FinalHttp instance is used, so setting its charset here
			// also applies to later callers.
			FinalHttp fh = MyApplication.finalHttp;
			fh.configCharset("UTF-8");
			AjaxParams params = new AjaxParams();
			// The typed account is sent as userId; the not-found toast treats it as a phone
			// number.
			params.put("userId", userId);

			String url = GloableParams.HOST + "user/getUserInfo.do?" + MyApplication.append_url;
			LogUtil.myLog("DepFace", url + params.getParamString());

			fh.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.myLog("ffei", t);
					PromptManager.closeProgressDialog();
					// The raw response goes to the application's resolve before this method's own
					// null and ret checks.
					MyApplication.getInstance().resolve(context, t);

					if (t == null) {
						Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show();

					} else {

						try {
							JSONObject jsonObject = new JSONObject(t);
							if (jsonObject.getString("ret").equals("0")) {

								// The member record is nested as a JSON string under "data" and is
								// parsed a second time.
								JSONObject jo = new JSONObject(jsonObject.getString("data"));
								userPic = jo.getString("userPic");
								userName = jo.getString("nickName");
								userId = jo.getString("userId");
								// Cash is passed as the entered text and the extra as a parsed
								// number; both fields are read when the response arrives, not when
								// the button was tapped.
								DepFaceDialog dialog = new DepFaceDialog(DepFaceActivity.this, et_cash.getText().toString(), Double.parseDouble(et_extra.getText().toString()), shopId,
										userId, userName, userPic, flag);
								// Not cancelable, so the back key does not dismiss the dialog.
								dialog.setCancelable(false);
								dialog.show();
								
							} else {
								Toast.makeText(context, "充值的手机号不存在", Toast.LENGTH_SHORT).show();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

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

	// 定义一个方法判断小数点的个数
	private int NumOfDotIn(String str) {
		// Counts every '.' in the string, e.g. "1.2.3" gives 2, which the format check rejects.
		int num = 0;
		char c = '.';

		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == c) {
				num++;
			}
		}
		return num;
	}

}
