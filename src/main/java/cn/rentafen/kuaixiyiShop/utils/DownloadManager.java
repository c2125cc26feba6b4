/*
 * Downloads a URL to a file with HttpURLConnection on the caller's thread, copying in 1 KB chunks
 * and reporting the running byte count to a ProgressDialog. Returns the file on success and null
 * on a non-200 status or an I/O error; an I/O error also deletes the partly written file.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件(在子线程调用)
 */
public class DownloadManager {

	/**
	 * 下载到filePath，进度显示在pd上
	 * 
	 * @return 下载好的文件，失败返回null
	 */
	public static File download(String path, String filePath, ProgressDialog pd) {
		File file = new File(filePath);
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// An unknown content length (-1) leaves the dialog's maximum unchanged.
			if (conn.getContentLength() > 0) {
				pd.setMax(conn.getContentLength());
			}
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// Progress is the cumulative byte count, matching the maximum set from the content
				// length.
				pd.setProgress(total);
			}
			fos.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the partly written data.
			file.delete();
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Disconnects only after both streams are closed.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
