/*
 * Writes info-level logs only while the static isDebug flag is true.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.util.Log;

/**
 * 日志工具，发布时把isDebug设为false
 */
public class LogUtil {

	public static boolean isDebug = true;

	public static void myLog(String tag, String msg) {
		if (isDebug) {
			// The concatenation turns a null msg into the text "null".
			Log.i(tag, "" + msg);
		}
	}
}
