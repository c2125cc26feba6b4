/*
 * Draws one circle per page of a ViewFlow, plus a highlighted circle that slides between them as
 * the flow scrolls. setViewFlow links the flow. After that, the flow's onScrolled calls store its
 * horizontal scroll offset and trigger a redraw. onDraw combines that offset with the selected
 * position to place the active circle. The circle count comes from getViewsCount, so nothing is
 * drawn until a flow is set.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.rentafen.kuaixiyiShop.R;

/**
 * ViewFlow的圆点指示器：每页一个圆点，当前页的圆点随滑动移动
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	/**
	 * This is the activeType/inactiveType attribute value that selects outline drawing; any other
	 * value, including the default 1, fills the circle.
	 */
	private static final int STYLE_STROKE = 0;
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius, activeRadius, circleSeparation;
	private final boolean centered;
	private ViewFlow viewFlow;
	private int flowScrollX;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		mPaintActive.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xff39a2ef));
		mPaintInactive.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0xffcccccc));
		mPaintActive.setStyle(a.getInt(R.styleable.CircleFlowIndicator_activeType, 1) == STYLE_STROKE
				? Paint.Style.STROKE : Paint.Style.FILL);
		mPaintInactive.setStyle(a.getInt(R.styleable.CircleFlowIndicator_inactiveType, 1) == STYLE_STROKE
				? Paint.Style.STROKE : Paint.Style.FILL);
		// The default radius is 4dp converted to pixels. The separation, measured center to
		// center, defaults to four radii.
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * getResources().getDisplayMetrics().density);
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 4 * radius);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		a.recycle();
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0) {
			return;
		}
		// When centered, the row of centers is centered in the view: with width 200, count 3 and
		// separation 16, the first center is at (200 - 32) / 2 = 84.
		float left = centered ? (getWidth() - (count - 1) * circleSeparation) / 2
				: getPaddingLeft() + activeRadius;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * circleSeparation, cy, radius, mPaintInactive);
		}
		// The position is wrapped into the dot range, so a flow with more pages than dots still
		// maps onto a dot.
		float pos = viewFlow.getSelectedItemPosition() % count;
		if (viewFlow.getWidth() > 0) {
			// Adding the scroll fraction moves the active dot between neighbours. Adding count
			// before the modulo keeps the result non-negative for leftward scrolls: position 0,
			// scroll of -0.5 width and count 3 give 2.5.
			pos = (pos + (float) flowScrollX / viewFlow.getWidth() + count) % count;
		}
		canvas.drawCircle(left + pos * circleSeparation, cy, activeRadius, mPaintActive);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float r = Math.max(radius, activeRadius);
		// The width reserves count separations plus one diameter of the larger radius; the height
		// adds one pixel to that diameter.
		setMeasuredDimension(resolveSize((int) (count() * circleSeparation + 2 * r) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize((int) (2 * r) + 1 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		flowScrollX = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		invalidate();
	}
}
