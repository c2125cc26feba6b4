/*
 * First-run guide. Activity touch events feed a GestureDetector, and its fling handler pages a
 * ViewFlipper back and forth. A click on the last page clears the isFirstIn flag in first_pref,
 * opens the login screen and finishes the guide.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ViewFlipper;

import cn.rentafen.kuaixiyiShop.R;

/**
 * 第一次进入时的引导页面, 左右滑动翻页, 最后一页进入登录
 */
public class GuideActivity extends Activity {
	private ViewFlipper viewFlipper;
	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int page = viewFlipper.getDisplayedChild();
				// A fling counts only when it covers more than 100 pixels horizontally.
				// Right-to-left moves forward and left-to-right moves back. Neither passes the
				// first or last child, and every fling is consumed, even one that is ignored.
				if (e1.getX() - e2.getX() > 100 && page < viewFlipper.getChildCount() - 1) {
					viewFlipper.showNext();
				} else if (e2.getX() - e1.getX() > 100 && page > 0) {
					viewFlipper.showPrevious();
				}
				return true;
			}
		});
		findViewById(R.id.last_guide_page).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes the flag synchronously before login opens. finish removes the
				// guide from the back stack.
				getSharedPreferences("first_pref", MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
				finish();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
