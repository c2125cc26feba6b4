/*
 * Collects a recharge or discount activity from the shop owner, checks the input and posts it to
 * the server. flag picks the mode: with 1 the value is a bonus amount and discount stays 1.0, with
 * 2 it is a discount and extraAmount stays "0". A tap on OK runs the checks in onClick and stores
 * payAmount and either extraAmount or discount in fields. upload() then sends those fields
 * together with dayTime, which the time picker must have set first. When the server answers ret
 * "0", a DepLanuchRecord built from the same fields and the returned id goes to the host through
 * MyRefreshListener, and the dialog closes.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.DepLanuchAdapter;
import cn.rentafen.kuaixiyiShop.bean.DepLanuchRecord;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布充值活动对话框
 *
 * */
public class DepDialog extends Dialog implements View.OnClickListener{

	TextView tv_extra_mode,tv_day_time;
	EditText et_cash,et_extra_data;
	RelativeLayout rl_time;
	Button btn_cancel,btn_ok;
	/**
	 * These defaults are what upload sends for the unused mode: a flag 1 activity posts discount
	 * 1.0 and a flag 2 activity posts extraAmount "0"; dayTime stays null until a time is picked.
	 */
	private String extraAmount = "0",dayTime,payAmount;
	private double discount = 1.0;
	Context context;
	List<DepLanuchRecord> list;
	private int flag; // 1:充值活动 2:折扣活动
	private String shopId;
	private DepLanuchAdapter adapter;
	
	private MyRefreshListener myListener;
	
	public DepDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * The host context must implement MyRefreshListener, or this cast throws ClassCastException
	 * when the dialog is built rather than when it uploads.
	 */
	public DepDialog(Context context,List<DepLanuchRecord> list,DepLanuchAdapter adapter,String shopId,int flag) {
		this(context, R.style.myDialog);
		this.context = context;
		this.list = list;
		this.adapter = adapter;
		this.shopId = shopId;
		this.flag = flag;
		this.myListener = (MyRefreshListener) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_dep);
		RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
		MyScreen.setSize(context, parent, 0.95, 0);
		
		et_cash = (EditText) findViewById(R.id.et_cash);
		et_extra_data = (EditText) findViewById(R.id.et_cashback);
		tv_extra_mode = (TextView) findViewById(R.id.extra_mode);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_day_time = (TextView) findViewById(R.id.tv_day_time);
		
		// In discount mode the same input field is relabelled, so et_extra_data holds either a
		// bonus amount or a discount on a 1 to 10 scale.
		if(flag == 2){
			tv_extra_mode.setText("折扣力度");
			et_extra_data.setHint("输入折扣");
		}
		
		Listener();
	}
	
	private void upload(){
		
		// When offline, nothing is posted and no progress dialog is shown.
		if(NetWorkReceiver.isOffline(context)){
			NetWorkReceiver.isOffline(context);
		}else{
			PromptManager.showProgressDialog(context, "提交数据中");
			// Uses the FinalHttp instance shared through MyApplication, and sets its charset to
			// UTF-8 before each post.
			FinalHttp fh = MyApplication.finalHttp;
			fh.configCharset("UTF-8");
			AjaxParams params = new AjaxParams();
			params.put("shopId", shopId);
			params.put("payAmount", payAmount);
			params.put("extraAmount", extraAmount);
			params.put("discount", discount+"");
			params.put("dayTime", dayTime);
			params.put("flag", flag+"");
			
			String url = GloableParams.HOST+"/activit/saveRecharge.do?"+MyApplication.append_url;
			LogUtil.myLog("ffei", url+params.getParamString());
			fh.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.myLog("ffei", t);
					PromptManager.closeProgressDialog();
					MyApplication.getInstance().resolve(context, t);
					if(t==null){
						Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show();
					}else{
						try {
							JSONObject jsonObject = new JSONObject(t);
							// Only ret "0" counts as success, and this callback shows no toast for
							// any other ret; the record copies the submitted fields and reads data
							// as the new activity id.
							if(jsonObject.getString("ret").equals("0")){
								Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT).show();
								
								DepLanuchRecord dr = new DepLanuchRecord();
								dr.setActivitId(jsonObject.getInt("data"));
								dr.setDayleft(dayTime);
								dr.setDiscount(discount);
								dr.setExtra_amount(extraAmount);
								dr.setPay_amount(payAmount);
								
								// The host receives the new record before the dialog is dismissed.
								myListener.refresh(dr);
								
								dismiss();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// On failure the progress dialog closes, but this dialog stays open with the
					// typed values, so OK can be tapped again.
					PromptManager.closeProgressDialog();
					Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
					LogUtil.myLog("strMsg", "strMsg:" + strMsg);
				}
				
			});
		}
	}
	
	private void Listener(){
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        rl_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Counts the digits after the decimal point as length minus the dot's index minus one, so
		// "8.55" gives 4-1-1 = 2. With no dot, indexOf is -1 and the result is the whole length
		// ("9" gives 1), which is why the check below also requires a dot.
		int numAferDec = et_extra_data.getText().toString().length()-et_extra_data.getText().toString().indexOf(".")-1;		
		switch (v.getId()) {
		case R.id.btn_ok:
			// A time label still equal to "活动时间" is taken to mean that no time has been picked
			// yet.
			if(et_cash.getText().toString().equals("")
					||et_extra_data.getText().toString().equals("")
					||tv_day_time.getText().toString().equals("活动时间")){
				Toast.makeText(context, "请将资料填写完整", Toast.LENGTH_SHORT).show();
			}else {
				// The limit is exclusive: 99999.99 passes and 100000 is rejected.
				if(Double.parseDouble(et_cash.getText().toString())>=100000){
					Toast.makeText(context, "您输入的充值金额应小于10万", Toast.LENGTH_SHORT).show();
				}else {
					// Rejects ".5", and "1.2.3" because NumOfDotIn counts two dots there, before
					// this field ever reaches Double.parseDouble.
					if(et_extra_data.getText().toString().startsWith(".")
							||NumOfDotIn(et_extra_data.getText().toString())>=2){
						Toast.makeText(context, "输入的数据格式不正确，请修改", Toast.LENGTH_SHORT).show();
					}else {
						if(flag == 2){
							// The discount must lie between 1 and 10 inclusive with at most one
							// decimal, so "8.5" passes while "0.5" and "8.55" fail.
							if(Double.parseDouble(et_extra_data.getText().toString())>10
									||Double.parseDouble(et_extra_data.getText().toString())<1){
								Toast.makeText(context, "折扣须在1～10之间，请修改", Toast.LENGTH_SHORT).show();
							}else {
								if(numAferDec>1&&et_extra_data.getText().toString().indexOf(".")!=-1){//防止输入多位小数
									LogUtil.myLog("ffei", et_extra_data.getText().toString().length()-et_extra_data.getText().toString().indexOf(".")+"");
									Toast.makeText(context, "折扣最多只能保留一位小数，请修改", Toast.LENGTH_SHORT).show();
								}else {
									// Cash is sent as the string of Integer.parseInt's result, so
									// the text must be whole digits at this point.
									payAmount = Integer.parseInt(et_cash.getText().toString())+"";
									if(flag == 1){
										extraAmount = Double.parseDouble(et_extra_data.getText().toString())+"";
									}else {
										// Turns the 1 to 10 discount into a fraction: "8.5" gives
										// 0.85.
										discount = Double.parseDouble(et_extra_data.getText().toString())/10;
									}
									upload();
								}
							}
						}else {
							payAmount = Integer.parseInt(et_cash.getText().toString())+"";
							if(flag == 1){
								// The flag 1 bonus gets no range or decimal check; it passes
								// through Double, so "50" is sent as "50.0".
								extraAmount = Double.parseDouble(et_extra_data.getText().toString())+"";
							}else {
								discount = Double.parseDouble(et_extra_data.getText().toString())/10;
							}
							upload();
						}						
					}
				}
			}
			break;
		case R.id.rl_time:
			// The picker is not cancelable, so it stays until an item or Cancel is chosen;
			// choosing an item closes it.
			new AlertDialog.Builder(context)
			.setTitle("请选择活动时间")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems(R.array.spinner_dayTime, -1, 
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Both arrays are read by the same index, so spinner_dayTime and
					// spinner_dayTime_num must keep the same order and length. The label shows the
					// name, and dayTime gets the matching number string.
					String[] dName = context.getResources().getStringArray(R.array.spinner_dayTime);
					String[] dayNums = context.getResources().getStringArray(R.array.spinner_dayTime_num);
					tv_day_time.setText(dName[which]);
					dayTime = dayNums[which];
				}
			}).setNegativeButton("取消", null)
			.setCancelable(false).show();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
	
    /**
     * The host implements this interface; refresh receives the record of the activity that was
     * just published.
     */
    public interface MyRefreshListener{
    	public void refresh(DepLanuchRecord dr);
    }
	
	/**
	 * 计算字符串中点的个数
	 * @param str 要统计的字符串
	 * @return 点的个数
	 * */
	private int NumOfDotIn(String str) {
		// Counts every '.' in str, so "1.2.3" gives 2.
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
