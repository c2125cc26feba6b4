/*
 * Bitmap memory cache for Volley's ImageLoader, keyed by URL. It evicts least recently used
 * entries once their byte total exceeds an eighth of the VM's maximum heap.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley图片内存缓存，最多占可用内存的1/8
 */
public class BitmapCache extends LruCache<String, Bitmap> implements ImageCache {

	public BitmapCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Entries are sized in bytes, matching the byte-based capacity.
		return bitmap.getByteCount();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
