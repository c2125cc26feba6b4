/*
 * Wraps an inflated image in a LinearLayout and pins a BadgeView count to it. A positive count
 * shows the badge and starts a background loop that keeps replaying a translate animation on this
 * view. The thread is built in init but only started from setBound, so nothing moves until a
 * positive count arrives. Every constructor routes through init.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.rentafen.kuaixiyiShop.R;

/**
 * 自定义的气泡效果
 * 	
 * @Package cn.rentafen.kuaixiyiShop.customview
 */
public class BoundImageView extends LinearLayout {
	private View mView;
	private ImageView mImage;
	private Context mContext;
	private BadgeView badge;
	/**
	 * Created in init and started at most once: Thread.start on a thread that has already started
	 * throws, and setBound swallows that.
	 */
	private Thread t;

	@SuppressLint("NewApi")
	public BoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public BoundImageView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public BoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		mView = View.inflate(mContext, R.layout.bound_view, null);
		mImage = (ImageView) mView.findViewById(R.id.image);
		// The badge is attached to mImage, not to this layout.
		badge = new BadgeView(mContext, mImage);
		addView(mView);

		// Every 2 seconds the loop posts two back-to-back runs of the translate animation to the
		// UI thread, until its Activity finishes or is destroyed (isDestroyed is API 17). It casts
		// mContext to Activity, so this view needs an Activity context.
		t = new Thread() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						return;
					}
					// 页面关闭或销毁后结束循环
					if (((Activity) mContext).isFinishing()
							|| (Build.VERSION.SDK_INT >= 17 && ((Activity) mContext).isDestroyed())) {
						return;
					}
					((Activity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The follow-up run uses a second instance with no listener, so each
							// tick plays exactly two passes instead of restarting on every end.
							final Animation anim = AnimationUtils.loadAnimation(
									mContext, R.anim.translate);
							final Animation anim1 = AnimationUtils
									.loadAnimation(mContext, R.anim.translate);
							// Fill-after holds the end position of the first pass until anim1
							// takes over.
							anim.setFillAfter(true);
							// 动画监听器
							anim.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(
										Animation animation) {

								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									startAnimation(anim1);
								}
							});

							startAnimation(anim);
						}
					});
				}

			}
		};

	}

	public void setBound(int num) {
		// A count of zero or less only hides the badge, and a loop already started keeps running.
		// Example: setBound(3) shows "3" in white 12-size text and starts the loop; a later
		// setBound(5) changes the text, and the second start is ignored.
		if (num > 0) {
			badge.setText(num + "");
			badge.setTextColor(0xffffffff);
			badge.setTextSize(12);
			badge.show();
			try {
				t.start();
			} catch (IllegalThreadStateException e) {

			}
		} else {
			badge.hide();
		}
	}
}
