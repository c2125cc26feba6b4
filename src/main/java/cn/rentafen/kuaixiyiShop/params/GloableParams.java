/*
 * Shared mutable statics: server base address, account list, app context, a 10000 ms timeout and
 * network-error texts.
 */
package cn.rentafen.kuaixiyiShop.params;

import android.content.Context;

import cn.rentafen.kuaixiyiShop.bean.AccountInfo;

import java.util.List;

public class GloableParams {
	// 请求后台的初始化的通用链接
	public static String HOST = System.getProperty("kuaixiyi.host", "http://203.0.113.10:8080/ssm/");
	public static List<AccountInfo> AllAccount;
	public static Context context;
	public static int timeOut = 10000;
	
	public static String offNet = "网络未连接";
	public static String badNet = "网络不给力";
	
}
