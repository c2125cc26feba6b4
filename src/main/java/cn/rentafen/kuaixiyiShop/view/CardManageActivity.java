/*
 * Shows the shop's bank card: the account name arrives in the launching intent, and the bank name
 * and card number are fetched by posting the stored shop id to the server. onCreate reads that id
 * from the "config" preferences before init runs, because init ends by calling filldata, which
 * sends it. The change button passes the shown name on to CardAddActivity and closes this screen.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardManageActivity extends Activity implements OnClickListener {
	/* 变量声明 */
	private Context context;
	private SharedPreferences sp;
	/**
	 * Read once in onCreate under the key "userid"; when the key is absent it is "" and is still
	 * posted as shopId.
	 */
	private String shopId;
	private LinearLayout ll_goback;// 返回按钮
	private Button mChangeCardBtn;// 更换银行卡按钮
	private TextView mBankNamTv,// 银行名字
			mBranchNamTv,// 支行名字
			mCardNamTv,// 卡名
			mCardNoTv;// 卡号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_card);
		ActivityManager.getInstance().addActivity(this);

		context = this;
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		shopId = sp.getString("userid", "");

		init();
	}

	// 初始化
	private void init() {
		((TopView) findViewById(R.id.top_view)).setTitle("银行卡管理");

		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);

		mBankNamTv = (TextView) findViewById(R.id.tv_bank_name);
		mCardNoTv = (TextView) findViewById(R.id.tv_card_no);
		mCardNamTv = (TextView) findViewById(R.id.tv_card_name);

		mChangeCardBtn = (Button) findViewById(R.id.btn_change_card);

		// The caller must supply extras with a "name" entry; with no extras at all getExtras
		// returns null and the next line throws.
		Bundle bundle = getIntent().getExtras();
		String name = bundle.getString("name");
		
		mCardNamTv.setText(name);

		mChangeCardBtn.setOnClickListener(this);
		ll_goback.setOnClickListener(this);

		filldata();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 点击返回按钮
		case R.id.ll_goback:
			finish();
			break;

		case R.id.btn_change_card:
			Intent intent = new Intent(this, CardAddActivity.class);
			Bundle bundle = new Bundle();
			// The name is taken back from the TextView, so CardAddActivity gets the same value
			// this screen was started with.
			bundle.putString("name", mCardNamTv.getText().toString());
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.new_dync_in_from_right,
					R.anim.new_dync_out_to_left);
			// Finishing right after starting the next screen keeps this one off the back stack.
			finish();
			break;
		default:
			break;
		}
	}

	private void filldata() {
		PromptManager.showProgressDialog(this, "信息加载中");

		FinalHttp fh = new FinalHttp();
		fh.configTimeout(GloableParams.timeOut);
		String URL = GloableParams.HOST + "bankcard//getBankCard.do?"
				+ MyApplication.append_url;

		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);

		fh.post(URL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				// The dialog is closed before parsing, so a JSON error below still leaves it
				// dismissed.
				PromptManager.closeProgressDialog();
				MyApplication.getInstance().resolve(CardManageActivity.this,
						t);

				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject != null) {

						// 返回代码
						if (jsonObject.getString("ret").equals("0")) {
							JSONArray arr = jsonObject.getJSONArray("data");
							// Only the first card in "data" is shown; an empty array makes
							// getJSONObject throw JSONException, which is caught below and leaves
							// the fields unchanged.
							JSONObject all = arr.getJSONObject(0);
							// Bank and branch names are joined with no separator into a single
							// view.
							mBankNamTv.setText(all.getString("bank_name")
									+ all.getString("branch_name"));
							mCardNoTv.setText(all.getString("card_no"));
						} else {
							Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT)
									.show();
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
				Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
}
