/*
 * Sets up the app process once at start: it keeps a static reference to itself, opens the private
 * "config" preferences, starts push and Baidu location updates, computes the number strings and
 * creates the shared cookie store. Other classes reach this state through getInstance and the
 * static fields, so it is only ready after onCreate has run. The map engine is started separately
 * by initEngineManager, whose listener reports back through getInstance and m_bKeyRight. resolve
 * checks a server reply and, when its ret field is "-77", sends the user back to SplachActivity.
 */
package cn.rentafen.kuaixiyiShop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.DEC;
import cn.rentafen.kuaixiyiShop.utils.Size;
import cn.rentafen.kuaixiyiShop.view.SplachActivity;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.PreferencesCookieStore;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application{
	
	
	private static final String TAG = "JPush";
	private static MyApplication mInstance = null;

	private SharedPreferences sp;

	public boolean m_bKeyRight = true;
	public static String strKey = "YOUR_BAIDU_MAP_KEY";		// 开发授权Key
	public static String append_url = "";
	public static String number = "";

	public static FinalHttp finalHttp = new FinalHttp();//全局的
	
	public static PreferencesCookieStore prefCookieStore;
	
	public BMapManager mBMapManager = null;
	
	public static FinalHttp tempHttp = new FinalHttp();

	public LocationClient mLocationClient = null;
	public BDLocation mLastLocation = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance, which MyGeneralListener calls, returns this object rather
		// than null.
		mInstance = this;
		// resolve writes to these preferences, so it only works after onCreate has assigned sp.
		sp = getSharedPreferences("config",Context.MODE_PRIVATE);
		JPushInterface.init(this);
		
		mLocationClient = new LocationClient(getApplicationContext());
		
		 mLocationClient.registerLocationListener( new BDLocationListener(){
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Keeps the latest fix, so the stored position follows the shop when it moves.
				if(location!=null){
					mLastLocation = location;
				}
			}
			@Override
			public void onReceivePoi(BDLocation poiLocation) {}
		});
		 LocationClientOption option = new LocationClientOption();
		 option.setCoorType("bd09ll");
		 option.setScanSpan(300000);//5分钟
		 mLocationClient.setLocOption(option);
			
		 // Updates run from here until onTerminate stops them; mLastLocation stays null until the
		 // first non-null fix arrives.
		 mLocationClient.start();
		
		
		// If either call throws, the error is only printed and onCreate goes on, so a field not
		// yet assigned keeps its initial value and number can be set while append_url is not.
		try {
			number = DEC.encryptDES("YOUR_APP_NUMBER", "YOUR_DES_KEY");
			append_url = "number=" + DEC.encryptDES("YOUR_APP_NUMBER", "YOUR_DES_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		 // 创建cookie缓存
        prefCookieStore = new PreferencesCookieStore(this);
        Size.$().activate(this);
	}

	/**
	 * Creates the map manager once and reuses it, but calls init on every call; a false return
	 * shows a toast, and the key result arrives later through MyGeneralListener.
	 */
	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(strKey,new MyGeneralListener())) {
			Toast.makeText(MyApplication.getInstance().getApplicationContext(), 
					"BMapManager", Toast.LENGTH_LONG).show();
		}
	}

	public static MyApplication getInstance() {
		return mInstance;
	}

	public static class MyGeneralListener implements MKGeneralListener {
		
		@Override
		public void onGetNetworkState(int iError) {
			if (iError == 2) {
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), "您的网络出错啦！",
					Toast.LENGTH_LONG).show();
			}
			else if (iError == 3) {
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), "输入正确的检索条件！",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// m_bKeyRight starts true and any nonzero code sets it false, so it reflects only the
			// last reported state.
			if (iError != 0) {
				MyApplication.getInstance().m_bKeyRight = false;
			}
			else{
				MyApplication.getInstance().m_bKeyRight = true;
			}
		}
	}

	@Override
	public void onTerminate() {
		if(mLocationClient!=null){
			mLocationClient.stop();
		}
		super.onTerminate();
	}
	
	/**
	 * If ret equals "-77", clears the stored user id, marks the cookie invalid, opens
	 * SplachActivity, finishes c and exits the managed activities; any other ret does nothing. c
	 * must be an Activity because of the cast, and text that is not JSON or has no ret is caught
	 * and printed.
	 */
	public void resolve(Context c, String result){
		try {
		JSONObject json = new JSONObject(result);
		if (json.getString("ret").equals("-77")) {
			//清除缓存
			sp.edit().putString("userid", "").commit();
			sp.edit().putBoolean("isCookieInvalid", true).commit();
			//跳登陆页
			Intent intent = new Intent(c,SplachActivity.class);
			// startActivity is called on the Application here, not on an Activity, and Android
			// only allows that with FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            ((Activity)c).finish();
			ActivityManager.getInstance().exit();
		} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
