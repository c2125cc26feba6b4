/*
 * Decodes an image file at reduced resolution in two passes. A bounds-only decode reads the width
 * and height, and the sample factor is doubled until the longer side divided by it fits within
 * size. A second decode then uses that factor.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * 图片压缩
 */
public class PictureUtils {

	/**
	 * 按比例缩小读取图片
	 * 
	 * @param size
	 *            长边的最大像素
	 */
	public static Bitmap compressImage(String path, int size) throws IOException {
		if (path == null) {
			throw new IOException("图片路径为空");
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int max = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// For example, a 3000x2000 image with size 600 gives 3000, 1500 and 750, which are all
		// above 600, and then 375, so sample ends at 8. If the file cannot be decoded, the bounds
		// come back negative, the loop is skipped, and the null second decode raises the
		// IOException.
		while (max / sample > size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("无法读取图片:" + path);
		}
		return bitmap;
	}
}
