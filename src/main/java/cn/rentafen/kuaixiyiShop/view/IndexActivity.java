/*
 * Main screen with four fragment pages in a MyViewPager and a HomeViewBottom bar. Taps on the bar
 * reach setFragment and move the pager. Every page change, from a tap or a swipe, calls
 * bottom.setBottomBackground, so the bar follows the visible page. The nested interfaces declare
 * the bottom-highlight and refresh callbacks.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.customview.HomeViewBottom;
import cn.rentafen.kuaixiyiShop.customview.MyViewPager;
import cn.rentafen.kuaixiyiShop.fragment.AccountFragment;
import cn.rentafen.kuaixiyiShop.fragment.HomeFragment;
import cn.rentafen.kuaixiyiShop.fragment.MyInfoFragment;
import cn.rentafen.kuaixiyiShop.fragment.OrderFragment;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;

/**
 * 主界面: 主页、订单、账目、我的四个Tab, 点击底部Tab或左右滑动切换
 */
public class IndexActivity extends FragmentActivity implements HomeViewBottom.MyClickBottomListener {

	/** 滑动页面时底部Tab跟着切换 */
	public interface MySlideListener {
		public void setBottomBackground(int index);
	}

	/** 刷新页面数据 */
	public interface MyListener {
		public void refresh();
	}

	private MyViewPager tabpager;
	private HomeViewBottom bottom;
	private Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_index);
		ActivityManager.getInstance().addActivity(this);
		tabpager = (MyViewPager) findViewById(R.id.tabpager);
		bottom = (HomeViewBottom) findViewById(R.id.main_bottom);
		// Page positions are 0 home, 1 order, 2 account and 3 my-info, and the index passed to
		// setFragment must follow this order.
		fragments = new Fragment[] { HomeFragment.getInstance(1), new OrderFragment(), new AccountFragment(),
				new MyInfoFragment() };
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
				bottom.setBottomBackground(position);
			}
		});
	}

	@Override
	public void setFragment(int i) {
		// When the page actually changes, setCurrentItem fires onPageSelected, which updates the
		// bottom bar.
		tabpager.setCurrentItem(i);
	}
}
