/*
 * Builds paths under a kuaixiyiShop folder on external storage: a fixed output file for the
 * camera, and timestamped JPEG files for saved bitmaps.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照和图片保存的路径
 */
public class FileUtils {

	private static File getPhotoDir() {
		return new File(Environment.getExternalStorageDirectory(), "kuaixiyiShop");
	}

	/**
	 * 拍照输出的文件路径(调用者负责创建目录)
	 */
	public static String getTakePhotoPath() {
		// The name is fixed, so each new photo overwrites the previous one.
		return new File(getPhotoDir(), "take_photo.jpg").getAbsolutePath();
	}

	/**
	 * 把图片存为jpg文件
	 */
	public static File saveImage(Bitmap bitmap) throws IOException {
		File dir = getPhotoDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file is named after the current time in milliseconds.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = new FileOutputStream(file);
		try {
			// JPEG quality is 90; the stream is closed in finally even if compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
		} finally {
			fos.close();
		}
		return file;
	}
}
