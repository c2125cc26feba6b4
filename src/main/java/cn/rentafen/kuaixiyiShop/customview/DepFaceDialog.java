/*
 * Shows a customer's photo, name, id, the cash amount and the bonus or discount of a face-to-face
 * recharge, then submits it once the shop confirms. With flag 3 the stored value is a bonus
 * amount, and with flag 4 it is a discount on a 1 to 10 scale; upload maps it to the extraAmount
 * and discount parameters. init builds the views and a Volley image loader, onStop stops that
 * loader's queue, and onClick either posts or closes. A successful answer dismisses the dialog and
 * finishes the host Activity.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.BitmapCache;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 面对面充值对话框
 * */
public class DepFaceDialog extends Dialog implements View.OnClickListener{
	
	TextView tv_cash;
	TextView tv_cashback,tv_extra_mode;
	TextView tv_phone;
	TextView tv_name;
	Button btn_cancel,btn_ok;
	NetworkImageView usr_photo;
	private TextView tv_alert;
	private LinearLayout ll_parent;
	
	private Context context;
	private String cash,shopId,userId,userPic,userName;
	/**
	 * Holds either the bonus amount (flag 3) or the discount on a 1 to 10 scale (flag 4).
	 */
	private double extraAmount;
	private int flag; //3:满额送活动，4:折扣活动
	private RequestQueue mQueue;
	
	public DepFaceDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public DepFaceDialog(Context context,String cash,double extraAmount,String shopId,String userId,String userName,String userPic,int flag) {
		this(context, R.style.myDialog);
		this.context = context;
		this.cash = cash;
		this.extraAmount = extraAmount;
		this.shopId = shopId;
		this.userId = userId;
		this.userPic = userPic;
		this.userName = userName;
		this.flag = flag;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_dep_face);
		init();
	}
	
	private void init(){
		
		ll_parent = (LinearLayout) findViewById(R.id.parent);
		usr_photo = (NetworkImageView) findViewById(R.id.usr_photo);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_cash = (TextView) findViewById(R.id.tv_cash);
		tv_cashback = (TextView) findViewById(R.id.tv_cashback);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_alert = (TextView) findViewById(R.id.tv_alert);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		
		tv_extra_mode = (TextView) findViewById(R.id.tv_extra_mode);
		if(flag == 4){
			tv_extra_mode.setText("折扣力度");
		}
		
		// A new Volley queue and cache are created each time the dialog is built; the queue is
		// stopped when the dialog closes.
		mQueue = Volley.newRequestQueue(context);
		BitmapCache mCache = new BitmapCache();//BitmapCache 需要实现ImageCache接口
		ImageLoader mImageLoader = new ImageLoader(mQueue, mCache);
		
		// The literal string "null" marks a missing picture, and no image request is made for it.
		if(!userPic.equals("null")){
			usr_photo.setImageUrl(userPic, mImageLoader);
		}	
		
		// Drops a trailing ".0" for display, so 50.0 shows as "50" and 8.5 stays "8.5".
		if((extraAmount+"").endsWith(".0")){
			tv_cashback.setText((extraAmount+"").substring(0, (extraAmount+"").indexOf(".")));
		}else {
			tv_cashback.setText(extraAmount+"");
		}
		tv_phone.setText(userId);
		tv_name.setText(userName);
		tv_cash.setText(cash);
		// Reminds the shop to take the cash first, because OK submits the recharge immediately.
		tv_alert.setText("在点击“确认”前，请先向客户收取"+cash+"元现金");
		
		setSize();
	}
	
	/**
	 * 设置控件大小
	 * */
	private void setSize(){
		double width_p = 0.8;
		double height_p = 0;
		MyScreen.setSize_ll(context, ll_parent, width_p, height_p);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the Volley queue created in init, so photo requests end with the dialog.
		mQueue.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			upload();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交面对面充值信息
	 * */
	private void upload(){
		if(NetWorkReceiver.isOffline(context)){
			NetWorkReceiver.isOffline(context);
		}else {
			PromptManager.showProgressDialog(context, "正在提交信息");
			FinalHttp fh = MyApplication.finalHttp;
			fh.configCharset("UTF-8");
			AjaxParams params = new AjaxParams();
			params.put("userId", userId);
			params.put("shopId", shopId);
			params.put("flag", flag+"");
			params.put("payAmount", cash);
			// Flag 3 sends the value as a bonus with discount "1". Any other flag sends a bonus of
			// "0" and turns the value into a fraction, so 8.5 gives 0.85.
			if(flag==3){ //满额送
				params.put("extraAmount",extraAmount+"");
				params.put("discount", "1");
			}else { //折扣
				params.put("extraAmount", "0");
				params.put("discount", (extraAmount/10)+"");
			}
			
			String url = GloableParams.HOST+"/activit/faceToFaceRecharge.do?"+MyApplication.append_url;
			LogUtil.myLog("DepFace", url+params.getParamString());
			fh.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					PromptManager.closeProgressDialog();
					MyApplication.getInstance().resolve(context, t);
					if(t==null){
						Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show();
					}else {
						try {
							JSONObject jsonObject = new JSONObject(t);
							// On ret "0" the host context is cast to Activity and finished, so the
							// dialog must be shown from an Activity. The toast uses the
							// application context, not that Activity.
							if(jsonObject.getString("ret").equals("0")){
								
								Toast.makeText(context.getApplicationContext(), "充值成功", Toast.LENGTH_SHORT).show();
								dismiss();
								((Activity) context).finish();
								
							}else {
								// Any other ret, and JSON that fails to parse below, shows a retry
								// message and closes the dialog but leaves the host Activity open.
								Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show();
								dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show();
							dismiss();
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A network failure only closes the progress dialog; this dialog stays open so
					// OK can be tapped again.
					PromptManager.closeProgressDialog();
					Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

}
