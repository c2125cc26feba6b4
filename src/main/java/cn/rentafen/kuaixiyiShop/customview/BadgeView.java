/*
 * A red pill-shaped TextView badge that starts hidden. It attaches itself to a target view by
 * moving the target into a new FrameLayout, with the badge pinned top-right above it. show and
 * hide only toggle visibility.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 目标控件右上角的红色数字角标；目标被放进一个FrameLayout，角标叠在它上面
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xffe53935);
		bg.setCornerRadius(100);
		setBackgroundDrawable(bg);
		setGravity(Gravity.CENTER);
		// 4 dp of side padding, for example 8 px at density 2.
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setVisibility(View.GONE);

		// The target must already sit in a parent and have layout params; the container takes over
		// its index and params, so the surrounding layout is unchanged.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		container.addView(target, new FrameLayout.LayoutParams(lp.width, lp.height));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		parent.addView(container, index, lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
