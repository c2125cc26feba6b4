/*
 * A bottom bar of four tabs that inflates its own layout, sizes the tab cells through MyScreen and
 * starts with the first tab highlighted. The hosting Context is cast to MyClickBottomListener
 * during construction, so it must implement that interface. A tap on a cell is handled by
 * MyOnClick: it calls setBottomBackground with the tab index to move the highlight, then calls
 * setFragment with the same index. The index runs from 0 for the home cell to 3 for the mine cell,
 * in the same order in both calls.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;
import cn.rentafen.kuaixiyiShop.view.IndexActivity;

/**
 * 底部Tab(Fragment切换)
 */
public class HomeViewBottom extends LinearLayout {

	/**
	 * The four clickable cells; MyOnClick switches on their ids, and setSize gives each a quarter
	 * share.
	 */
	private LinearLayout mAccount;
	private LinearLayout mOrder;
	private LinearLayout mHome;
	private LinearLayout mInfo;
	private Context mContext;
	private View mView;
	/**
	 * Icons and labels numbered in tab order (home, order, account, mine); setBottomBackground
	 * swaps their drawables and text colours.
	 */
	private ImageView mTab1;
	private ImageView mTab2;
	private ImageView mTab3;
	private ImageView mTab4;
	private TextView mtext1;
	private TextView mtext2;
	private TextView mtext3;
	private TextView mtext4;
	/**
	 * This is the hosting Context itself, set in init, and it receives the tab index on every
	 * click.
	 */
	private MyClickBottomListener myClickBottomListener;

	private SharedPreferences sp;
	private LinearLayout mBottom;

	/**
	 * The hosting Context must implement this; i is the tab index, 0 to 3, the same value that was
	 * passed to setBottomBackground.
	 */
	public interface MyClickBottomListener {
		public void setFragment(int i);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public HomeViewBottom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// mContext must be set before init, because init inflates with it and casts it to the
		// listener.
		mContext = context;
		init();
	}

	public HomeViewBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public HomeViewBottom(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		// Inflated with a null parent, so the layout is not attached here; addView below makes it
		// this bar's only child.
		mView = View.inflate(mContext, R.layout.home_view_bottom, null);
		mHome = (LinearLayout) mView.findViewById(R.id.ll_img_home);
		mOrder = (LinearLayout) mView.findViewById(R.id.ll_img_order);
		mAccount = (LinearLayout) mView.findViewById(R.id.ll_img_account);
		mInfo = (LinearLayout) mView.findViewById(R.id.ll_img_mine);
		mTab1 = (ImageView) mView.findViewById(R.id.img_home);
		mTab2 = (ImageView) mView.findViewById(R.id.img_order);
		mTab3 = (ImageView) mView.findViewById(R.id.img_account);
		mTab4 = (ImageView) mView.findViewById(R.id.img_mine);
		mtext1 = (TextView) mView.findViewById(R.id.text_home);
		mtext2 = (TextView) mView.findViewById(R.id.text_order);
		mtext3 = (TextView) mView.findViewById(R.id.text_account);
		mtext4 = (TextView) mView.findViewById(R.id.text_mine);
		mBottom = (LinearLayout) mView.findViewById(R.id.my_bottom);

		// Sizing and highlighting happen before attaching, so the bar first appears with tab 0
		// selected.
		setSize();
		setBottomBackground(0);
		addView(mView);

		// If the Context does not implement MyClickBottomListener, this cast throws
		// ClassCastException and the view cannot be constructed.
		myClickBottomListener = (MyClickBottomListener) mContext;

		mHome.setOnClickListener(new MyOnClick());
		mAccount.setOnClickListener(new MyOnClick());
		mOrder.setOnClickListener(new MyOnClick());
		mInfo.setOnClickListener(new MyOnClick());
	}

	/**
	 * 设置点击事件的监听
	 *
	 */
	class MyOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The highlight is moved before the listener is told. Ids other than the four cells
			// fall through and do nothing.
			switch (v.getId()) {
			case R.id.ll_img_home:
				setBottomBackground(0);
				myClickBottomListener.setFragment(0);
				break;
			case R.id.ll_img_order:
				setBottomBackground(1);
				myClickBottomListener.setFragment(1);
				break;
			case R.id.ll_img_account:
				setBottomBackground(2);
				myClickBottomListener.setFragment(2);
				break;
			case R.id.ll_img_mine:
				setBottomBackground(3);
				myClickBottomListener.setFragment(3);
				break;
			}

		}
	}

	/**
	 * 设置底部Tab的点击效果
	 *
	 */
	public void setBottomBackground(int index) {
		// Exactly one tab gets its pressed icon and the #39a2ef colour, and the others get their
		// plain icon and #708090. An index outside 0 to 3 leaves every tab unchanged. IndexActivity also
		// calls this when a page is swiped, so the highlight moves without a click.
		switch (index) {
		case 0:
			mTab1.setImageDrawable(getResources().getDrawable(R.drawable.home_pressed));
			mtext1.setTextColor(Color.parseColor("#39a2ef"));
			mTab2.setImageDrawable(getResources().getDrawable(R.drawable.order));
			mtext2.setTextColor(Color.parseColor("#708090"));
			mTab3.setImageDrawable(getResources().getDrawable(R.drawable.accounts));
			mtext3.setTextColor(Color.parseColor("#708090"));
			mTab4.setImageDrawable(getResources().getDrawable(R.drawable.mine));
			mtext4.setTextColor(Color.parseColor("#708090"));
			break;
		case 1:
			mTab1.setImageDrawable(getResources().getDrawable(R.drawable.home));
			mtext1.setTextColor(Color.parseColor("#708090"));
			mTab2.setImageDrawable(getResources().getDrawable(R.drawable.order_pressed));
			mtext2.setTextColor(Color.parseColor("#39a2ef"));
			mTab3.setImageDrawable(getResources().getDrawable(R.drawable.accounts));
			mtext3.setTextColor(Color.parseColor("#708090"));
			mTab4.setImageDrawable(getResources().getDrawable(R.drawable.mine));
			mtext4.setTextColor(Color.parseColor("#708090"));
			break;
		case 2:
			mTab1.setImageDrawable(getResources().getDrawable(R.drawable.home));
			mtext1.setTextColor(Color.parseColor("#708090"));
			mTab2.setImageDrawable(getResources().getDrawable(R.drawable.order));
			mtext2.setTextColor(Color.parseColor("#708090"));
			mTab3.setImageDrawable(getResources().getDrawable(R.drawable.accounts_pressed));
			mtext3.setTextColor(Color.parseColor("#39a2ef"));
			mTab4.setImageDrawable(getResources().getDrawable(R.drawable.mine));
			mtext4.setTextColor(Color.parseColor("#708090"));
			break;
		case 3:
			mTab1.setImageDrawable(getResources().getDrawable(R.drawable.home));
			mtext1.setTextColor(Color.parseColor("#708090"));
			mTab2.setImageDrawable(getResources().getDrawable(R.drawable.order));
			mtext2.setTextColor(Color.parseColor("#708090"));
			mTab3.setImageDrawable(getResources().getDrawable(R.drawable.accounts));
			mtext3.setTextColor(Color.parseColor("#708090"));
			mTab4.setImageDrawable(getResources().getDrawable(R.drawable.mine_pressed));
			mtext4.setTextColor(Color.parseColor("#39a2ef"));
			break;

		}
	}

	/**
	 * The four cells each get a 0.25 fraction, which together add up to the 1 given to the whole
	 * bar; 0.092 is the bar's second size factor.
	 */
	private void setSize() {
		MyScreen.setSize_ll(mContext, mHome, 0.25, 0);
		MyScreen.setSize_ll(mContext, mOrder, 0.25, 0);
		MyScreen.setSize_ll(mContext, mAccount, 0.25, 0);
		MyScreen.setSize_ll(mContext, mInfo, 0.25, 0);
		MyScreen.setSize_ll(mContext, mBottom, 1, 0.092);
	}
}
