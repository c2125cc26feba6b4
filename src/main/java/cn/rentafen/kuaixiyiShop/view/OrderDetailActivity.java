/*
 * Shows one shop order and moves it through its states by posting to the order server. It starts
 * from the serialized order in the launching intent. For VIP customers it first fetches the
 * customer's member cards, and then init_order loads the order items; that response fills the
 * price fields, the basket and the ratings, and passes the server's state code to setState.
 * setState shows or hides views for each code and sets what btn_accept_order does. Those actions
 * call changeState, cancelOrder or uploadList, and each success feeds a new code back into
 * setState and sends refresh broadcasts. Editing the basket goes through MainListActivity with
 * request code 99; its static basket fields are copied and then reset in onActivityResult.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.OrderInfo;
import cn.rentafen.kuaixiyiShop.bean.OrderShop;
import cn.rentafen.kuaixiyiShop.bean.PriceItem;
import cn.rentafen.kuaixiyiShop.customview.ClothListView;
import cn.rentafen.kuaixiyiShop.customview.MultiTextView;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import com.alibaba.fastjson.JSON;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the cancel icon, phone icon, edit icon and add label through onClick.
 * btn_accept_order and tv_change_price instead get a new anonymous listener each time setState
 * wires them.
 */
public class OrderDetailActivity extends Activity implements OnClickListener {

    /**
     * Holds the parsed "data" array from the item query; init_order reads only its first element.
     */
    private List<OrderInfo> list;
    private Button btn_accept_order;
    private Context context;
    private ImageView call_phone,cancel_order;
    private LinearLayout ll_orders_state_goback,ll_cloth_info,ll_comment,mItemLayout,ll_remark;
    private RelativeLayout rl_button_area,rl_changed_price,rl_decrease_pay;
    /**
     * These three custom-action broadcasts let other screens refresh. cancelOrder sends all three,
     * changeState always sends LIST and adds NOTE and NOTELIST for codes 2 and 5, and uploadList
     * sends LIST alone.
     */
    private final Intent intentNote = new Intent("cn.rentafen.kuaixiyi.NOTE");
    private final Intent intentList = new Intent("cn.rentafen.kuaixiyi.LIST");
    private final Intent intentNoteList = new Intent("cn.rentafen.kuaixiyi.NOTELIST");
    private OrderShop order;
    private OrderInfo mOrderInfo;
    private TextView order_no,client_name,order_time,order_address,order_state,
    					mComment,order_phone,tv_zongji,tv_change_price,tv_amount,mAdd,mPaymentType,tv_card_sorts,tv_comment;
    private EditText tv_remark;
    private ImageView mEdit;
    private MultiTextView tv_show_text0,tv_show_text1,tv_show_text2,tv_decrease_pay,tv_cheap_price,tv_changed_price,tv_changed_price0;
    private TopView top;
    private SharedPreferences sp;
    private String shopId;
    /**
     * accFee comes from the server or from the picker's result. changed_price starts at the server
     * order price and is what uploadList sends as "paid". order_price is handed to
     * ClothListView.setList.
     */
    private float accFee,changed_price,order_price,original_price;
    private RatingBar mRatingBar01,mRatingBar02,mRatingBar03;
    /** 洗衣篮  */
    private ArrayList<PriceItem> mItemList;
    private double mAmount;
    private int indexItem;
    /**
     * Starts as "". init_order replaces it with the server remark, which may be null, and
     * uploadList replaces it with the edited text.
     */
    private String remark="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Writes a method trace named "itcast"; onDestroy stops it.
    	Debug.startMethodTracing("itcast");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_detail);
        ActivityManager.getInstance().addActivity(this);  
        context=this;
        
		// The stored "userid" serves as the shop id in every request; it is "" when nothing is
		// stored.
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        shopId =sp.getString("userid", "");
		// init looks views up by id, so it has to run after setContentView.
		init();
    }

	private void init() {
		top=(TopView)findViewById(R.id.top_view);
		top.setTitle("订单");
		mItemList=new ArrayList<PriceItem>();
		tv_change_price=(TextView)findViewById(R.id.change_price);
		tv_amount=(TextView)findViewById(R.id.tv_amount);
		tv_remark=(EditText)findViewById(R.id.tv_remark);
		tv_zongji=(TextView)findViewById(R.id.zongji);
		rl_decrease_pay=(RelativeLayout)findViewById(R.id.rl_decrease_pay);
		rl_changed_price=(RelativeLayout)findViewById(R.id.rl_changed_price);
		tv_changed_price=(MultiTextView)findViewById(R.id.tv_changed_price);
		tv_decrease_pay=(MultiTextView)findViewById(R.id.tv_decrease_pay);
		tv_changed_price0=(MultiTextView)findViewById(R.id.tv_changed_price0);
		tv_cheap_price=(MultiTextView)findViewById(R.id.tv_cheap_price);
		mItemLayout=(LinearLayout)findViewById(R.id.ll_cloth_list);
		order_no=(TextView)findViewById(R.id.order_no);
		client_name=(TextView)findViewById(R.id.client_name);
		order_time=(TextView)findViewById(R.id.order_time);
		btn_accept_order=(Button)findViewById(R.id.btn_accept_order);
		cancel_order=(ImageView)findViewById(R.id.cancel_order);
		order_address=(TextView)findViewById(R.id.address);
		order_state=(TextView)findViewById(R.id.order_state);
		call_phone=(ImageView)findViewById(R.id.phone);
		ll_comment=(LinearLayout)findViewById(R.id.ll_comment);
		ll_cloth_info=(LinearLayout)findViewById(R.id.ll_cloth_info);
		rl_button_area=(RelativeLayout)findViewById(R.id.rl_button);
		mEdit=(ImageView)findViewById(R.id.img_edit);
		mAdd=(TextView)findViewById(R.id.tv_add);
		ll_remark=(LinearLayout)findViewById(R.id.ll_remark);
		mPaymentType=(TextView)findViewById(R.id.tv_payment);
		mComment=(TextView)findViewById(R.id.comment);
		mRatingBar01=(RatingBar)findViewById(R.id.RatingBar01);
		mRatingBar02=(RatingBar)findViewById(R.id.RatingBar02);
		mRatingBar03=(RatingBar)findViewById(R.id.RatingBar03);
		tv_card_sorts=(TextView)findViewById(R.id.card_sorts);
		TextView tv_vip=(TextView)findViewById(R.id.vip);
		RelativeLayout rl_kehu=(RelativeLayout)findViewById(R.id.rl_kehu);
		// The click handlers read order, which is assigned a few lines below, before any click can
		// arrive.
		Listener();
		Intent intent=getIntent();
        // The result stays cancelled unless a later server action succeeds and sets RESULT_OK.
        setResult(RESULT_CANCELED);
        // The extras must hold an OrderShop under "order", or the calls below throw. These header
        // texts are shown at once and later overwritten by init_order.
        order =(OrderShop)intent.getExtras().getSerializable("order");
        order_no.setText(order.getUserOrderNo());
        client_name.setText(order.getUserName());
        order_time.setText(order.getOrderDate());
        order_address.setText(order.getDzContent());
    	// On the VIP path getCardMode calls init_order from both its success and failure
    	// callbacks. Otherwise the card label is removed from its parent and the items load
    	// directly.
    	if (order.getVip()>0) {
    		tv_vip.setText("VIP");
    		getCardMode();
		}else {
			rl_kehu.removeView(tv_card_sorts);
			init_order();
		}
	}

	private void Listener() {
		cancel_order.setOnClickListener(this);
		call_phone.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_order:
			// The dialog can't be dismissed by tapping outside. Only the confirm button calls
			// cancelOrder; the null listener on the back button just closes it.
			new  AlertDialog.Builder(this)    
			.setTitle("取消订单")  
			.setIcon(android.R.drawable.ic_dialog_info)    
			.setMessage("您确认取消此订单吗")
			.setPositiveButton("确认",new DialogInterface.OnClickListener(){  
				public void onClick(DialogInterface dialog, int which) {
					cancelOrder();
				}})    
			.setNegativeButton("返回",null)    
			.setCancelable(false)    
			.show(); 
			break;
		case R.id.phone:
			// The tel: URI is built from getUserId. ACTION_CALL dials without a further prompt and
			// needs the CALL_PHONE permission.
			Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+order.getUserId()));
			startActivity(intent1);
			break;
		case R.id.img_edit:
			// Enters edit mode locally; nothing is sent until the submit button in that state
			// calls uploadList.
			setState(10);
			break;
		case R.id.tv_add:
			// Passes the current basket to the picker. onActivityResult handles the result when it
			// comes back with request code 99.
			Intent main=new Intent(this,MainListActivity.class);
			main.putExtra("userOrderId", order.getUserOrderId());
			main.putParcelableArrayListExtra("basket", mItemList);
			startActivityForResult(main, 99);
			overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	private void setState(int i) {
		switch (i) {
		case 1:
			order_state.setText(getResources().getString(R.string.placed_order));
			btn_accept_order.setText(getResources().getString(R.string.accept));
			rl_button_area.setVisibility(View.VISIBLE);
			ll_cloth_info.setVisibility(View.GONE);
			ll_comment.setVisibility(View.GONE);
			cancel_order.setVisibility(View.VISIBLE);
			btn_accept_order.setText("确认接单");
			// The screen moves to state 2 only after the server accepts the change in changeState.
			btn_accept_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					changeState(2);
				}
			});
			break;
		case 2:
			order_state.setText(getResources().getString(R.string.accepted_order));
			btn_accept_order.setText("设置清单");
			rl_button_area.setVisibility(View.VISIBLE);
			ll_cloth_info.setVisibility(View.GONE);
			ll_comment.setVisibility(View.GONE);
			cancel_order.setVisibility(View.VISIBLE);
			btn_accept_order.setText("设置清单");
			// In the accepted state the main button opens the same item picker as the add label.
			btn_accept_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent main=new Intent(OrderDetailActivity.this,MainListActivity.class);
					main.putExtra("userOrderId", order.getUserOrderId());
					main.putParcelableArrayListExtra("basket", mItemList);
					startActivityForResult(main, 99);
					overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
				}
			});
			break;
		case 3:
			// Unpaid state: the list is read-only, and the edit icon lets the merchant reopen edit
			// mode. The remark row appears only for a non-empty remark, and the field is locked
			// against input.
			order_state.setText(getResources().getString(R.string.not_pay_order));
			ll_cloth_info.setVisibility(View.VISIBLE);
			rl_button_area.setVisibility(View.GONE);
			ll_comment.setVisibility(View.GONE);
			cancel_order.setVisibility(View.VISIBLE);
			mEdit.setVisibility(View.VISIBLE);
			mAdd.setVisibility(View.GONE);
			tv_change_price.setVisibility(View.INVISIBLE);
			rl_button_area.setVisibility(View.GONE);
			if (remark!=null&&!remark.equals("")) {
				ll_remark.setVisibility(View.VISIBLE);
				tv_remark.setText(remark);
			}
			tv_remark.setFocusable(false);
			tv_remark.setFocusableInTouchMode(false);
			// Empties the layout so it holds only what the following setList call puts there.
			mItemLayout.removeAllViews();
			// The boolean is true for read-only states and false only in edit mode; the state code
			// and order_price go along with it.
			ClothListView.setList(this,mItemLayout, mItemList, true, tv_amount,tv_cheap_price,accFee,i,order_price);
			// These labels are built from mOrderInfo as last loaded by init_order, with the order
			// price that a successful submit sent. It must already be non-null when state 3 is
			// shown. The float values are compared exactly.
			if (mOrderInfo.getOriginalPrice()!=mOrderInfo.getPrice()) {
				tv_cheap_price.setVisibility(View.VISIBLE);
				tv_cheap_price.setTextStyle(new String[]{"优惠价:","#333333",mOrderInfo.getPrice()+"","#f8bc6e"});
			}
			// For example, with original 100, price 90 and order price 80, the first check shows
			// 90 as the cheap price. This check then puts 80 on tv_changed_price beside it. If
			// original and price were both 100, tv_changed_price0 would show the 80 instead.
			if (mOrderInfo.getOrder_price()!=mOrderInfo.getPrice()) {
				if (tv_cheap_price.getVisibility()==View.VISIBLE) {
					tv_changed_price.setVisibility(View.VISIBLE);
					tv_changed_price.setTextStyle(new String[]{"改后价:","#333333",mOrderInfo.getOrder_price()+"","#f8bc6e"});
				}else {
					tv_changed_price0.setVisibility(View.VISIBLE);
					tv_changed_price0.setTextStyle(new String[]{"改后价:","#333333",mOrderInfo.getOrder_price()+"","#f8bc6e"});
				}
			}
			break;
		case 4:
			// Paid state: cancelling is hidden, and the main button asks the server for code 5
			// through changeState.
			order_state.setText(getResources().getString(R.string.paid_order));
			cancel_order.setVisibility(View.GONE);
			ll_cloth_info.setVisibility(View.VISIBLE);
			ll_comment.setVisibility(View.GONE);
			rl_button_area.setVisibility(View.VISIBLE);
            btn_accept_order.setText(getResources().getString(R.string.send_back));
            btn_accept_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					changeState(5);
				}
			});
            ClothListView.setList(this,mItemLayout, mItemList, true, tv_amount,tv_cheap_price,accFee,i,order_price);
			break;
		case 5:
			order_state.setText(getResources().getString(R.string.sent_order));
			cancel_order.setVisibility(View.GONE);
			ll_cloth_info.setVisibility(View.VISIBLE);
			ll_comment.setVisibility(View.GONE);
			rl_button_area.setVisibility(View.GONE);
			mItemLayout.removeAllViews();
            ClothListView.setList(this,mItemLayout, mItemList, true, tv_amount,tv_cheap_price,accFee,i,order_price);
			break;
		case 6:
			order_state.setText(getResources().getString(R.string.signed_order));
			cancel_order.setVisibility(View.GONE);
			ll_cloth_info.setVisibility(View.VISIBLE);
			ll_comment.setVisibility(View.GONE);
			rl_button_area.setVisibility(View.GONE);
            ClothListView.setList(this,mItemLayout, mItemList, true, tv_amount,tv_cheap_price,accFee,i,order_price);
			break;
		case 7:
			// Reached after a successful cancel; the list and all actions are hidden.
			order_state.setText(getResources().getString(R.string.canceled_order));
			cancel_order.setVisibility(View.GONE);
			ll_cloth_info.setVisibility(View.GONE);
			ll_comment.setVisibility(View.GONE);
			rl_button_area.setVisibility(View.GONE);
			break;
		case 9:
			// Shows the comment block, whose text and three ratings init_order has already filled.
			order_state.setText(getResources().getString(R.string.remark_order));
			cancel_order.setVisibility(View.GONE);
			ll_cloth_info.setVisibility(View.VISIBLE);
			ll_comment.setVisibility(View.VISIBLE);
			rl_button_area.setVisibility(View.GONE);
            ClothListView.setList(this,mItemLayout, mItemList, true, tv_amount,tv_cheap_price,accFee,i,order_price);
			break;
		case 10://进入编辑模式
			// Edit mode is entered from the edit icon or after the picker returns. The
			// changed-price rows are hidden, but changed_price keeps its last value, so a submit
			// without a new entry still sends it.
			order_state.setText("订单信息(未支付)");
			cancel_order.setVisibility(View.GONE);
			mEdit.setVisibility(View.GONE);
			mAdd.setVisibility(View.VISIBLE);
			rl_button_area.setVisibility(View.VISIBLE);
            btn_accept_order.setText("提交清单");
            ll_cloth_info.setVisibility(View.VISIBLE);
            tv_change_price.setVisibility(View.VISIBLE);
            tv_remark.setFocusableInTouchMode(true);
            ll_remark.setVisibility(View.VISIBLE);
            tv_remark.setFocusable(true);
            tv_remark.setFocusableInTouchMode(true);
            tv_changed_price0.setVisibility(View.GONE);
            rl_changed_price.setVisibility(View.GONE);
			mItemLayout.removeAllViews();
    		ClothListView.setList(this,mItemLayout, mItemList, false, tv_amount,tv_cheap_price,accFee,i,order_price);
            // Replaces the main button's previous listener, so in this state it only submits the
            // list.
            btn_accept_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					uploadList();
				}
			});
            // Registered each time edit mode is entered; the dialog reads its own inflated
            // EditText on confirm.
            tv_change_price.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LayoutInflater factory = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
					final View view = factory.inflate(R.layout.dialog_change_price, null);
					new  AlertDialog.Builder(OrderDetailActivity.this)    
					.setTitle("修改价格")  
					.setIcon(android.R.drawable.ic_dialog_info)    
					.setView(view)
					.setPositiveButton("确认",new DialogInterface.OnClickListener(){  
						public void onClick(DialogInterface dialog, int which) {
							EditText et=(EditText)view.findViewById(R.id.et_price);
							// An empty or unreadable entry leaves changed_price unchanged and shows a toast.
							if (!et.getText().toString().equals("")) {
								try {
									// Any text Float.parseFloat accepts is taken, for example
									// "12.5" or "-3".
									changed_price=Float.parseFloat(et.getText().toString());
								} catch (NumberFormatException e) {
									Toast.makeText(context, "输入格式不正确", Toast.LENGTH_SHORT).show();
									return;
								}
								// The new price goes on the row paired with the cheap price when
								// that row shows, and otherwise on the standalone row.
								if (tv_cheap_price.getVisibility()==View.VISIBLE) {
									rl_changed_price.setVisibility(View.VISIBLE);
									tv_changed_price.setTextStyle(new String[]{"改后价:","#333333",changed_price+"","#f8bc6e"});
								}else {
									tv_changed_price0.setVisibility(View.VISIBLE);
									tv_changed_price0.setTextStyle(new String[]{"改后价:","#333333",changed_price+"","#f8bc6e"});
								}
							}else {
								Toast.makeText(context, "价格不能为空", Toast.LENGTH_SHORT).show();
							}
						}})    
					.setNegativeButton("取消",null)    
					.setCancelable(false)    
					.show(); 
				}
			});
			break;
		default:
			// Covers code 8 and any unknown value by hiding every action and the list.
			cancel_order.setVisibility(View.GONE);
			ll_cloth_info.setVisibility(View.GONE);
			ll_comment.setVisibility(View.GONE);
			rl_button_area.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 取消订单
	 */
	private void cancelOrder() {
		// When offline no request is sent and no progress dialog opens.
		if(NetWorkReceiver.isOffline(context)){
			NetWorkReceiver.isOffline(context);
		}else {
			PromptManager.showProgressDialog(this,"正在提交数据");
			FinalHttp fh=new FinalHttp();
			fh.configTimeout(GloableParams.timeOut);
			// Each URL is the host, the endpoint path and the shared query suffix append_url; the
			// parameters are posted as a form.
			String url=GloableParams.HOST+"order/cancellation.do?"+MyApplication.append_url;
			AjaxParams params=new AjaxParams();
			params.put("shopId", sp.getString("userid", ""));
			params.put("orderId", order.getUserOrderId());
			params.put("userAlias", order.getUserId());
			LogUtil.myLog("ffei", url+params);
			fh.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.myLog("OrderDetailActivity", t);
					// The dialog closes before parsing, so a malformed body still dismisses it; a
					// JSONException is only printed, with no toast.
					PromptManager.closeProgressDialog();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(t);
						if (jsonObject!=null) {
							// A "ret" of "0" counts as success and any other value shows the
							// failure toast. A missing "ret" throws into the catch.
							if (jsonObject.getString("ret").equals("0")) {
								// The screen switches to the cancelled layout locally, without
								// reloading the order.
								setState(7);
								Toast.makeText(OrderDetailActivity.this, "订单取消成功", Toast.LENGTH_SHORT).show();
								setResult(RESULT_OK);
								sendBroadcast(intentNote);
								sendBroadcast(intentList);
								sendBroadcast(intentNoteList);
							}else {
								Toast.makeText(OrderDetailActivity.this, "取消失败，请稍后再试", Toast.LENGTH_SHORT).show();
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
					Toast.makeText(OrderDetailActivity.this, "取消失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	/**
	 * 改变订单状态
	 * @param state
	 */
	private void changeState(final int state) {
		// Called with 2 from the accept button and 5 from the send-back button. state is final so
		// the callback can use it.
		if(NetWorkReceiver.isOffline(context)){
			NetWorkReceiver.isOffline(context);
		}else {
			PromptManager.showProgressDialog(this,"正在提交数据");
			FinalHttp fh=new FinalHttp();
			fh.configTimeout(GloableParams.timeOut);
			String url=GloableParams.HOST+"order/merchantsUpdateState.do?"+MyApplication.append_url;
			AjaxParams params=new AjaxParams();
			params.put("shopId", sp.getString("userid", ""));
			params.put("state", state+"");
			params.put("orderId", order.getUserOrderId());
			params.put("userAlias", order.getUserId());
			LogUtil.myLog("ffei", url+params);
			fh.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.myLog("ffei", t);
					PromptManager.closeProgressDialog();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(t);
						if (jsonObject!=null) {
							if (jsonObject.getString("ret").equals("0")) {
								// The screen follows the requested code only after success; the
								// order is not reloaded.
								setState(state);
								if (state==2) {
									Toast.makeText(OrderDetailActivity.this, "接单成功，请尽快上门取衣", Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(OrderDetailActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
								}
								setResult(RESULT_OK);
								sendBroadcast(intentList);
								if (state==5||state==2) {
									context.sendBroadcast(intentNote);
									context.sendBroadcast(intentNoteList);
								}
							}else {
								Toast.makeText(OrderDetailActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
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
					// On failure the toast shows the library's error message.
					Toast.makeText(OrderDetailActivity.this, strMsg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Loads the order's item record. This one response drives most of the screen: prices, basket,
	 * ratings and the state layout.
	 */
	private void init_order() {
		if(NetWorkReceiver.isOffline(context)){
			NetWorkReceiver.isOffline(context);
		}else {
			PromptManager.showProgressDialog(this,"加载中");
			FinalHttp fh=new FinalHttp();
			fh.configTimeout(GloableParams.timeOut);
			String url=GloableParams.HOST+"orderItem/merchantsOrderItems.do?"+MyApplication.append_url;
			AjaxParams params=new AjaxParams();
			params.put("shopId", shopId);
			params.put("orderId", order.getUserOrderId());
			LogUtil.myLog("ffei", url+params);
			fh.post(url, params, new AjaxCallBack<String>(){
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.myLog("ffei", t);
					PromptManager.closeProgressDialog();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(t);
						if (jsonObject!=null) {
							if (jsonObject.getString("ret").equals("0")) {
								String all=jsonObject.getString("data");
								// An empty array leaves the screen as it was and applies no state.
								list=JSON.parseArray(all, OrderInfo.class);
								if (list.size()>0) {
									mOrderInfo=list.get(0);
									// order_price and changed_price both start from the server
									// price, so a submit without using the price dialog sends the
									// price unchanged.
									order_price=mOrderInfo.getOrder_price();
									changed_price =mOrderInfo.getOrder_price();
									accFee=mOrderInfo.getExpeditedFee();
									order_no.setText(mOrderInfo.getUserOrderNo());
						        	client_name.setText(mOrderInfo.getUserName());
						        	order_time.setText(mOrderInfo.getOrderDate());
						        	order_address.setText(mOrderInfo.getDzContent());
									remark=mOrderInfo.getRemark();
									int state=mOrderInfo.getOrderState();
						        	// The items are a JSON string inside the record. Parsing them
						        	// replaces mItemList, which is then the basket handed to the
						        	// picker.
						        	mItemList=(ArrayList<PriceItem>)JSON.parseArray(list.get(0).getItems(), PriceItem.class);
						        	double mAmount=0;
						        	for (PriceItem pi : mItemList) {
						        		mAmount+=pi.getPrice();
									}
						        	mRatingBar01.setRating(mOrderInfo.getService_attitude_level());
						        	mRatingBar02.setRating(mOrderInfo.getService_quality_level());
						        	mRatingBar03.setRating(mOrderInfo.getService_speed_level());
						        	mComment.setText(mOrderInfo.getPl_content());
						        	// setState runs first, and the block below then adds the
						        	// paid-state details on top of it.
						        	setState(state);
						        	// Applies to codes 4 through 9, which includes cancelled and
						        	// code 8. State 3 shows its remark inside setState.
						        	if (state>=4&&state<10) {
						        		if (remark!=null&&!remark.equals("")) {
											ll_remark.setVisibility(View.VISIBLE);
											tv_remark.setText(remark);
										}
						        		mPaymentType.setText("--"+getPayContent(mOrderInfo.getPayment()));
						        		// The saving is truncated to whole units. For example,
						        		// original 100 and order price 85.5 give 14.5, shown as
						        		// "14元".
						        		if (mOrderInfo.getOrder_price()!=mOrderInfo.getOriginalPrice()) {
											rl_decrease_pay.setVisibility(View.VISIBLE);
											tv_decrease_pay.setTextStyle(new String[]{"本单已优惠:","#999999",(int)(mOrderInfo.getOriginalPrice()-mOrderInfo.getOrder_price())+"元","#ea3c48"});
										}
						        		// Equal prices show a single amount. Otherwise the
						        		// original appears struck through in grey on
						        		// tv_total_amount, and tv_amount (looked up again by the
						        		// same id) shows the price.
						        		if (mOrderInfo.getOriginalPrice()==mOrderInfo.getPrice()) {
											tv_amount.setText(mOrderInfo.getOriginalPrice()+"");
										}else {
											TextView tv_amount=(TextView)findViewById(R.id.tv_amount);
											TextView tv_total_amount=(TextView)findViewById(R.id.tv_total_amount);
											tv_total_amount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
											tv_total_amount.setTextColor(Color.parseColor("#999999"));
											tv_total_amount.setVisibility(View.VISIBLE);
											tv_total_amount.setText(mOrderInfo.getOriginalPrice()+"");
											tv_amount.setText(mOrderInfo.getPrice()+"");
										}
						        		// A factor of 1 shows no discount label. Otherwise "#.0"
						        		// keeps one decimal: 0.85 becomes "8.5", 0.8 becomes
						        		// "8.0", and 0.05 becomes ".5".
						        		if (mOrderInfo.getDiscount()!=1) {
						        			TextView tv_discount=(TextView)findViewById(R.id.tv_discount);
											tv_discount.setVisibility(View.VISIBLE);
						        			DecimalFormat df = new DecimalFormat("#.0");
						        			tv_discount.setText(df.format(mOrderInfo.getDiscount()*10)+"折卡");
										}
									}
								}
							}else {
								Toast.makeText(OrderDetailActivity.this, "请稍后再试", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Toast.makeText(OrderDetailActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
					PromptManager.closeProgressDialog();
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a confirmed return from the picker, the fee arrives as an int extra that defaults to
		// 0, and edit mode is shown again with the new basket.
		if (resultCode==RESULT_OK&&requestCode==99) {
			accFee=data.getIntExtra("accFee", 0);
			// Fills the existing list in place with the picker's static basket; the elements are
			// copied before that basket is cleared below.
			mItemList.clear();
			mItemList.addAll(MainListActivity.basket_list);
			setState(10);
		}
		// The static basket, count and price reset after every return, whatever the request or
		// result, so the next picker session starts from the basket passed to it.
		MainListActivity.basket_list.clear();
		MainListActivity.basket_num=0;
		MainListActivity.basket_price=0;
		super.onActivityResult(requestCode, resultCode, data);
	}
    	
	@Override
	protected void onDestroy() {
		// Ends the trace started in onCreate.
		Debug.stopMethodTracing();
		super.onDestroy();
	}

	/** 提交清单 */
	private void uploadList() {
		// The field keeps the submitted remark, which state 3 shows after a successful submit. A
		// remark of only spaces is sent as "".
		remark=tv_remark.getText().toString();
		if (remark.replace(" ", "").equals("")) {
			remark="";
		}
	    this.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Each item becomes "id_num_unit_discount", and items are joined by commas; the unit price
        // is the item's total divided by its count. For example, id 12 with num 3, price 30 and
        // discount 1 gives 12, 3, a unit of 10 and 1.
        StringBuilder categoryNumPrice = new StringBuilder();
        for (PriceItem pi : mItemList) {
            categoryNumPrice.append(pi.getJw_id());
            categoryNumPrice.append("_");
            categoryNumPrice.append(pi.getNum());
            categoryNumPrice.append("_");
            categoryNumPrice.append(pi.getPrice()/pi.getNum());
            categoryNumPrice.append("_");
            categoryNumPrice.append(pi.getItemDiscount());
            categoryNumPrice.append(",");
        }
        // Drops the trailing comma; an empty basket sends an empty string.
        if(categoryNumPrice.length()>0) {
            if(',' == categoryNumPrice.charAt(categoryNumPrice.length()-1)){
            	categoryNumPrice.deleteCharAt(categoryNumPrice.length()-1);
            }
        }
        // The list and remark are built before the offline check, so they are updated even when
        // nothing is sent.
        if(NetWorkReceiver.isOffline(context)){
			NetWorkReceiver.isOffline(context);
		}else {
			PromptManager.showProgressDialog(this,"信息提交中");
			FinalHttp fh=new FinalHttp();
			fh.configTimeout(GloableParams.timeOut);
			// UTF-8 makes sure non-ASCII remark text is encoded as it was typed.
			fh.configCharset("UTF-8");
			String url=GloableParams.HOST+"orderItem/updateOrderItem.do?"+MyApplication.append_url;
			AjaxParams params=new AjaxParams();
			params.put("shopId", shopId);
			params.put("categoryNumPrice", categoryNumPrice.toString());
			params.put("orderId", order.getUserOrderId());
			params.put("userAlias", order.getUserId());
			params.put("remark", remark);
			params.put("expeditedFee", accFee+"");
			// "paid" equals the loaded order price unless the price dialog set a new one.
			params.put("paid", changed_price+"");
			LogUtil.myLog("ffei", url+params);
			fh.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.myLog("ffei", t);
					PromptManager.closeProgressDialog();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(t);
						if (jsonObject!=null) {
							if (jsonObject.getString("ret").equals("0")) {
								// The submitted price is stored on the loaded record so that the
								// state 3 labels built next compare against it. This needs
								// init_order to have loaded mOrderInfo.
								mOrderInfo.setOrder_price(changed_price);
								setState(3);
								// Only the list broadcast goes out, and the activity result is
								// left unchanged.
								sendBroadcast(intentList);
							}else {
								Toast.makeText(OrderDetailActivity.this, "请稍后再试", Toast.LENGTH_SHORT).show();
						}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					PromptManager.closeProgressDialog();
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(OrderDetailActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
        }
	}
	
	/** 支付方式按位解析，从最低位起依次为支付宝、返现卡、折扣卡、官方会员卡 */
	private String getPayContent(int i) {
		// For example, 5 is "101": the lowest bit adds the first label and the third bit adds the
		// discount-card label. 2 is "10", which yields only "+...返现卡支付", and trim then drops the
		// leading '+'. Bits above the fourth are ignored, and 0 means cash.
		if (i!=0) {
			String pay=Integer.toBinaryString(i);
			int length=pay.length();
			StringBuffer payContent=new StringBuffer("");
			for (int j=length-1;j>=0;j--) {
				if (j==length-1&&pay.charAt(j)=='1') {
					payContent.append("支付宝支付");
				}
				if(j==length-2&&pay.charAt(j)=='1'){
					payContent.append("+会员返现卡支付");
				}
				if(j==length-3&&pay.charAt(j)=='1'){
					payContent.append("+会员折扣卡支付");
				}
				if (j==length-4&&pay.charAt(j)=='1') {
					payContent.append("+官方会员卡支付");
				}
			}
			return trim(payContent);
		}else {
			return "现金支付";
		}
	}
	/**
	 * Removes one leading '+', which appears when the lowest bit is unset.
	 */
	private String trim(StringBuffer str){
		return str.toString().startsWith("+")?str.substring(1):str.toString();
	}
	/**
	 * Removes the two spaces that each card label starts with from the first one.
	 */
	private String trimSpace(StringBuffer str){
		return str.toString().startsWith("  ")?str.substring(2):str.toString();
	}
	/**
	 * 获取会员卡类型
	 */
	private void getCardMode() {
		// This request is sent without the offline check and timeout setting that the other
		// requests use.
		String url_pay=GloableParams.HOST+"activit/getMemberAccountByUserId.do?"+MyApplication.append_url;
		AjaxParams params=new AjaxParams();
		PromptManager.showProgressDialog(this,"加载中");
		params.put("flag", "8");
		params.put("userId", order.getUserId());
		params.put("shopId", shopId);
		LogUtil.myLog("ffei", url_pay+params);
		FinalHttp fh_favorit=new FinalHttp();
		fh_favorit.post(url_pay, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				PromptManager.closeProgressDialog();
				// Items load before the card response is parsed, so the order appears whatever the
				// card lookup returns. init_order opens its own progress dialog after this one
				// closes.
				init_order();
				LogUtil.myLog("ffei", t);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t);
					if (jsonObject!=null) {
						if (jsonObject.getString("ret").equals("0")) {
							// Flags 1, 2 and 8 map to card names, and any other flag is skipped.
							// For example, flags [2, 1] build "  折扣卡  返现卡", which trimSpace
							// shortens to "折扣卡  返现卡".
							JSONArray jsonarr=jsonObject.getJSONArray("data");
							StringBuffer card_sorts=new StringBuffer("");
							for (int i=0;i<jsonarr.length();i++) {
								int flag=jsonarr.getJSONObject(i).getInt("flag");
								if (flag==1) {
									card_sorts.append("  返现卡");
								} else if (flag==2) {
									card_sorts.append("  折扣卡");
								} else if (flag==8) {
									card_sorts.append("  官方卡");
								}
							}
							tv_card_sorts.setText(trimSpace(card_sorts));
						}else {
							Toast.makeText(OrderDetailActivity.this, "请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				PromptManager.closeProgressDialog();
				super.onFailure(t, errorNo, strMsg);
				// Items still load on failure, and the card label keeps whatever the layout gave
				// it.
				init_order();
			}
		});
	}

}
