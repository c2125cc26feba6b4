/*
 * Reads a whole InputStream into a byte array.
 */
package cn.rentafen.kuaixiyiShop.ask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取
 */
public class FileHelper {

	/**
	 * 读出流的全部内容并关闭流
	 */
	public static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len;
			// Reads in 1024-byte chunks until read returns -1; an empty stream yields an empty
			// array.
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// The stream is closed even if a read throws, and the exception still reaches the
			// caller.
			is.close();
		}
		return out.toByteArray();
	}
}
