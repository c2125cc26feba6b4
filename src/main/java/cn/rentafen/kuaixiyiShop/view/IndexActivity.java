package cn.rentafen.kuaixiyiShop.view;

import android.content.ContextWrapper;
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
public class IndexActivity extends FragmentActivity {

	/** 滑动页面时底部Tab跟着切换 */
	public interface MySlideListener {
		public void setBottomBackground(int index);
	}

	/** 刷新页面数据 */
	public interface MyListener {
		public void refresh();
	}

	private MyViewPager tabpager;
	private MySlideListener mSlideListener;
	private Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 底部Tab在TabContext里创建, 点击时由它切换页面
		setContentView(getLayoutInflater().cloneInContext(new TabContext()).inflate(R.layout.activity_index, null));
		ActivityManager.getInstance().addActivity(this);
		tabpager = (MyViewPager) findViewById(R.id.tabpager);
		mSlideListener = (MySlideListener) findViewById(R.id.main_bottom);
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
				mSlideListener.setBottomBackground(position);
			}
		});
	}

	/**
	 * HomeViewBottom的点击监听(它实现IndexActivity.MySlideListener, IndexActivity自己实现它的接口会造成循环继承)
	 */
	private class TabContext extends ContextWrapper implements HomeViewBottom.MyClickBottomListener {
		TabContext() {
			super(IndexActivity.this);
		}

		@Override
		public void setFragment(int i) {
			tabpager.setCurrentItem(i);
		}
	}
}
