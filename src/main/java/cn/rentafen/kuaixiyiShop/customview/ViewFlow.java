/*
 * Pager that shows one adapter page at a time and keeps pages mCurrent - mSideBuffer through
 * mCurrent + mSideBuffer loaded as children, laid out side by side around the current page. A drag
 * scrolls at most one page width either way. On release, snapTo animates toward a target page
 * through the Scroller. When the animation ends, the target becomes mCurrent, the scroll is
 * shifted back to match and fill reloads the window. Scroll changes and page switches are
 * forwarded to an optional FlowIndicator and ViewSwitchListener. An optional timer advances one
 * page every mTimeSpan ms while no drag is in progress.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import cn.rentafen.kuaixiyiShop.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 左右滑动翻页的视图(轮播图、图片浏览)。当前页两侧各保留mSideBuffer页；
 * 无限轮播时mSideBuffer即图片数，指示器按它画圆点。可定时自动翻到下一页。
 */
public class ViewFlow extends AdapterView<Adapter> {

	private Adapter mAdapter;
	private int mCurrent;
	/**
	 * Target page of a running snap animation, or -1 when none is pending.
	 */
	private int mNext = -1;
	private int mSideBuffer;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	private boolean mDragging;
	private float mDownX, mLastX;
	private final int mTouchSlop;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private ViewSwitchListener mSwitchListener;
	private FlowIndicator mIndicator;
	/** 已加载的页：位置 -> 视图 */
	private Map<Integer, View> mLoaded = new HashMap<Integer, View>();

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Any data change reloads the window of pages around the current one.
			fill();
		}
	};

	/** 翻页动画，每帧执行一次 */
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			} else if (mNext != -1) {
				// 翻页完成：以新页为当前页，滚动位置归零
				int next = mNext;
				mNext = -1;
				// Subtracting the page distance in pixels rebases the scroll onto the new current
				// page: a snap from page 2 to 3 that ends at scrollX = width leaves scrollX 0,
				// with page 3 laid out at offset 0.
				scrollTo(getScrollX() - (next - mCurrent) * getWidth(), 0);
				if (next != mCurrent) {
					mCurrent = next;
					fill();
					switched();
				}
			}
		}
	};

	private final Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			// Skips the advance during a drag or before the view has a width. At the last page,
			// snapTo clamps the target, so the flow stays put. The runnable reposts itself on
			// every tick.
			if (!mDragging && getWidth() > 0) {
				snapTo(mCurrent + 1);
			}
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		// Defaults to two pages kept on each side.
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		mLoaded.clear();
		// Loads the first window of pages and notifies the listeners.
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mLoaded.get(mCurrent);
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrent;
	}

	/** 直接显示position页 */
	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		mNext = -1;
		scrollTo(0, 0);
		// Clamps the position into the adapter range; an empty adapter gives max(0, min(p, -1)) =
		// 0.
		mCurrent = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		fill();
		switched();
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	/** 指示器的圆点数 */
	public int getViewsCount() {
		// Returns the side buffer, not the adapter count; the indicator draws this many dots.
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		// The indicator gets a reference back to this flow, so it can read the count and the
		// selected position.
		mIndicator.setViewFlow(this);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mSwitchListener = listener;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		// Removes any pending tick first, so repeated starts do not stack timers.
		stopAutoFlowTimer();
		mAutoFlow = true;
		postDelayed(mAutoFlowRunnable, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		removeCallbacks(mAutoFlowRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the timer after reattachment if it was running. Detaching removes the callback
		// but leaves mAutoFlow set.
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mAutoFlowRunnable);
	}

	/** 加载当前页及两侧mSideBuffer页，仍在范围内的旧页复用 */
	private void fill() {
		// Views from the previous window are passed back as convertView by position, so pages
		// still in range can be reused; pages outside the range are dropped.
		Map<Integer, View> old = mLoaded;
		mLoaded = new HashMap<Integer, View>();
		removeAllViewsInLayout();
		// The window is clamped to the adapter range: with count 10, current 1 and side buffer 2,
		// pages 0..3 are loaded.
		int last = Math.min(mAdapter.getCount() - 1, mCurrent + mSideBuffer);
		for (int p = Math.max(0, mCurrent - mSideBuffer); p <= last; p++) {
			View child = mAdapter.getView(p, old.get(p), this);
			mLoaded.put(p, child);
			addViewInLayout(child, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
	}

	private void switched() {
		if (mSwitchListener != null) {
			mSwitchListener.onSwitched(getSelectedView(), mCurrent);
		}
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrent);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Every page is measured exactly to the size of this view.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	/** 第p页放在当前页左右(p - mCurrent)个宽度处 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (Map.Entry<Integer, View> e : mLoaded.entrySet()) {
			// The page's left edge is relative to the current page; scrollX then decides which
			// page is visible.
			int left = (e.getKey() - mCurrent) * width;
			e.getValue().layout(left, 0, left + width, b - t);
		}
	}

	private void snapTo(int position) {
		mNext = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		// dx is the remaining distance from the current scroll to the target page's left edge. The
		// duration is 2 ms per pixel, capped at 600 ms.
		int dx = (mNext - mCurrent) * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 600));
		// Removes any frame posted earlier, so only one animation loop runs.
		removeCallbacks(mScrollRunnable);
		postOnAnimation(mScrollRunnable);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// Forwards the raw scroll values, so the indicator tracks position during both drags
			// and animations.
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
			// A touch that lands while an animation is running is taken at once, so the user can
			// catch the page.
			mDragging = !mScroller.isFinished();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownX = mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				// 第一页不能再往右拉，最后一页不能再往左拉
				int min = mCurrent == 0 ? 0 : -getWidth();
				int max = mCurrent == mAdapter.getCount() - 1 ? 0 : getWidth();
				scrollTo(Math.max(min, Math.min(max, getScrollX() + (int) (mLastX - x))), 0);
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Computes the velocity in pixels per second.
			mVelocityTracker.computeCurrentVelocity(1000);
			float vx = mVelocityTracker.getXVelocity();
			// A fast rightward fling goes back one page and a fast leftward one goes forward.
			// Otherwise the nearest page by scroll offset wins: a scrollX of 0.6 width rounds to
			// the next page.
			if (vx > 1000) {
				snapTo(mCurrent - 1);
			} else if (vx < -1000) {
				snapTo(mCurrent + 1);
			} else {
				snapTo(mCurrent + Math.round((float) getScrollX() / getWidth()));
			}
			mDragging = false;
			// The tracker is recycled here, and a new one is obtained on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}
