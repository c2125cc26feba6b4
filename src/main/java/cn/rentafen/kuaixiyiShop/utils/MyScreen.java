package cn.rentafen.kuaixiyiShop.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Sizes views as fractions of the screen. getWidth and getHeight cast the Context to Activity, so
 * a non-Activity context throws ClassCastException.
 */
public class MyScreen {

	/**
	 * 设置组件大小
	 * 
	 * @param context
	 * @param view
	 * @param width
	 *            占屏幕宽度的比例
	 * @param height
	 *            占屏幕高度的比例,为0时不修改高度
	 */
	public static void setSize(Context context,
                               View view, double width, double height) {
		// The cast must match the parent layout's params type or it throws. Use the _fl or _ll
		// variants for FrameLayout or LinearLayout parents.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) view
				.getLayoutParams(); // 取控件当前的布局参数
		// Example: width 0.5 on a 1080-pixel screen gives 540. The int cast truncates toward zero.
		linearParams.width = (int) (getWidth(context) * width);
		// Only height has the 0 escape. A width of 0 really sets the width to 0 pixels.
		if (height != 0) {
			linearParams.height = (int) (getHeight(context) * height);
		}
		view.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
	}

	/**
	 * 设置组件大小
	 * 
	 * @param context
	 * @param view
	 * @param width
	 *            占屏幕宽度的比例
	 * @param height
	 *            占屏幕高度的比例,为0时不修改高度
	 */
	public static void setSize_fl(Context context, View view,
			double width, double height) {
		FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) view
				.getLayoutParams(); // 取控件当前的布局参数
		linearParams.width = (int) (getWidth(context) * width);
		if (height != 0) {
			linearParams.height = (int) (getHeight(context) * height);
		}
		view.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
	}

	/**
	 * 设置组件大小
	 * 
	 * @param context
	 * @param view
	 * @param width
	 *            占屏幕宽度的比例
	 * @param height
	 *            占屏幕高度的比例,为0时不修改高度
	 */
	public static void setSize_sv(Context context, View view,
			double width, double height) {
		// Same as setSize_fl, because ScrollView extends FrameLayout and its children take
		// FrameLayout params.
		FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) view
				.getLayoutParams(); // 取控件当前的布局参数
		linearParams.width = (int) (getWidth(context) * width);
		if (height != 0) {
			linearParams.height = (int) (getHeight(context) * height);
		}
		view.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
	}

	/**
	 * 设置组件大小
	 * 
	 * @param context
	 * @param view
	 * @param width
	 *            占屏幕宽度的比例
	 * @param height
	 *            占屏幕高度的比例,为0时不修改高度
	 */
	public static void setSize_ll(Context context, View view,
			double width, double height) {
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view
				.getLayoutParams(); // 取控件当前的布局参数
		linearParams.width = (int) (getWidth(context) * width);
		if (height != 0) {
			linearParams.height = (int) (getHeight(context) * height);
		}
		view.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getWidth(Context mContext) {
		DisplayMetrics dm = new DisplayMetrics();
		Activity ac = (Activity) mContext;
		// The metrics follow the current orientation, so width and height swap on rotation.
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getHeight(Context mContext) {
		DisplayMetrics dm = new DisplayMetrics();
		Activity ac = (Activity) mContext;
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 获取组件宽度
	 * 
	 * @param mView
	 * @return
	 */
	public static float getViewWidth(View mView) {
		// UNSPECIFIED specs give the view's desired size, not its laid-out size. The call also
		// overwrites the view's stored measured dimensions.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mView.measure(w, h);
		return mView.getMeasuredWidth();
	}

	/**
	 * 获取组件高度
	 * 
	 * @param mView
	 * @return
	 */
	public static float getViewHeight(View mView) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mView.measure(w, h);
		return mView.getMeasuredHeight();
	}

	/**
	 * 获取组件宽占整个宽度的比
	 * 
	 * @param mView
	 * @param context
	 * @return
	 */
	public static float getViewWidthRadio(View mView, Context context) {
		float mViewWidth = getViewWidth(mView);
		int Width = getWidth(context);
		// Example: a 270-pixel view on a 1080-pixel screen gives 0.25.
		return mViewWidth / (float) Width;
	}

}
