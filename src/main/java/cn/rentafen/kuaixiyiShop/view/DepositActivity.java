/*
 * Hosts a single DepositFragment, created with argument 1, in fragment_container, and registers
 * the activity with ActivityManager.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.fragment.DepositFragment;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;

/**
 * 充值活动
 */
public class DepositActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_deposit);
		ActivityManager.getInstance().addActivity(this);
		// commit schedules the transaction, so the fragment is attached after onCreate returns.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, DepositFragment.getInstance(1))
				.commit();
	}
}
