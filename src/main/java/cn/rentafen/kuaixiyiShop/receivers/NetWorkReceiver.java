/*
 * Reacts to connectivity-change broadcasts with a toast saying whether Wi-Fi or mobile data is
 * connected, or shows the no-network prompt otherwise. The static checks query ConnectivityManager
 * for one network type each and can be called anywhere a context is available.
 */
package cn.rentafen.kuaixiyiShop.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.utils.PromptManager;

/**
 * 网络监听广播
 * @ 此广播作为网络判断的工具
 * @ 需要在AndroidManifest内注册广播
 * @ <receiver android:name="cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver">
			<intent-filter>
				<action android:name="android.net.conn.CONNECTIVITY_CHANGE" />
			</intent-filter>
   </receiver>
	需要用到的权限<br> 
	android.permission.ACCESS_NETWORK_STATE 

 */
public class NetWorkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Wi-Fi is checked first, so when both networks are up only the Wi-Fi toast shows.
		if(isWifi(context)) {  //判断是否连接wifi网络
			System.out.println("ok");
			Toast.makeText(context, "有wifi", Toast.LENGTH_SHORT).show();
		} else if(isMobile(context)){
			Toast.makeText(context, "有移动网络", Toast.LENGTH_SHORT).show();
			System.out.println("please connection wifi");
		} else{ //网络不可用
			PromptManager.showNoNetWork(context);  //提示网络不可用
		}
	}
	/**
	 * 判断是否连接wifi网络
	 */
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null when the device has no network of this type, which is
		// treated as not connected.
		NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (activeNetInfo != null) {
			return activeNetInfo.isConnected();
		}
		return false;
	}

	/**
	 * 判断是否连接移动网络
	 */
	public static boolean isMobile(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (activeNetInfo != null) {
			return activeNetInfo.isConnected();
		}
		return false;
	}

	/**
	  * 判断网络是否可用
	*/
	public static boolean isOffline(Context mContext){
		// Offline only when neither Wi-Fi nor mobile is connected; in that case a toast is shown
		// before returning true.
		if(!isWifi(mContext) && !isMobile(mContext)){
			Toast.makeText(mContext, "当前网络不可用，请检查", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
	
}
