/*
 * Horizontally scrolling adapter view that lays out every adapter item side by side and moves the
 * whole row with scrollTo. A GestureDetector, fed from dispatchTouchEvent, drives dragging,
 * Scroller-based flinging and tap-to-click. Once a horizontal drag begins, onInterceptTouchEvent
 * takes the rest of the gesture away from the children. Adapter changes only set a flag and
 * request layout; onMeasure then rebuilds the children from the adapter before measuring. Every
 * scroll goes through the overridden scrollTo, which clamps to the content width.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表：子项从左到右排成一行，可左右滑动，点击某项时回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private boolean mDataChanged;
	private boolean mDragging;
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	/**
	 * Advances a fling one frame at a time and reposts itself until the Scroller reports that it
	 * has finished.
	 */
	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			}
		}
	};

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Rebuilding the children is deferred to the next onMeasure through this flag.
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling and resets the drag state for this gesture.
				mScroller.forceFinished(true);
				mDragging = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// A drag starts only when a movement is more horizontal than vertical. From then
				// on, the parent is told not to intercept, so a vertically scrolling parent cannot
				// take the gesture.
				if (!mDragging && Math.abs(dx) > Math.abs(dy)) {
					mDragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (mDragging) {
					scrollTo(getScrollX() + (int) dx, 0);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// The velocity is negated because a leftward finger fling must increase the scroll
				// offset; the fling is bounded to 0..maxScroll.
				mScroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxScroll(), 0, 0);
				postOnAnimation(mFlingRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The tap x is converted to content coordinates by adding the scroll offset, then
				// hit-tested against child bounds.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index equals the adapter position because onMeasure adds one
						// child per adapter item, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Old children are dropped and the scroll is reset before a rebuild is forced for the new
		// adapter.
		removeAllViewsInLayout();
		scrollTo(0, 0);
		mObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			// 数据变化后按位置复用原来的子项重新取一遍
			mDataChanged = false;
			List<View> old = new ArrayList<View>();
			for (int i = 0; i < getChildCount(); i++) {
				old.add(getChildAt(i));
			}
			removeAllViewsInLayout();
			for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
				// The previous child at the same index is offered as convertView; old children
				// beyond the new count are discarded.
				View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// In EXACTLY height mode, children get the same spec. Otherwise they are measured
		// unconstrained, so the tallest child sets the height.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getLayoutParams().width;
			// Children with a fixed pixel width are measured exactly; WRAP_CONTENT or MATCH_PARENT
			// widths are measured unconstrained.
			child.measure(w >= 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed edge to edge from x = 0, aligned to the top.
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Re-applies the clamp, since the content width may have shrunk.
		scrollTo(getScrollX(), 0);
	}

	private int maxScroll() {
		int count = getChildCount();
		// This is how far the last child's right edge extends past the view, or 0 when the content
		// fits.
		return count == 0 ? 0 : Math.max(0, getChildAt(count - 1).getRight() - getWidth());
	}

	@Override
	public void scrollTo(int x, int y) {
		// Clamps x into 0..maxScroll and ignores y: with content 500 wide in a 300-wide view,
		// scrollTo(250) stops at 200.
		super.scrollTo(Math.max(0, Math.min(x, maxScroll())), 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event, even ones that children consume, so drags and taps over
		// children are still detected; the event is also dispatched normally.
		boolean handled = mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev) || handled;
	}

	/** 开始横向拖动后，子项不再收到这次触摸 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
