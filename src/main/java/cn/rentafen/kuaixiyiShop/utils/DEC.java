/*
 * Encrypts a UTF-8 string with DES in ECB mode with PKCS5 padding and returns the ciphertext as
 * Base64 without line wrapping.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密
 */
public class DEC {

	/**
	 * DES加密，结果为Base64编码
	 * 
	 * @param encryptString
	 *            明文
	 * @param encryptKey
	 *            密钥(取前8个字节)
	 */
	public static String encryptDES(String encryptString, String encryptKey) throws Exception {
		// DESKeySpec takes the first 8 bytes of the key's UTF-8 encoding and throws if there are
		// fewer.
		SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(encryptKey.getBytes("UTF-8")));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] data = cipher.doFinal(encryptString.getBytes("UTF-8"));
		// NO_WRAP keeps the output on a single line with no line breaks.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
