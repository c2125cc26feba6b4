/*
 * Two helpers for decimal strings: one counts '.' characters, and one strips trailing zeros after
 * the decimal point.
 */
package cn.rentafen.kuaixiyiShop.utils;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 小数点的个数
	 */
	public static int getDotCount(String str) {
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '.') {
				count++;
			}
		}
		return count;
	}

	/**
	 * 去掉小数末尾的0和多余的小数点，如"8.50"→"8.5"，"8.0"→"8"
	 */
	public static String trimZero(String str) {
		// Strings without a dot are returned as they are, so the zeros in "100" survive.
		if (str == null || str.indexOf('.') < 0) {
			return str;
		}
		// "8.00" becomes "8." here and then "8" once the dangling dot is removed.
		str = str.replaceAll("0+$", "");
		if (str.endsWith(".")) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}
}
