/*
 * Reports whether external storage is mounted. Any state other than MEDIA_MOUNTED, including
 * read-only, returns false.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.os.Environment;

/**
 * SD卡工具类
 */
public class SDcardUtil {
	/**
	 * 判断sd卡是否可用
	 * 
	 * @return
	 */
	public static boolean isSDcardReady() {

		String sdCard = Environment.getExternalStorageState();
		if (sdCard.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
