/*
 * Handles push broadcasts for the merchant side: message "1" fetches the shop's current orders
 * from the server, and message "2" raises a delivery-reminder notification. Each fetched order
 * gets its own notification and is cached in the static map by order id; orders in state 9 are
 * also moved to state 10 on the server, and in-app broadcasts tell open screens to refresh. The
 * asynchronous callbacks read the context, preferences and shop id stored in instance fields by
 * onReceive, so those must be set before queryOrders or changeState run.
 */
package cn.rentafen.kuaixiyiShop.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.OrderShop;
import cn.rentafen.kuaixiyiShop.bean.State;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;
import cn.rentafen.kuaixiyiShop.view.NoteActivity;
import cn.rentafen.kuaixiyiShop.view.OrderDetailActivity;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器 如果不定义这个 Receiver，则： 1) 默认用户会打开主界面 2) 接收不到自定义消息
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	private SharedPreferences sp;
	private String shopId;
	private String userOrderId;
	private String orderDate;
	private String userOrderNo;
	private String shopName;
	
	private NotificationManager  myNotiManager; //通知管理者
	private Context context;
	private Intent i;
	
	private List<State> orderList;
	
	/**
	 * Static cache of fetched orders keyed by order id; a later fetch replaces the entry for the
	 * same id, and this class never removes entries.
	 */
	public static Map<String, OrderShop>  map = new HashMap<String, OrderShop>();
	/**
	 * Holds the most recently parsed order list, replaced on every successful fetch.
	 */
	public static List<OrderShop> list;
	public static boolean update_list = false;
	
	/**
	 * Custom-action broadcasts sent to in-app listeners so the order list, pickup-reminder screens
	 * and bill list refresh.
	 */
	private final Intent intentList = new Intent("cn.rentafen.kuaixiyi.LIST");
	private final Intent intentNoteList = new Intent("cn.rentafen.kuaixiyi.NOTELIST");
	private final Intent intentNote = new Intent("cn.rentafen.kuaixiyi.NOTE");
	private final Intent intentAccount = new Intent("cn.rentafen.kuaixiyi.ACCOUNTLIST");
	private boolean bRun = true;
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		this.context = context;
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED
				.equals(intent.getAction())) {
			// The message text is a command code compared as a string; codes other than "1" and
			// "2" are ignored.
			if(bundle.getString(JPushInterface.EXTRA_MESSAGE).equals("1")){  //如果是1，那么查询订单
				// Kept in a field because changeState later reads "userid" from this same object.
				sp = context.getSharedPreferences("config", Context.MODE_PRIVATE); //config  配置文件获取SharedPreferences 对象
				shopId = sp.getString("userid", "");
				this.queryOrders();
			}else if(bundle.getString(JPushInterface.EXTRA_MESSAGE).equals("2")){ //如果是2的话，那么接收到取衣消息, 刷新取衣界面，通知送衣管理员进行送衣
				context.sendBroadcast(intentNote); //接收到通知，那么发送广播, 刷新送衣界面
				context.sendBroadcast(intentNoteList); //接收到通知，那么发送广播, 更新送衣界面
				
				String contentTitle = "您有新的送衣提醒";
				String contentText = "您有新的送衣提醒,请点击查看";
				myNotiManager  = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Tapping opens NoteActivity with state 4; NEW_TASK is needed because a receiver
				// context has no activity task to start into.
				Intent notifyIntent = new Intent(context, NoteActivity.class); // 点击通知时打开送衣提醒界面
				notifyIntent.putExtra("state", 4);
				notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 11 and notification id 0 are fixed, so each new "2" message
				// replaces the previous reminder rather than stacking.
				PendingIntent appIntent = PendingIntent.getActivity(context, 11, notifyIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				// 定义Notification消息   
				Notification myNoti = new Notification();
				// AUTO_CANCEL removes the notification once it is tapped.
				myNoti.flags = myNoti.flags | Notification.FLAG_AUTO_CANCEL; 
				myNoti.icon = R.drawable.logo;
				myNoti.tickerText = contentTitle;
				myNoti.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sunxi);
				myNoti.setLatestEventInfo(context, contentTitle, contentText, appIntent);
				myNotiManager.notify(0, myNoti);   //发送通知

			}
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
				.equals(intent.getAction())) {
			// 在这里可以做些统计，或者做些其他工作
			bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED
				.equals(intent.getAction())) {
			// 在这里可以自己写代码去定义用户点击后的行为

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK
				.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			// 在这里根据 JPushInterface.EXTRA_EXTRA 的内容处理代码，比如打开新的Activity，
			// 打开一个网页等..

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// Defaults to false if the extra is absent.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[" + MyReceiver.class.getSimpleName()
					+ "]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[" + MyReceiver.class.getSimpleName() 
					+ "] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Notification ids are read as int and connection state as boolean, since reading those
		// values as strings would give null; every other key is read as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	private void queryOrders(){
		FinalHttp fh=new FinalHttp();
		fh.configCharset("UTF-8");
		// Relies on HOST ending in a slash; shopId is the "userid" preference, empty if it was
		// never saved.
		String url = GloableParams.HOST + "order/shopTimer.do?shopId=" + shopId;  //店家端采集订单
		LogUtil.myLog("OrderQueryService", url);
		try{
			// The request is asynchronous: onSuccess runs later with the raw response body, and
			// failures are only passed to the base class, so nothing is retried.
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.myLog("OrderQueryService", t);
					if(t!=null){
						try {
							JSONObject jsonObject=new JSONObject(t);
							// Only a "ret" of "0" counts as success; the order array is then read
							// from "data".
							if(jsonObject!=null && jsonObject.getString("ret").equals("0")){
								String all = jsonObject.getString("data");
								list = JSON.parseArray(all,OrderShop.class);
								if(list!=null&&!list.isEmpty()){
									// Comparing the string forms is equivalent to checking for
									// order state 9.
									String ratedState = String.valueOf(9);
									for(OrderShop o: list){
										if(ratedState.equals(String.valueOf(o.getOrderState()))){  //商家来店取衣
											// The order id doubles as notification id, so it must
											// parse as an int; for example id "1532" gives
											// notification 1532, replacing only an earlier notice
											// for that same order.
											setNotification(o, Integer.valueOf(o.getUserOrderId()), true); //设置通知栏
											// Moves the order to state 10 on the server; the
											// cached object below still carries the state 9 it was
											// fetched with.
											changeState(o, 10);   //待付款
											map.put(o.getUserOrderId(), o);   //将该订单号更新到缓存
										}else{
											// State 1 refreshes the pickup screens and state 4 the
											// bill list; every order not in state 9 still gets an
											// "updated" notification.
											if(o.getOrderState() == 1){  //待取衣
												context.sendBroadcast(intentNote); //请求代取衣
												context.sendBroadcast(intentNoteList); //更新代取衣列表
											}
											if(o.getOrderState() == 4){
												context.sendBroadcast(intentAccount);
											}
											setNotification(o, Integer.valueOf(o.getUserOrderId()), false); //设置通知栏
											map.put(o.getUserOrderId(), o);   //将该订单号更新到缓存
										}
									}
									// Sent once after the whole loop, so list screens refresh a
									// single time per fetch.
									context.sendBroadcast(intentList);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				@Override  
			    public void onFailure(Throwable t, int errorNo, String strMsg) {  
			        super.onFailure(t, errorNo, strMsg);
			    } 
			  });  
		}catch(Exception e){
			// Any exception thrown while starting the request is ignored.
			;
		}
	}
	
	private void setNotification(OrderShop order, int id, boolean bFlag){
		String contentTitle;
		// bFlag true selects the rated-order title, false the generic update title.
		if(bFlag){
			contentTitle = "您的订单已经评价";
		}else{
			contentTitle = "您的订单有更新";
		}
		
		String contentText = "订单编号：" + order.getUserOrderNo();
		myNotiManager  = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notifyIntent = new Intent(context, OrderDetailActivity.class); // 点击通知时打开订单详情
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);
		notifyIntent.putExtras(bundle);
		// The request code equals the notification id, and FLAG_UPDATE_CURRENT replaces the stored
		// extras, so a tap opens the latest fetched version of that order.
		PendingIntent appIntent = PendingIntent.getActivity(context, id, notifyIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		// 定义Notification消息   
		Notification myNoti = new Notification();
		myNoti.flags = myNoti.flags | Notification.FLAG_AUTO_CANCEL; 
		myNoti.icon = R.drawable.logo;
		myNoti.tickerText = contentTitle;
		// Orders in state 1 play the bundled tishi sound; all others use the system default sound.
		if(order.getOrderState() != 1){  //不是来店取衣
			myNoti.defaults = Notification.DEFAULT_SOUND;
		}else{  //来店取衣
			myNoti.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.tishi);
		}
		
		myNoti.setLatestEventInfo(context, contentTitle, contentText, appIntent);
		// Posting with the same id replaces that order's earlier notification.
		myNotiManager.notify(id, myNoti);   //发送通知
	}
	
	/**
	 * Sends a GET with the shop id from preferences, the target state and the order id; sp must
	 * already have been loaded by onReceive.
	 */
	private void changeState(OrderShop order, int state){
		FinalHttp fh=new FinalHttp();
		String url = GloableParams.HOST + "order/merchantsUpdateState.do?shopId=" 
				+ sp.getString("userid", "") + "&state=" + state + "&orderId=" + order.getUserOrderId();
		LogUtil.myLog("OrderQueryService", url);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.myLog("OrderQueryService", t);
				// Closes any open progress dialog on every successful response; the toast shows
				// only when ret is "0".
				PromptManager.closeProgressDialog();
				try {
					JSONObject jsonObject=new JSONObject(t);
					if(jsonObject!=null && jsonObject.getString("ret").equals("0")){
						Toast.makeText(context, "操作已完成", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override  
			public void onFailure(Throwable t, int errorNo, String strMsg) {  
				super.onFailure(t, errorNo, strMsg);
			} 
		});
	}
	
}
