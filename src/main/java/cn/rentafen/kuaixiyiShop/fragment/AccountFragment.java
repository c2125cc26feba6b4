/*
 * Hosts an account screen whose row of buttons swaps child fragments inside
 * R.id.fragment_container. onCreate inflates the layout once, and init builds all seven child
 * fragments up front, giving the four MajorAccountFragment instances distinct "account_id"
 * arguments and committing the first one. onCreateView returns that same cached view each time.
 * onClick greys every button, highlights the tapped one, sets the top bar title and right-hand
 * action, and replaces the container content. The four major-account tabs also send a broadcast.
 */
package cn.rentafen.kuaixiyiShop.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.view.AccountManageActivity;
import cn.rentafen.kuaixiyiShop.view.DepRecordActivity;
import cn.rentafen.kuaixiyiShop.view.TopView;

public class AccountFragment extends Fragment implements View.OnClickListener {

	private View mView;

	private Button
			btn_today,
			btn_week,
			btn_month,
			btn_class,
			btn_time,
			btn_year,
			btn_deposit,
			btn_withdraw;

	private Context context;

	private FragmentTransaction transaction;

	private MajorAccountFragment mFragment0;

	private MajorAccountFragment mFragment1;

	private MajorAccountFragment mFragment2;

	private MajorAccountFragment mFragment3;

	private DepositAccountFragment mFragment5;
	
	private ClassAccountFragment mFragment4;

	private YearAccountFragment mFragment6;

	private TopView top;

    /**
     * Broadcast action sent each time one of the four MajorAccountFragment tabs is shown; this
     * single Intent instance is reused for every send.
     */
    private final Intent intentAccount = new Intent("cn.rentafen.kuaixiyi.MajorAccount");

    public AccountFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Inflated once here with no parent, instead of in onCreateView, so the same view tree and
		// the fragments built in init are kept when the view is requested again.
		mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_account, null, false);
		// This transaction is committed at the end of init; onClick opens a fresh transaction for
		// each switch because a committed transaction cannot be committed again.
		transaction = getChildFragmentManager().beginTransaction();
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cached view may still be attached to a previous container, and a view that already
		// has a parent cannot be added to another, so it is detached first.
		ViewGroup p = (ViewGroup) mView.getParent();
		if (p != null) {
			p.removeViewInLayout(mView);
		}
		return mView;
	}

	private void init() {
		top = (TopView) mView.findViewById(R.id.top_view);
		top.setArrow(false);
		top.setTitle("账目查询");
		btn_today = (Button) mView.findViewById(R.id.btn_today);
		btn_week = (Button) mView.findViewById(R.id.btn_week);
		btn_month = (Button) mView.findViewById(R.id.btn_month);
		btn_class = (Button) mView.findViewById(R.id.btn_class);
		btn_time = (Button) mView.findViewById(R.id.btn_time);
		btn_deposit = (Button) mView.findViewById(R.id.btn_deposit);
		btn_year = (Button) mView.findViewById(R.id.btn_year);
		btn_withdraw = (Button) mView.findViewById(R.id.btn_withdraw);
		// The starting highlight matches the first fragment committed below: today's button and
		// mFragment0.
		btn_today.setBackgroundResource(R.color.light_blue);

		// Each child fragment is created once and reused, so returning to a tab shows the same
		// instance. mFragment4, mFragment5 and mFragment6 receive no arguments.
		mFragment0 = new MajorAccountFragment();
		mFragment1 = new MajorAccountFragment();
		mFragment2 = new MajorAccountFragment();
		mFragment3 = new MajorAccountFragment();
		mFragment4 = new ClassAccountFragment();
		mFragment5 = new DepositAccountFragment();
		mFragment6 = new YearAccountFragment();
		// Each MajorAccountFragment gets its own Bundle. The account_id values are 1, 2, 3 and 5,
		// and onClick maps btn_today, btn_week, btn_month and btn_time to them in that order; for
		// example, btn_time shows mFragment3 with account_id 5.
		Bundle bundle = new Bundle();
		bundle.putInt("account_id", 1);
		mFragment0.setArguments(bundle);
		Bundle bundle1 = new Bundle();
		bundle1.putInt("account_id", 2);
		mFragment1.setArguments(bundle1);
		Bundle bundle2 = new Bundle();
		bundle2.putInt("account_id", 3);
		mFragment2.setArguments(bundle2);
		Bundle bundle3 = new Bundle();
		bundle3.putInt("account_id", 5);
		mFragment3.setArguments(bundle3);
		transaction.add(R.id.fragment_container, mFragment0);
		transaction.addToBackStack(null);
		transaction.commit();
		Listener();
	}

	private void Listener() {
		btn_today.setOnClickListener(this);
		btn_week.setOnClickListener(this);
		btn_month.setOnClickListener(this);
		btn_class.setOnClickListener(this);
		btn_time.setOnClickListener(this);
		btn_deposit.setOnClickListener(this);
		btn_year.setOnClickListener(this);

		// The withdraw button opens a separate activity instead of switching tabs, so it bypasses
		// the highlighting in onClick.
		btn_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AccountManageActivity.class));
            }
        });
	}

	@Override
	public void onClick(View v) {
		// Every button is reset to grey first, so that after the switch only the tapped button
		// carries the highlight.
		btn_today.setBackgroundResource(R.drawable.btn_grey);
		btn_week.setBackgroundResource(R.drawable.btn_grey);
		btn_month.setBackgroundResource(R.drawable.btn_grey);
		btn_class.setBackgroundResource(R.drawable.btn_grey);
		btn_time.setBackgroundResource(R.drawable.btn_grey);
		btn_deposit.setBackgroundResource(R.drawable.btn_grey);
		btn_year.setBackgroundResource(R.drawable.btn_grey);
		btn_withdraw.setBackgroundResource(R.drawable.btn_grey);

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// Clears the right-hand action on every switch. Only the deposit case sets it again, so it
		// appears only on that tab.
		top.setRight("", null);
		switch (v.getId()) {
			case R.id.btn_today:
				top.setTitle("账目查询");
				btn_today.setBackgroundResource(R.color.light_blue);
				transaction.replace(R.id.fragment_container, mFragment0);
                // Only the today, week, month and time tabs send this broadcast; the class,
                // deposit and year tabs do not.
                context.sendBroadcast(intentAccount);
				break;
			case R.id.btn_week:
				top.setTitle("账目查询");
				btn_week.setBackgroundResource(R.color.light_blue);
				transaction.replace(R.id.fragment_container, mFragment1);
                context.sendBroadcast(intentAccount);
				break;
			case R.id.btn_month:
				top.setTitle("账目查询");
				btn_month.setBackgroundResource(R.color.light_blue);
				transaction.replace(R.id.fragment_container, mFragment2);
                context.sendBroadcast(intentAccount);
				break;
			case R.id.btn_time:
				top.setTitle("账目查询");
				btn_time.setBackgroundResource(R.color.light_blue);
				transaction.replace(R.id.fragment_container, mFragment3);
                context.sendBroadcast(intentAccount);
				break;
			case R.id.btn_class:
				top.setTitle("账目查询");
				btn_class.setBackgroundResource(R.color.light_blue);
				transaction.replace(R.id.fragment_container, mFragment4);
				break;
			case R.id.btn_deposit:
				top.setTitle("充值汇总");
				btn_deposit.setBackgroundResource(R.color.light_blue);
				transaction.replace(R.id.fragment_container, mFragment5);
				top.setRight("充值记录", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(context, DepRecordActivity.class));
					}
				});
				break;
			case R.id.btn_year:
				top.setTitle("年汇总");
				btn_year.setBackgroundResource(R.color.light_blue);
				transaction.replace(R.id.fragment_container, mFragment6);
				break;
		}
		// Every switch is added to the back stack, including a tap on the tab that is already
		// shown.
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
