/*
 * Displays the activity_ads layout on creation; it binds no views, listeners or data, so the page
 * stays static.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.os.Bundle;

import cn.rentafen.kuaixiyiShop.R;

/**
 * Description: 广告页
 */
public class AdsActiviy extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ads);
	}
}
