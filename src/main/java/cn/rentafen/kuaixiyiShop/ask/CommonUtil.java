/*
 * Checks whether external storage is ready and picks a storage root from that. Both roots end with
 * a slash, so callers can append a file name directly.
 */
package cn.rentafen.kuaixiyiShop.ask;

import android.os.Environment;

import cn.rentafen.kuaixiyiShop.utils.SDcardUtil;

/**
 * SD卡与存储路径
 */
public class CommonUtil {

	/**
	 * 是否有SD卡
	 */
	public static boolean hasSDCard() {
		return SDcardUtil.isSDcardReady();
	}

	/**
	 * 存储根目录，有SD卡时为SD卡根目录，否则为手机内部的data目录(都以"/"结尾)
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
}
