/*
 * A Volley NetworkImageView that clips its drawing to a circle, a rectangle or a rounded rectangle
 * before the superclass draws the image. The constructor reads the shape flags and corner radii
 * from the XImageView styled attributes. The set methods change the flags later. onDraw builds a
 * clip path for each enabled shape and then delegates to super.onDraw.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.rentafen.kuaixiyiShop.R;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 自定义圆角，圆形 控件
 */
@SuppressWarnings("deprecation")
public class MyCircleImageView extends NetworkImageView {

	private int mColor = 0xFF000000;

	/** 是否是圆形 */
	private boolean isRound;

	/** 是否是RoundCorner */
	private boolean isRoundCorner;
	/** 是否是矩形 */
	private boolean isRect;

	private float radii, radiiTopLeft, radiiTopRight, radiiBottomLeft,
			radiiBottomRight;
	private float borderWidth = 0.0f;

	public MyCircleImageView(Context context) {
		this(context, null);
	}

	public MyCircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.XImageView);
		// Indices are positions in the R.styleable.XImageView array, so they must stay in step
		// with that styleable's generated index constants.
		isRound = typedArray.getBoolean(0, false);
		// Rounded corners are on by default, and the overall radius defaults to 15.
		isRoundCorner = typedArray.getBoolean(1, true);
		isRect = typedArray.getBoolean(2, false);

		mColor = typedArray.getColor(3, 0xFF000000);
		radii = typedArray.getFloat(4, 15);
		radiiTopLeft = typedArray.getFloat(5, 0);
		radiiTopRight = typedArray.getFloat(6, 0);
		radiiBottomLeft = typedArray.getFloat(7, 0);
		radiiBottomRight = typedArray.getFloat(8, 0);
		borderWidth = typedArray.getFloat(9, 0);

		typedArray.recycle();
		// With the default radius of 15, all four corners become 15. The per-corner values only
		// take effect when the overall radius is set to 0.
		if (radii != 0) {
			radiiTopLeft = radiiTopRight = radiiBottomLeft = radiiBottomRight = radii;
			isRoundCorner = true;
		}

		if (getDrawable() != null)
			this.setImageDrawable(getDrawable());

		if (isRound || isRoundCorner || isRect)
			invalidate();
	}

	/**
	 * These setters only store the flag and the colour. They do not request a redraw, so the new
	 * shape appears at the next onDraw.
	 */
	public void setRect(boolean flag, int color) {
		isRect = flag;
		mColor = color;
	}

	public void setRound(boolean flag, int color) {
		isRound = flag;
		mColor = color;
	}

	public void setRoundCorner(boolean flag, int color) {
		isRoundCorner = flag;
		mColor = color;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		float x = w / 2;
		float y = h / 2;

		// 设置成圆形
		if (isRound) {
			Path clipPath = new Path();
			// The radius is half the shorter side, so a 200x100 view is clipped to a circle of
			// radius 50 centred at (100, 50).
			clipPath.addCircle(x, y, Math.min(x, y), Path.Direction.CW);
			canvas.clipPath(clipPath);

		}

		if (isRect) {
			Path clipPath = new Path();
			clipPath.addRect(0, 0, w, h, Path.Direction.CCW);

			canvas.clipPath(clipPath);

		}

		if (isRoundCorner) {
			Path clipPath = new Path();

			RectF rect = new RectF(0, 0, (int) w, (int) h);

			// 纵向圆角半径按宽高比例换算
			float topLeft = radiiTopLeft * 1.0f / w * h;
			float topRight = radiiTopRight * 1.0f / w * h;
			float bottomRight = radiiBottomRight * 1.0f / w * h;
			float bottomLeft = radiiBottomLeft * 1.0f / w * h;

			// addRoundRect takes x,y radius pairs in the order top-left, top-right, bottom-right,
			// bottom-left. For a 200x100 view with a corner of 20, the pair is (20, 10), which
			// gives elliptical corners.
			float[] rids = { radiiTopLeft, topLeft,
					radiiTopRight, topRight, radiiBottomRight,
					bottomRight, radiiBottomLeft, bottomLeft };

			clipPath.addRoundRect(rect, rids, Path.Direction.CW);
			canvas.clipPath(clipPath);
		}
		// The clips are applied first, so the image drawn by the superclass is confined to them.
		// When several shapes are enabled, their paths intersect.
		super.onDraw(canvas);

	}
}
