/*
 * Collects a bank card for the shop. The holder name comes from the launching intent's "name"
 * extra. The bank name is typed or picked from the spinner_bankname array in a single-choice
 * dialog, and the card number must be entered twice. Upload runs a fixed sequence of field checks
 * and, only when all pass, posts the card with the stored shop id to the add-card endpoint. A ret
 * of "0" shows a confirmation whose OK button finishes the screen, and every other outcome shows a
 * failure toast.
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
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class CardAddActivity extends Activity implements View.OnClickListener{

	private TopView top;
	private EditText mCardNoEt; // 卡号
	private EditText mBankNamEt; // 银行名
	private EditText mBranchNamEt; // 开户行
	private EditText mConfirmNoEt; // 再次输入卡号

	private String mCardNo; // 卡号
	private String mBankNam; // 银行名
	private LinearLayout ll_select_bank;// 选择银行
	private String mBranchNam; // 开户行
	private String mConfirmNo; // 再次输入卡号

	private Button mSearchBtn; // 检索银行
	private Button mUploadBtn; // 上传信息
	private TextView mCardNameText; // 当前持卡人姓名
	private String mAddingCardNam; // 当前添加的持卡人姓名

	private SharedPreferences sp;
	private Context context;
	private String shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_manage);
		ActivityManager.getInstance().addActivity(this);
		context = this;
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		// Empty string when no id is stored; it is sent as-is.
		shopId =  sp.getString("userid", "");
		init();
	}

	/**
	 * [控件初始化]
	 */
	private void init() {
		top = (TopView) findViewById(R.id.top_view);
		top.setTitle("银行卡管理");
		ll_select_bank = (LinearLayout) findViewById(R.id.ll_select_bank);
		mBankNamEt = (EditText) findViewById(R.id.et_bank_name);
		mCardNameText = (TextView) findViewById(R.id.tv_card_name);
		mSearchBtn = (Button) findViewById(R.id.btn_search_bank);
		mUploadBtn = (Button) findViewById(R.id.btn_upload_info);
		mCardNoEt = (EditText) findViewById(R.id.et_card_no);
		mConfirmNoEt = (EditText) findViewById(R.id.et_confirm_no);
		mBranchNamEt = (EditText) findViewById(R.id.et_bank_branch);

		// The launching intent must carry an extras bundle with "name"; AccountManageActivity's
		// getCard and getCash both put the displayed holder name there.
		mCardNameText.setText(getIntent().getExtras().getString("name"));
		Listener();
	}

	/**
	 * [控件监听方法]
	 */
	private void Listener() {
		ll_select_bank.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mUploadBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_select_bank:
			// The row and the search button open the same bank picker.
			case R.id.btn_search_bank:
				new AlertDialog.Builder(this).setTitle("请选择")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(R.array.spinner_bankname, -1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// which indexes the same array the dialog lists, so tapping the
								// third entry gives which 2 and writes bName[2] into the bank
								// field.
								String[] bName = getResources().getStringArray(R.array.spinner_bankname);
								mBankNamEt.setText(bName[which]);
							}
						})
						.setNegativeButton("取消", null)
						.setCancelable(false)
						.show();
				break;
			case R.id.btn_upload_info:
				mCardNo = mCardNoEt.getText().toString();
				mBranchNam = mBranchNamEt.getText().toString();
				mConfirmNo = mConfirmNoEt.getText().toString();
				mBankNam = mBankNamEt.getText().toString();

				// Checks run in order and stop at the first failure; for example, bank "中国 银行"
				// with every other field filled fails the space check, not the completeness check.
				if (mBankNam.equals("")){
					Toast.makeText(context, "请填写或检索银行名称", Toast.LENGTH_SHORT).show();
				} else if (mCardNo.equals("") || mConfirmNo.equals("") || mBranchNam.equals("")) {
					Toast.makeText(context, "请将资料填写完整", Toast.LENGTH_SHORT).show();
				} else if (mBankNam.contains(" ")) {
					Toast.makeText(context, "您输入的银行名称不能包含空格", Toast.LENGTH_SHORT).show();
				} else if (mBranchNam.contains(" ")) {
					Toast.makeText(context, "您输入的开户行名称不能包含空格", Toast.LENGTH_SHORT).show();
				} else if (!mCardNo.equals(mConfirmNo)) {
					Toast.makeText(context, "您两次输入的账号不一致，请检查", Toast.LENGTH_SHORT).show();
				} else {
					upload();
				}
				break;
		}
	}

	/**
	 * [上传资料]
	 */
	private void upload() {
		PromptManager.showProgressDialog(this, "正在上传信息");
		FinalHttp fh = MyApplication.finalHttp;
		fh.configTimeout(GloableParams.timeOut);
		// UTF-8 is set so Chinese bank and branch names post correctly on the shared client.
		fh.configCharset("UTF-8");
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		params.put("cardNo", mCardNo);
		// The holder name is taken from the intent extra rather than the text view, though both
		// hold the same value.
		params.put("cardName", getIntent().getExtras().getString("name"));
		params.put("bankName", mBankNam);
		params.put("branchName", mBranchNam);
		String url = GloableParams.HOST + "bankcard/addBankCard.do?" + MyApplication.append_url;
		LogUtil.myLog("ffei",url);
		fh.post(url, params, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.myLog("ffei",t);
				PromptManager.closeProgressDialog();
				MyApplication.getInstance().resolve(context, t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject != null) {
						// Only ret "0" counts as success; any other ret shows the failure toast
						// and the user stays on the form.
						if (jsonObject.getString("ret").equals("0")) {
							android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
									context);
							builder.setTitle("上传资料")
									.setIcon(
											android.R.drawable.ic_dialog_info)
									.setMessage("您的资料已上传成功")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													// The screen closes only from this button, and the
													// account screen started it without a result, so
													// nothing there reloads.
													finish();
												}
											}).setCancelable(false).show();
						} else {
							Toast.makeText(context, "资料上传失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "资料上传失败，请稍后再试",
							Toast.LENGTH_SHORT).show();
				}

			};

			// A network failure closes the dialog and keeps the entered fields so the user can
			// retry.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				PromptManager.closeProgressDialog();
				Toast.makeText(context, "资料上传失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			};
		});

	}

}
