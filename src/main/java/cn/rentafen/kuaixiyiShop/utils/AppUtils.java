/*
 * Static helpers: one reads the installed package's versionCode as a string, the other launches
 * the system installer for an APK file.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 应用版本与安装
 */
public class AppUtils {

	/**
	 * 取当前版本号(versionCode)，与服务器的versionNo比较
	 */
	public static String getAppVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns an empty string when the app's own package is not found.
			return "";
		}
	}

	/**
	 * 安装apk(可能从子线程用Application的context调用)
	 */
	public static void installApplication(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is required when starting an activity from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
