/*
 * Recharge-record screen with two fragments in a ViewPager and two buttons acting as tabs. A
 * button click moves the pager, and the pager's page-change callback restyles the buttons through
 * setTab. Swipes and clicks therefore highlight the tabs the same way.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.fragment.DepRecordFragment;
import cn.rentafen.kuaixiyiShop.fragment.VipRecordFragment;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;

/**
 * 充值记录: 充值明细和会员记录两个Tab
 */
public class DepRecordActivity extends FragmentActivity implements View.OnClickListener {
	private ViewPager tabpager;
	private Button btn_left, btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dep_record);
		ActivityManager.getInstance().addActivity(this);
		((TopView) findViewById(R.id.top_view)).setTitle("充值记录");
		String shopId = getSharedPreferences("config", MODE_PRIVATE).getString("userid", "");
		// Both fragments are created once here, and getItem returns them by index. The member
		// fragment receives this activity and the shop id read from config/userid.
		final Fragment[] fragments = { new DepRecordFragment(), new VipRecordFragment(this, shopId) };
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tabpager = (ViewPager) findViewById(R.id.tabpager);
		tabpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		tabpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTab(position);
			}
		});
		// The page-change callback does not fire for the initial page, so the first tab is styled
		// explicitly.
		setTab(0);
	}

	@Override
	public void onClick(View v) {
		// Any click other than btn_left selects page 1.
		tabpager.setCurrentItem(v.getId() == R.id.btn_left ? 0 : 1);
	}

	/** 选中的Tab蓝底白字 */
	private void setTab(int index) {
		// An index other than 0 or 1 leaves both buttons white.
		btn_left.setBackgroundResource(index == 0 ? R.color.light_blue : R.color.white);
		btn_left.setTextColor(getResources().getColor(index == 0 ? R.color.white : R.color.text_color));
		btn_right.setBackgroundResource(index == 1 ? R.color.light_blue : R.color.white);
		btn_right.setTextColor(getResources().getColor(index == 1 ? R.color.white : R.color.text_color));
	}
}
