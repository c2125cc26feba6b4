/*
 * A ViewPager that, while static (the default), does not intercept touches in the top part of the
 * screen, so child views there keep those gestures. setFlip turns paging back on everywhere and
 * setStatic restores the limit. The Parcelable part writes nothing, and CREATOR builds a fresh
 * pager from the last stored context.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.rentafen.kuaixiyiShop.utils.MyScreen;

/*
 * 可控制滑动的ViewPager
 */
public class MyViewPager extends ViewPager implements Parcelable {
	/**
	 * Because this field is static, each construction overwrites it for all instances, and CREATOR
	 * uses whichever context was stored last.
	 */
	private static Context context;

	public MyViewPager(Context context) {
		super(context);
		this.context = context;
	}

	public MyViewPager(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}

	public void setFlip() {
		bSilence = false;
	}

	public void setStatic() {
		bSilence = true;
	}

	private boolean bSilence = true;

	/*
	 * 
	 * 控制滑动（初始时屏幕上部区域内不拦截滑动）
	 */
	
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		// getRawY is in screen coordinates. If MyScreen.getHeight returns 1000, a touch at y of
		// 357 or less is never intercepted, and only touches below that can start a page swipe.
		if (bSilence)
			return paramMotionEvent.getRawY() <= 0.357 * MyScreen.getHeight(context) ? false
					: super.onInterceptTouchEvent(paramMotionEvent);
		else
			return super.onInterceptTouchEvent(paramMotionEvent);
	}

	@SuppressLint("ClickableViewAccessibility")
	
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		return super.onTouchEvent(paramMotionEvent);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<MyViewPager> CREATOR = new Parcelable.Creator<MyViewPager>() {

		@Override
		public MyViewPager createFromParcel(Parcel source) {
			// Nothing is read from the parcel, so the restored pager has default state, including
			// the static mode.
			return new MyViewPager(context);
		}

		@Override
		public MyViewPager[] newArray(int size) {
			return new MyViewPager[size];
		}

	};
}
