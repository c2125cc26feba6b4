/*
 * Vertical picker that draws the current item centered between two lines, with its neighbours
 * above and below, shifted by a pixel offset. Drags and flings from a GestureDetector feed
 * scrollItems. scrollItems turns the accumulated offset into whole-item steps, changes currentItem
 * and keeps the remainder in offset. Fling frames come from a Scroller that scrollRunnable steps
 * through. When motion ends, justify animates the remaining offset back to zero, so an item sits
 * in the center. Listeners are told of every change to currentItem.
 */
package cn.rentafen.kuaixiyiShop.customview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择一项，停下时对齐到中间一项
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	/** 相对当前项的滚动距离(px)，向上为正 */
	private int offset;
	/**
	 * Holds the previous Scroller y, used to turn absolute scroller positions into per-frame
	 * deltas.
	 */
	private int lastY;
	private final int itemHeight;
	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector detector;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** 滑动动画，每帧执行一次，停下后对齐 */
	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				// Feeds only the change since the last frame, because scrollItems accumulates its
				// input.
				scrollItems(scroller.getCurrY() - lastY);
				lastY = scroller.getCurrY();
				postOnAnimation(this);
			} else if (offset != 0) {
				justify();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (40 * density);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				// A new touch stops any fling or snap animation.
				removeCallbacks(scrollRunnable);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrollItems((int) dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				lastY = 0;
				// The fling starts at y 0 with the velocity negated, so its direction matches the
				// distance that onScroll passes. The range allows up to 1000 items either way.
				scroller.fling(0, 0, 0, (int) -vy, 0, 0, -itemHeight * 1000, itemHeight * 1000);
				postOnAnimation(scrollRunnable);
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		// 换数据时当前项只取回范围内，不通知监听
		this.adapter = adapter;
		offset = 0;
		// The current item is clamped against the new count; an empty adapter gives 0.
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 超出范围时取最近的一项，变化时通知监听 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// With no adapter, or an empty one, the index becomes 0.
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void scrollItems(int dy) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		offset += dy;
		// Rounds the offset to the nearest item: with itemHeight 40, offset 50 gives 1 + 20/40 = 1
		// step, and offset 70 gives 1 + 60/40 = 2 steps.
		int steps = offset / itemHeight + (offset % itemHeight) * 2 / itemHeight;
		int target = Math.max(0, Math.min(currentItem + steps, count - 1));
		// Only the steps actually taken after clamping are removed from offset, so at either end
		// the surplus stays in offset and is limited below.
		offset -= (target - currentItem) * itemHeight;
		// setCurrentItem notifies listeners when the item changes.
		setCurrentItem(target);
		// 两端不能再滚出半项
		offset = Math.max(-itemHeight / 2, Math.min(offset, itemHeight / 2));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the detector does not consume ACTION_UP (no fling), the wheel snaps here. A fling
		// snaps through its own runnable when it ends.
		if (!detector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/** 回到中间一项 */
	private void justify() {
		lastY = 0;
		// The Scroller animates y from 0 to -offset over 200 ms. run feeds the deltas back through
		// scrollItems, which drives offset to 0.
		scroller.startScroll(0, 0, 0, -offset, 200);
		removeCallbacks(scrollRunnable);
		postOnAnimation(scrollRunnable);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Defaults to 80dp wide and tall enough for visibleItems rows.
		setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int center = getHeight() / 2;
		paint.setColor(Color.parseColor("#39a2ef"));
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, paint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
		if (adapter == null) {
			return;
		}
		// This baseline centers the text vertically on the center line.
		float textY = center - (paint.descent() + paint.ascent()) / 2;
		// One extra row is drawn beyond each visible edge, so items sliding in are already
		// painted; rows whose text is null are skipped.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				paint.setColor(i == 0 ? Color.parseColor("#39a2ef") : Color.parseColor("#999999"));
				canvas.drawText(text, getWidth() / 2, textY + i * itemHeight - offset, paint);
			}
		}
	}
}
