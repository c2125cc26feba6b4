/*
 * Collects a shop owner's name, shop name, province/city/district and street address, then passes
 * them with the caller's user id to UploadActivity. The region is chosen from three linked wheels
 * in a bottom popup, and each wheel change refreshes the wheels below it and the address text. The
 * region names and their lookup maps are inherited fields, and updateCities and updateAreas keep
 * them in step. The right-hand title-bar text checks the fields and moves on.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.widget.OnWheelChangedListener;
import cn.rentafen.kuaixiyiShop.widget.WheelView;
import cn.rentafen.kuaixiyiShop.widget.adapter.ArrayWheelAdapter;

public class ShopInfoFormActivity extends BaseAddressActivity implements OnWheelChangedListener {
	private TopView top;
	private EditText asf_name;
	private EditText asf_shopName;
	private EditText asf_addr;
	private RelativeLayout rl_addr;
	private Button next_step;
	private TextView mAddText;
	private View mAddView;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	
	/**
	 * True until the region row is first tapped; then the default region is set once and never
	 * again.
	 */
	private boolean isFirst=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopinfo_form);
		ActivityManager.getInstance().addActivity(this);
		GloableParams.context = this;
		top = (TopView) findViewById(R.id.top_view);
		top.setRight("下一步");
		top.setTitle("填写资料");
		asf_name = (EditText) findViewById(R.id.asf_name);
		asf_shopName = (EditText) findViewById(R.id.asf_shopName);
		asf_addr = (EditText) findViewById(R.id.addr_detail);
		mAddText = (TextView) findViewById(R.id.address_text);
		rl_addr = (RelativeLayout) findViewById(R.id.rl_addr);
		
		mAddView = LayoutInflater.from(this).inflate(R.layout.pop_address, null);
		// Passing false and then calling setFocusable(true) lets the popup take focus, so Back and
		// outside touches reach it rather than the form.
		final PopupWindow pop = new PopupWindow(mAddView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.AnimBottom);
		mAddView.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// Touches in the popup's empty top area, above the show_layout panel, close it
				// when the finger lifts. For example, with a panel top at 600 px, a tap at y=300
				// dismisses and one at y=700 does not. Returning true consumes every touch on this
				// root view.
				int height=mAddView.findViewById(R.id.show_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP) {
					if(y<height) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
		
		rl_addr.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden first so the popup, anchored at the bottom of
				// scrollView1, is not covered by it.
				imm.hideSoftInputFromWindow(mAddText.getWindowToken(), 0);
				if(pop.isShowing()) {
					pop.dismiss();
				}else {
					pop.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				// Until this runs, the address text is empty, so the "province/city/district
				// empty" check below fails until the row has been tapped at least once.
				if(isFirst) {
					mCurrentProviceName = "北京";
					mCurrentCityName = "北京市";
					mCurrentDistrictName = "东城区";
					mAddText.setText("北京  北京市  东城区");
					isFirst=false;
				}
			}
		});
		// setUpViews must run first, because the listener and data steps use the wheel fields it
		// fills from the popup layout.
		setUpViews();
		setUpListener();
		setUpData();
		
		top.tv_right.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				String name = asf_name.getText().toString();
				String shopName = asf_shopName.getText().toString();
				String addr = asf_addr.getText().toString();
				// The checks run in order and stop at the first failure with a toast: emptiness of
				// the four fields first, then spaces in the three typed fields.
				if (name.length() == 0) {
					Toast.makeText(GloableParams.context, "姓名不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (shopName.length() == 0) {
					Toast.makeText(GloableParams.context, "店名不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (mAddText.getText().length() == 0) {
					Toast.makeText(GloableParams.context, "省市区不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (addr.length() == 0) {
					Toast.makeText(GloableParams.context, "地址不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the plain space character is rejected; for example "张 三" fails here, while
				// other whitespace passes.
				if (name.contains(" ")) {
					Toast.makeText(GloableParams.context, "您输入的姓名不能包含空格", Toast.LENGTH_SHORT).show();
					return;
				}
				if (shopName.contains(" ")) {
					Toast.makeText(GloableParams.context, "您输入的店名不能包含空格", Toast.LENGTH_SHORT).show();
					return;
				}
				if (addr.contains(" ")) {
					Toast.makeText(GloableParams.context, "您输入的地址不能包含空格", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(GloableParams.context, UploadActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("shopName", shopName);
				bundle.putString("addr", addr);
				bundle.putString("province", mCurrentProviceName);
				bundle.putString("city", mCurrentCityName);
				bundle.putString("district", mCurrentDistrictName);
				// The user id is forwarded from the intent that opened this screen; if it is
				// absent the bundle holds null.
				bundle.putString("userid", getIntent().getStringExtra("userid"));
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing removes the form, so Back from UploadActivity does not come back to
				// it.
				finish();
			}
		});
	}

	private void setUpViews() {
		mViewProvince = (WheelView) mAddView.findViewById(R.id.id_province);
		mViewCity = (WheelView) mAddView.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) mAddView.findViewById(R.id.id_district);
	}

	private void setUpListener() {
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewDistrict.addChangingListener(this);
	}
	
	private void setUpData() {
		initProvinceDatas();
		// The province wheel is filled once here; the city and district wheels get new adapters
		// every time their parent wheel changes.
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
		updateAreas();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Each branch refreshes only the wheels below the one that moved, and all three then
		// update the address text shown on the form.
		if (wheel == mViewProvince) {
			updateCities();
		}else if (wheel == mViewCity) {
			updateAreas();
		}else if (wheel == mViewDistrict) {
			// The new index is looked up in the current city's district list, and the zip code is
			// then found by district name.
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		}
		mAddText.setText(mCurrentProviceName+"  "+mCurrentCityName+"  "+mCurrentDistrictName);
	}

	private void updateAreas() {
		// The city comes from the city wheel's current index in the current province's list, so
		// the current province must be set first.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);
		// A city with no districts gets one empty entry, so the wheel still has an item and the
		// district name becomes "".
		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
		mCurrentDistrictName = areas[0];
	}

	private void updateCities() {
		// A province change resets the city wheel to its first entry and then, through
		// updateAreas, the district wheel too. For example, choosing the third province selects
		// its first city and that city's first district.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}
}
