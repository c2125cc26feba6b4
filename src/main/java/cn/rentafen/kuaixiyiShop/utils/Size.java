/*
 * Scales view sizes from a 720-pixel-wide design to the real screen width and converts dip to
 * pixels. Both use values captured by activate on the shared instance returned by $(). Until
 * activate runs, screenWidth and density are 0, so every scaled size and every dip2px result is 0.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按720宽的设计稿设置控件大小，在Application中activate一次
 */
public class Size {

	private static Size instance;
	private int screenWidth;
	private float density;

	public static synchronized Size $() {
		if (instance == null) {
			instance = new Size();
		}
		return instance;
	}

	public void activate(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		density = dm.density;
	}

	/**
	 * 设置组件大小
	 * 
	 * @param width
	 *            设计稿上的宽(720为满屏),为0时不修改宽度
	 * @param height
	 *            设计稿上的高,为0时不修改高度
	 */
	public void setSize_ll(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (width != 0) {
			// Multiplying before dividing keeps integer precision: width 360 on a 1080-pixel
			// screen gives 360*1080/720 = 540. The height uses the same width-based ratio, so the
			// design's proportions are kept.
			params.width = width * screenWidth / 720;
		}
		if (height != 0) {
			params.height = height * screenWidth / 720;
		}
		view.setLayoutParams(params);
	}

	public int dip2px(int dip) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// plus 0.5 is 5.0, giving 5.
		return (int) (dip * density + 0.5f);
	}
}
