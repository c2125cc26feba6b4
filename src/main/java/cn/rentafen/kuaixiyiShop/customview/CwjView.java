/*
 * An ImageView that consumes every touch and classifies the gesture from raw screen positions. It
 * compares the position at the press with the last move position and, when the finger lifts, calls
 * the left or right listener for a mostly horizontal drag. A drag whose vertical travel is equal
 * to or larger than its horizontal travel reports nothing.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 做一些手势的处理
 */
@TargetApi(11)
public class CwjView extends ImageView {
	private GestureDetector mGD;
	protected static final int MAJOR_MOVE = 0;
	/** 用于得到原始的值 */
	private int XRaw;
	private int YRaw;
	/** 用于移动滑动的值 */
	private int lastX;
	private int lastY;
	private int deltX;
	private int deltY;
	private boolean isDone = false;
	private Context context;

	public CwjView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CwjView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CwjView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/** 用初始化值得到方法 */
	private void init() {

	}

	public interface RightFlingListener {
		void onRight(View v);
	}

	public interface LeftFlingListener {
		void onLeft(View v);
	}

	public RightFlingListener rightListener;
	public LeftFlingListener leftListener;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw screen coordinates keep the measurement independent of where the view itself sits.
		switch (event.getAction()) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			XRaw = lastX;
			YRaw = lastY;
			break;
		// 移动
		case MotionEvent.ACTION_MOVE:
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		// 松开
		case MotionEvent.ACTION_UP:
			// The UP event's own position is not used, only the last MOVE position. Example: a
			// press at (100,200) with a last move at (40,210) gives deltX -60 against deltY 10, so
			// onLeft fires. A tap with no move gives 0 and 0, which counts as neither direction.
			deltX = lastX - XRaw;
			deltY = lastY - YRaw;
			// Both listeners are called without a null check, so both must be set before a
			// horizontal swipe can end.
			if (Math.abs(deltX) > Math.abs(deltY)) { // 水平移动的距离超过了竖直距离
				if (deltX < 0) { // 左移
					leftListener.onLeft(CwjView.this);
				} else {
					rightListener.onRight(CwjView.this);
				}
			}
			break;
		default:
			break;
		}
		// Returning true claims the whole gesture, so this view keeps receiving MOVE and UP after
		// DOWN.
		return true;
	}

	public void setLeftListener(LeftFlingListener left) {
		this.leftListener = left;
	}

	public void setRightListener(RightFlingListener right) {
		this.rightListener = right;
	}

}
