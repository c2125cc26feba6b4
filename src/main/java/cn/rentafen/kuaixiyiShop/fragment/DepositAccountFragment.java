/*
 * Shows a shop's deposit account figures for a chosen period and requests them again whenever the
 * period or a date changes. The view is inflated and wired once in onCreate, using the context
 * kept by onAttach and the shop id read from the config preferences, and onCreateView hands back
 * that same view. Picking a tag in the horizontal list sets time to 1, 3 or 5 and shows the date
 * row only for 5. Picking a date in the dialog writes it into the start or end field and requests
 * with 5. Every request posts shopId, time and both date fields, and a successful reply fills
 * eleven text views from its data object.
 */
package cn.rentafen.kuaixiyiShop.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.HorizontalListAdapter;
import cn.rentafen.kuaixiyiShop.bean.TagInfo;
import cn.rentafen.kuaixiyiShop.customview.BirthDateDialog;
import cn.rentafen.kuaixiyiShop.customview.HorizontalListView;
import cn.rentafen.kuaixiyiShop.params.Url;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;
import cn.rentafen.kuaixiyiShop.view.OrderActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class DepositAccountFragment extends Fragment implements View.OnClickListener 
{
	private View mView;
	private RelativeLayout rl_start_time,rl_end_time;
	private LinearLayout ll_select_time;
	private TextView tvStartTime,tvEndTime;
	private TextView mRealDep,mFaceDep,mWithDrawDep,mPrincipalOfCashCard,mExtraOfCashCard;
	private TextView mPrincipalOfDiscountCard,mAveDiscount,mLeftAmount,mConsumedAmount;
	private TextView  mLeftAmountOfCashCard, mLeftAmountOfDiscountCard;
	
	private  HorizontalListAdapter adapter;
	private HorizontalListView lv_time;
	/**
	 * Period code of the last tag picked (1, 3 or 5); it starts at 1 to match the first tag being
	 * checked and the first request sent from init.
	 */
	private int time =1;//默认选中当前
	/**
	 * Month is kept 0-based, as Calendar returns it; updateDateDisplay adds one when formatting.
	 */
	private int mYear,mMonth,mDay;
	
	   private Context context;

		@Override
		public void onAttach(Activity activity)
		{
			super.onAttach(activity);
			// onAttach runs before onCreate, so this context is set by the time onCreate inflates
			// the view and reads preferences; getDate later casts it to Activity.
			context = activity;
		}
 /**
  * Read once when the fragment object is built, so the default date in both fields is the date of
  * construction, not of each display.
  */
 final Calendar cal = Calendar.getInstance();  
    private String shopId;
	@Override
	public void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_deposit_account, null, false);
			// A missing userid gives an empty shopId, which is still posted with every request.
			shopId = context.getSharedPreferences("config", context.MODE_PRIVATE).getString("userid","");
			// init runs here, before onCreateView, so all views are bound and the first request is
			// already sent before the view is returned.
			init();
		}

	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) 
		{
			// The same view instance is returned each time the fragment's view is recreated, so it
			// is first detached from any old parent; a view that still has a parent cannot be
			// added to a new one.
			ViewGroup p = (ViewGroup) mView.getParent();  
	        if(p!=null){ 
	            p.removeViewInLayout(mView);  
	        }  
			return mView;
	}

	private void init()
	{
		ll_select_time = (LinearLayout) mView.findViewById(R.id.ll_select_time);
		rl_start_time = (RelativeLayout) mView.findViewById(R.id.rl_start_time);
		rl_end_time = (RelativeLayout) mView.findViewById(R.id.rl_end_time);
		tvStartTime = (TextView) mView.findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) mView.findViewById(R.id.tv_end_time);
		mRealDep = (TextView) mView.findViewById(R.id.mRealDep);
		mFaceDep = (TextView) mView.findViewById(R.id.mFaceDep);
		mWithDrawDep = (TextView) mView.findViewById(R.id.mWithDrawDep);
		mPrincipalOfCashCard = (TextView) mView.findViewById(R.id.mPrincipalOfCashCard);
		mExtraOfCashCard = (TextView) mView.findViewById(R.id.mExtraOfCashCard);
		mPrincipalOfDiscountCard = (TextView) mView.findViewById(R.id.mPrincipalOfDiscountCard);
		mAveDiscount = (TextView) mView.findViewById(R.id.mAveDiscount);
		mLeftAmount = (TextView) mView.findViewById(R.id.mLeftAmount);
		mConsumedAmount = (TextView) mView.findViewById(R.id.mConsumedAmount);
		mLeftAmountOfCashCard = (TextView) mView.findViewById(R.id.mLeftAmountOfCashCard);
		mLeftAmountOfDiscountCard = (TextView) mView.findViewById(R.id.mLeftAmountOfDiscountCard);
		
		
		// Only the first tag is marked checked, matching the default time of 1.
		List<TagInfo> data = new ArrayList<TagInfo>();
		String[] account_freqs = getResources().getStringArray(R.array.account_freqs);
		for (int i = 0; i < account_freqs.length; i++) {
			TagInfo ti = new TagInfo();
			if (i==0) {
				ti.setCheck(true);
			}
			ti.setStr(account_freqs[i]);
			data.add(ti);
		}
		
		adapter= new HorizontalListAdapter(context,data);
		
		 lv_time = (HorizontalListView) mView.findViewById(R.id.lv_time);
		  lv_time.setAdapter(adapter);
		  
		  lv_time.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map to period codes 0→1, 1→3, 2→5, and the date row is visible only
				// for 5. Any other position leaves time unchanged but still requests again below.
				switch (position) {
				case 0:
					time = 1;
					ll_select_time.setVisibility(View.GONE);
					break;
					
				case 1:
					time = 3;
					ll_select_time.setVisibility(View.GONE);
					break;
				case 2:
					time = 5;
					ll_select_time.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				getAccount(time);
			}
		});
		  // setDateTime must run before getAccount so both date fields hold a formatted date
		  // rather than empty text when the first request posts them.
		  setDateTime();
		  Listener();
		  getAccount(1);//初始网络请求，默认时间为当前
	}

	/**
	 * 获取账单信息
	 * @param time1 时间，表示当天1,表示指定时间内5
	 */
	  private void getAccount(int time1) 
	  {
				String url= Url.URL_ORDEL_DEPOSIT;
				AjaxParams params = new AjaxParams();
				params.put("shopId", shopId);
				params.put("time", time1+"");
				
				// Both dates are sent for every period code, not only 5, taken as the yyyy-MM-dd
				// text the fields show.
				params.put("startDate", tvStartTime.getText().toString());
				params.put("endDate", tvEndTime.getText().toString());
				
				MyHttpClient.postJsonObject(url, params, new HttpCallBack(context)
				{

					@Override
					public void onSuccess(JSONObject jsonObject) 
					{
						try 
						{
							// A missing data object or key throws and reaches the catch: views set
							// before the failing key keep their new values, later ones keep their
							// old ones, and a toast is shown.
							JSONObject js = jsonObject.getJSONObject("data");
							mRealDep.setText(js.getString("total_pay"));
							mFaceDep.setText(js.getString("face_pay"));
							mWithDrawDep.setText(js.getString("avalible_pay"));
							mPrincipalOfCashCard.setText(js.getString("back_pay"));
							mExtraOfCashCard.setText(js.getString("back_pay_extra"));
							mPrincipalOfDiscountCard.setText(js.getString("discount_pay"));
							mAveDiscount.setText(js.getString("discount_pay_discount"));
							mLeftAmount.setText(js.getString("total_balance"));
							mConsumedAmount.setText(js.getString("had_pay"));
							mLeftAmountOfCashCard.setText(js.getString("extra_balance"));
							mLeftAmountOfDiscountCard.setText(js.getString("discount_balance"));
						} catch (Exception e) 
						{
							Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				});
	  }
	  
	  
	  
	
	/**
	 *  点击事件
	 */
	private void Listener() 
	{
		// Only the two date rows are registered here; onClick dispatches by view id.
		rl_start_time.setOnClickListener(this);
		rl_end_time.setOnClickListener(this);
		
	}
	
	private void setDateTime() 
	{  
	    mYear = cal.get(Calendar.YEAR);
	    mMonth = cal.get(Calendar.MONTH);  
	    mDay = cal.get(Calendar.DAY_OF_MONTH);  
	    updateDateDisplay();
	}
	private void updateDateDisplay() 
	{  
	    // Month index plus one and the day are zero-padded to two digits, so month index 2 and day
	    // 5 give "-03-05"; both fields receive the same string.
	    tvStartTime.setText(new StringBuilder().append(mYear).append("-")//yyyy-MM-dd
	    		.append(mMonth + 1 < 10 ? "0" + (mMonth + 1)  
	                        : (mMonth + 1)).append("-")  
	                .append((mDay < 10) ? "0" + mDay  : mDay));
	    
	    tvEndTime.setText(new StringBuilder().append(mYear).append("-")
	    		.append(mMonth + 1 < 10 ? "0" + (mMonth + 1)  
                        : (mMonth + 1)).append("-")  
                .append((mDay < 10) ? "0" + mDay  : mDay));
	} 
	public void getDate(final TextView tv){
		//获取手机屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// The screen size in pixels is handed to the dialog.
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		// Field text "yyyy-MM-dd" parses to [year, month, day, 0, 0] with the month as written,
		// 1-based; the empty time string gives all zeros.
		int[] date = getYMDArray(tv.getText().toString(),"-");
		int[] time = getYMDArray("",":");
		BirthDateDialog birthDiolog = new BirthDateDialog(context,
				new BirthDateDialog.PriorityListener() {
					@Override
					public void refreshPriorityUI(String year, String month,
							String day,String hours,String mins) {
						
						// The dialog's strings are joined as given, then the custom-range code 5
						// is requested with the new field value.
						tv.setText(year + "-" + month + "-" + day  );
						getAccount(5);
					}
				},
				date[0], date[1], date[2],time[0],time[1],time[2],width,height,"选择时间",1);
		Window window = birthDiolog.getWindow();
		/**
		 * 将属性设置给窗体
		 */
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		birthDiolog.setCancelable(true);
		birthDiolog.show();
		
		
		
	}
	/**
	 * 返回表示年月日的数组。
	 * @param datetime 时间|日期，如1990-01-01 or 12:01
	 * @param splite 分隔符，时间为':',日期为"-"
	 * @return
	 */
	public static int[] getYMDArray(String datetime,String splite){
		// Always five slots; unused ones stay 0, and null or empty input returns all zeros.
		// "12:01" with ":" gives [12, 1, 0, 0, 0]. More than five parts throws
		// ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
		int[] date = new int[5];
		if(datetime != null && datetime.length()>0){
			// split takes a regular expression; "-" and ":" match literally.
			String[] dates =  datetime.split(splite);
			int position = 0;
			for (String temp : dates){
				date[position] = Integer.valueOf(temp);
				position ++ ;
			}
			
		}
		return date;
	
	}

	@Override
	public void onClick(View v)
	{
		// Each date row opens the dialog bound to its own field, so a pick only changes that
		// field.
		switch (v.getId()) 
		{
		case R.id.rl_start_time:
			getDate(tvStartTime);
			break;
		case R.id.rl_end_time:
			getDate(tvEndTime);
			break;
		case R.id.btn_details://查看订单明细
			Intent intent = new Intent(context,OrderActivity.class);
			intent.putExtra("time", time);
			// Start and end dates are added to the intent only for the custom period code 5.
			if(time == 5){//自定义时间时传递时间
				intent.putExtra("startTime", tvStartTime.getText().toString());
				intent.putExtra("endTime", tvEndTime.getText().toString());
			}
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

	
}
