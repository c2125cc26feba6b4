/*
 * Shows a dialog for adding or editing one secondary price, a name with either one price or a
 * low-to-high range, and posts it to the server's addPrice endpoint. The caller passes the list
 * adapter and a position: -1 means a new entry, and any other value loads that row into the
 * fields. The context must implement IAddPrice, because the constructor casts it. The host is
 * called through addPrice only after the server answers with ret "0". onCreate reads the shop id
 * and builds the views, onClick validates the input, and update builds and sends the request.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.SecondaryPriceAdapter;
import cn.rentafen.kuaixiyiShop.bean.SecondaryPrice;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;
import cn.rentafen.kuaixiyiShop.utils.Size;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondaryPriceDialog extends Dialog implements View.OnClickListener {
	private LinearLayout ll_parent;
	private Button btn_pos;
	private Button btn_neg;
	private EditText et_category_name;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	LinearLayout ll_single;
	LinearLayout ll_range;
	private TextView tv_price;
	private EditText tv_start_price;
	private EditText tv_end_price;
	private Context context;
	private SecondaryPriceAdapter adapter;
	private int a_Id;
	/**
	 * Row in the adapter being edited, or -1 for a new price; it decides both what init loads and
	 * which jwId and sType update sends.
	 */
	private int position;
	private String shopId;
	/**
	 * 0 means a single price shown in ll_single and 1 means a range shown in ll_range; it starts
	 * at 0, so a new entry opens in single mode.
	 */
	private int priceType;
	/**
	 * Set by update just before posting. For a single price all three hold the same number; for a
	 * range, price is sent as 0.
	 */
	private float highPrice;
	private float lowPrice;
	private float price;
	private IAddPrice mIAddPrice;
	private int mainTypeId;

	/**
	 * Implemented by the host context and called once the server accepts a save.
	 */
	public interface IAddPrice{
		/**
		 * 添加子价格
		 */
		public void addPrice();
	}
	public SecondaryPriceDialog(Context context, int theme) {
		super(context, theme);
	}

	public SecondaryPriceDialog(Context context, SecondaryPriceAdapter adapter, int a_Id, int position, int mainTypeId){
		this(context, R.style.myDialog);
		this.context = context;
		this.adapter = adapter;
		this.position = position;
		this.a_Id = a_Id;
		this.mainTypeId = mainTypeId;
		mIAddPrice = (IAddPrice) context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sec_price);
		// A missing key gives an empty shop id, which is sent as is.
		shopId = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", "");
		this.setCanceledOnTouchOutside(false);
		init();
	}
	
	private void init(){
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		btn_pos = (Button) findViewById(R.id.btn_pos);
		btn_neg = (Button) findViewById(R.id.btn_neg);
		et_category_name = (EditText) findViewById(R.id.et_category_name);
		checkBox1 = (CheckBox) findViewById(R.id.check_box1);
		checkBox2 = (CheckBox) findViewById(R.id.check_box2);
		ll_single = (LinearLayout) findViewById(R.id.ll_single);
		ll_range = (LinearLayout) findViewById(R.id.ll_range);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_start_price = (EditText) findViewById(R.id.tv_start_price);
		tv_end_price = (EditText) findViewById(R.id.tv_end_price);
		if(position != -1){
			SecondaryPrice sp = adapter.getData().get(position);
			et_category_name.setText(sp.getSName());
			// An entry whose high and low are equal opens as a single price, and anything else
			// opens in range mode. The int cast drops any fraction, so a stored 50.5 shows as 50.
			if(sp.getHigh() == sp.getLow()){
				priceType = 0;
				tv_price.setText((int) Double.parseDouble(sp.getHigh() + "") + "");
			}else{
				priceType = 1;
				tv_start_price.setText((int) Double.parseDouble(sp.getLow() + "") + "");
				tv_end_price.setText((int) Double.parseDouble(sp.getHigh() + "") + "");
			}
		}
		// Runs after priceType is settled so the matching row and check box are shown.
		setViewVision(priceType);
		layout();
		Listener();
	}
	private void Listener(){
		btn_pos.setOnClickListener(this);
		btn_neg.setOnClickListener(this);
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
	}
	private void layout(){
		Size.$().setSize_ll(ll_parent, 654, 0);
	}

	/**
	 * Parses the visible price fields, then checks the name and the network, then posts; the
	 * dialog stays open until the server answers.
	 */
	private void update(){
		if(priceType == 0){
			highPrice = Float.parseFloat(tv_price.getText().toString());
			lowPrice = highPrice;
			price = highPrice;
		}else{
			highPrice = Float.parseFloat(tv_end_price.getText().toString());
			lowPrice = Float.parseFloat(tv_start_price.getText().toString());
			price = 0;
		}
		String name = et_category_name.getText().toString();
		// onClick rejects only an empty name, but this check also rejects names made only of
		// spaces, e.g. "  ".
		if(name.replace(" ", "").equals("")){
			Toast.makeText(context, "类目不能为空", Toast.LENGTH_SHORT).show();
		}else{
			// Returns before the progress dialog opens, so nothing needs closing.
			if(NetWorkReceiver.isOffline(context)) {
				Toast.makeText(context, GloableParams.offNet, Toast.LENGTH_SHORT).show();
				return;
			}
			PromptManager.showProgressDialog(context, "加载中");
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(GloableParams.timeOut);
			String url = GloableParams.HOST + "/price/addPrice.do?" + MyApplication.append_url;
			AjaxParams params = new AjaxParams();
			params.put("shopId", shopId);
			params.put("sName", name);
			params.put("aType", a_Id + "");
			// A new entry is sent with jwId "-1" and an empty sType; an edit sends the row's own
			// jwId and S_Id.
			if(position == -1){
				params.put("jwId", "-1");
				params.put("sType", "");
			}else{
				SecondaryPrice sp = (SecondaryPrice) adapter.getItem(position);
				params.put("jwId", sp.getJwId() + "");
				params.put("jwId", sp.getJwId() + "");
				params.put("sType", sp.getS_Id() + "");
			}
			params.put("highPrice", highPrice + "");
			params.put("lowPrice", lowPrice + "");
			params.put("price", price + "");
			params.put("mainTypeId", mainTypeId + "");
			LogUtil.myLog("devone", url + params);
			fh.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.myLog("devone", t);
					PromptManager.closeProgressDialog();
					try {
						JSONObject jsonObject = new JSONObject(t);
						// Only ret "0" closes the dialog and notifies the host; any other ret, or
						// a body that is not JSON, leaves the dialog open with no message.
						if (jsonObject != null && jsonObject.getString("ret").equals("0")) {
							dismiss();
							mIAddPrice.addPrice();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					PromptManager.closeProgressDialog();
					Toast.makeText(context, GloableParams.badNet, Toast.LENGTH_SHORT).show();
				}
			});		
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_neg:
			dismiss();
			break;
		// Checks run in order: name, empty prices, a leading dot, then range order. The first
		// failure shows a toast and stops. A range whose start equals its end is accepted.
		case R.id.btn_pos:
			if(et_category_name.getText().toString().equals("")){
				Toast.makeText(context, "类目不能为空", Toast.LENGTH_SHORT).show();
			}else{
				if(priceType == 0){
					if(tv_price.getText().toString().equals("")){
						Toast.makeText(context, "价格不能为空", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				else{
					if(tv_start_price.getText().toString().equals("") || tv_end_price.getText().toString().equals("")){
						Toast.makeText(context, "价格不能为空", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				// All three fields are checked here whatever the mode, so a hidden field that
				// starts with a dot also blocks saving.
				if(tv_start_price.getText().toString().startsWith(".")||tv_end_price.getText().toString().startsWith(".")||tv_price.getText().toString().startsWith(".")){
					Toast.makeText(context, "输入格式不正确", Toast.LENGTH_SHORT).show();
					break;
				}
				if(priceType == 1){
					if(Float.parseFloat(tv_start_price.getText().toString()) > Float.parseFloat(tv_end_price.getText().toString())){
						Toast.makeText(context, "区间价应从小到大填写", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				update();
			}
			break;

		// The two boxes act like radio buttons. Tapping the active one re-checks it, and tapping
		// the other switches priceType and the visible row. Text already typed in the hidden row
		// is kept.
		case R.id.check_box1:
			if(priceType == 1){
				priceType = 0;
				setViewVision(priceType);
			}else{
				checkBox1.setChecked(true);
			}
			break;
		case R.id.check_box2:
			if(priceType == 0){
				priceType = 1;
				setViewVision(priceType);
			}else{
				checkBox2.setChecked(true);
			}
			break;
		}
	}
	/**
	 * Shows only the row for the given mode and checks just the matching box.
	 */
	private void setViewVision(int priceType) {
		if(priceType == 0){
			ll_single.setVisibility(View.VISIBLE);
			ll_range.setVisibility(View.GONE);
			checkBox1.setChecked(true);
			checkBox2.setChecked(false);
		}else{
			ll_single.setVisibility(View.GONE);
			ll_range.setVisibility(View.VISIBLE);
			checkBox1.setChecked(false);
			checkBox2.setChecked(true);
		}

	}
}
