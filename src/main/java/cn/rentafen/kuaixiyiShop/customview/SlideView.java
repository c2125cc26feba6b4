/*
 * Draws a horizontal price slider: a layout with start and end labels and a toggle the user drags.
 * setRange fixes the prices and works out how many pixels one step covers and how much price one
 * step is worth. Dragging turns the toggle's left edge back into a price, and onEditPrice turns a
 * typed price into a left edge. setRange and each drag call the listener without a null check, so
 * setOnSlideToggleListener must come first.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;

import java.text.DecimalFormat;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class SlideView extends RelativeLayout {
	private OnSlideToggleListener mOnSlideToggleListener;
	private TextView tv_start;
	private TextView tv_end;
	private ImageButton toggle;
	private View mView;
	private Context context; //上下文
	private float unitPixels; //每元滑动的像素
	private int nStart; //低价
	private int nEnd; //高价
	private float unitPrice; //每格对应的钱
	private int showPrice; //显示的钱
	private int screenWidth;
	public interface OnSlideToggleListener{
		public void onSlideToggle(int price);
	}
	public SlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		init();
	}

	public SlideView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void setOnSlideToggleListener(OnSlideToggleListener mOnSlideToggleListener){
		this.mOnSlideToggleListener = mOnSlideToggleListener;
	}
	private void init(){
		mView = View.inflate(context, R.layout.slide_view, null);
		tv_start = (TextView) mView.findViewById(R.id.tv_start);
		tv_end = (TextView) mView.findViewById(R.id.tv_end);
		toggle = (ImageButton) mView.findViewById(R.id.toggle);
		addView(mView);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The drag limits use the full screen width, not this view's width.
		screenWidth = dm.widthPixels;
		toggle.setOnTouchListener(new OnTouchListener() {
			int lastX;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int ea = event.getAction();  
				Log.i("TAG","Touch:"+ea);  
				switch (ea) {  
				case MotionEvent.ACTION_DOWN:  
					Log.i("devone", "ACTION_DOWN");
					lastX = (int) event.getRawX();  
					break;  
				case MotionEvent.ACTION_MOVE:  
					// lastX is reset after each move, so dx is the distance since the previous
					// event.
					int dx = (int) event.getRawX() - lastX;  
					int l = v.getLeft() + dx;  
					int r = v.getRight() + dx; 
					if(l<0){
						l=0;  
						r=l + v.getWidth();
					}
					if(r>screenWidth){
						r=screenWidth;  
						l=r - v.getWidth(); 
					}
					v.layout(l, v.getTop(), r, v.getBottom());  

					// Steps are whole units of unitPixels. E.g. unitPixels 10.10, unitPrice 10,
					// nStart 0 and l 505 give 50 steps and a price of 500. Past 100 steps, or past
					// the range width for short ranges, the price snaps to nEnd.
					if(l / unitPixels >= 100){
						showPrice = nEnd;
					}else if(l / unitPixels >= nEnd - nStart){
						showPrice = nEnd;
					}else{
						showPrice = (int)(unitPrice * ((int) (l / unitPixels))) + nStart;
					}
					mOnSlideToggleListener.onSlideToggle(showPrice);
					lastX = (int) event.getRawX();  
					break;  
				}  
				return false;
			}
		});
	}

	/**
	 * 设置最高价 和 最低价
	 * @param nStart
	 * @param nEnd
	 */
	public void setRange(int nStart, int nEnd){
		tv_start.setText(nStart + "");
		tv_end.setText(nEnd + "");
		this.nStart = nStart;
		this.nEnd = nEnd;
		// A range under 100 gets one step per price unit, and a larger range splits the width into
		// 101 steps. E.g. width 1080 and range 10 to 50 give 1020/41, rounded to two places as
		// 24.88, with unitPrice 1. A range of 0 to 1000 gives 10.10 and unitPrice 10.
		if(nEnd - nStart < 100){
			unitPixels = Float.parseFloat(new DecimalFormat("#.00").format((float)(screenWidth - 60) / (nEnd - nStart + 1)));
			unitPrice = 1;
		}else{
			unitPixels = Float.parseFloat(new DecimalFormat("#.00").format((screenWidth - 60) / 101.0f));
			unitPrice = (nEnd - nStart) / 100.0f;
		}
		// Starts at the integer midpoint, e.g. 10 and 50 give 30, and moves the toggle there.
		showPrice = (nStart + nEnd) / 2;
		onEditPrice(showPrice);
		mOnSlideToggleListener.onSlideToggle(showPrice);
	}
	
	
	/**
	 * Neither this method nor onInterceptTouchEvent consumes touches, so they reach the toggle's
	 * own listener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
	
	/**
	 * 编辑输入框修改值改变时，滑的距离
	 * @param price
	 */
	public void onEditPrice(int price){
		// Reverses the drag mapping: in the 10 to 50 example, price 30 is 20 steps of 24.88, a
		// left edge of 497, and the toggle is laid out 60 pixels wide.
		int left = (int)((int) ((price - nStart) / unitPrice) * unitPixels);
		toggle.layout(left, toggle.getTop(), left + 60, toggle.getBottom());
		showPrice = price;
	}
}
