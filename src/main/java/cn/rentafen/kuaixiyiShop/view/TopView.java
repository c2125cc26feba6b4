/*
 * Title bar that inflates the top_view layout into itself and sizes it through MyScreen. Its back
 * area finishes the hosting context, so the context must be an Activity or the cast fails on tap.
 * The left and right text views are public so screens can set their own click handlers, as
 * ShopInfoFormActivity does with tv_right.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;

public class TopView extends RelativeLayout {
	private Context context;
	private LinearLayout mBack;
	private TextView mTitle;
	private RelativeLayout mTop;
	private View mView;
	public TextView tv_left;
	public TextView tv_right;

	public TopView(Context context) {
		super(context);
		this.context = context;
		// Each constructor keeps the context before init, because init inflates with it and the
		// back handler later casts it to Activity.
		init();
	}

	public TopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		mView = View.inflate(context, R.layout.top_view, null);
		mBack = (LinearLayout) mView.findViewById(R.id.ll_goback);
		mTitle = (TextView) mView.findViewById(R.id.title);
		mTop = (RelativeLayout) mView.findViewById(R.id.top_view);
		tv_left = (TextView) mView.findViewById(R.id.tv_left);
		tv_right = (TextView) mView.findViewById(R.id.tv_right);
		// The bar is sized before the inflated view is added to this layout.
		setSize();
		TopView.this.addView(mView);
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();
				((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right,
						R.anim.new_dync_out_to_left);
			}
		});
	}

	public void setArrow(boolean vi) {
		if (vi) {
			mBack.setVisibility(View.VISIBLE);
		} else {
			mBack.setVisibility(View.GONE);
		}
	}

	public void setTitle(String str) {
		mTitle.setText(str);
	}

	public void setLeft(String str) {
		tv_left.setText(str);
	}

	public void setRight(String str) {
		tv_right.setText(str);
		// Setting right text also makes the right view visible; the two-argument form also
		// replaces any click listener set on it before.
		tv_right.setVisibility(View.VISIBLE);
	}

	public void setRight(String str, OnClickListener onClickListener) {
		tv_right.setText(str);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(onClickListener);
	}

	private void setSize() {
		MyScreen.setSize(context, mTop, 1.0, 0.076);
	}
}
