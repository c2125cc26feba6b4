/*
 * Lists the shop's withdrawal records and shows two totals, switching between an all-records tab
 * and a date-range tab. Both tabs post to the same endpoint; the flag argument of filldata decides
 * whether the current page of records is appended to the adapter's list or whether only the total
 * for the chosen range is read. Scrolling to the end while idle and not loading asks for the next
 * page, with currPageIndex, MaxDataNum and pageSize kept in fields across requests. The range
 * comes from a picker dialog that writes year-month-day text into the start and end views, which
 * filldata reads back when posting.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.CashDetailAdapter;
import cn.rentafen.kuaixiyiShop.bean.CashInfo;
import cn.rentafen.kuaixiyiShop.customview.BirthDateDialog;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现明细
 */
public class CashDetailActivity extends Activity implements OnScrollListener,
		OnClickListener {
	/* 变量声明 */
	private Context context;
	private SharedPreferences sp;
	private String shopId;
	/**
	 * ll_total and ll_bytime are the two panels that onClick shows and hides; they are assigned in
	 * setSize, not in onCreate.
	 */
	private LinearLayout ll_top_option, ll_total, ll_bytime, ll_goback;
	private LinearLayout ll_start_time, ll_end_time;// 开始 结束时间
	private TextView tvStartTime, tvEndTime;// 开始和结束时间选择控件
	private Button mOkBtn;
	/**
	 * mTotalAmo and mTimeAmo are the tab headers; mAmountTotal and mAmountTime show the totals
	 * returned for each tab.
	 */
	private TextView mTotalAmo, mTimeAmo, mAmountTotal, mAmountTime;
	/**
	 * flag 1 means all records and flag 2 means the date range. currPageIndex (from 1), MaxDataNum
	 * and pageSize belong to the all-records list; the date range only asks for its total.
	 */
	private int lastVisibleIndex = 0, MaxDataNum = 0, currPageIndex = 1,
			pageSize = 50, flag = 1;
	/** 正在加载一页 */
	private boolean loading;
	private ListView lv_cash_detail;
	private CashDetailAdapter adapter;
	/**
	 * The same list object is given to the adapter, and pages are appended to it through
	 * adapter.getList().
	 */
	private List<CashInfo> allList;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_detail);
		ActivityManager.getInstance().addActivity(this);

		context = this;
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		shopId = sp.getString("userid", "");
		((TopView) findViewById(R.id.top_view)).setTitle("提现明细");

		mTotalAmo = (TextView) findViewById(R.id.total_amount);
		mTimeAmo = (TextView) findViewById(R.id.time_amount);
		lv_cash_detail = (ListView) findViewById(R.id.lv_cash_detail);
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		mAmountTotal = (TextView) findViewById(R.id.tv_amount_total);
		mAmountTime = (TextView) findViewById(R.id.tv_amount_bytime);

		ll_start_time = (LinearLayout) findViewById(R.id.ll_start_time);
		ll_end_time = (LinearLayout) findViewById(R.id.ll_end_time);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		mOkBtn = (Button) findViewById(R.id.bn_ensure_time);

		// 设置控件的位置
		setSize();

		// 设置开始和结束时间
		setDateTime();

		ll_start_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getDate(tvStartTime);
			}
		});

		ll_end_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getDate(tvEndTime);
			}
		});

		ll_goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		allList = new ArrayList<CashInfo>();
		adapter = new CashDetailAdapter(this, allList);
		lv_cash_detail.setAdapter(adapter);
		lv_cash_detail.setOnScrollListener(this);

		mOkBtn.setOnClickListener(this);
		mTotalAmo.setOnClickListener(this);
		mTimeAmo.setOnClickListener(this);

		// Gives the all-records tab its selected look and sets flag to 1 before the first request.
		mTotalAmo.performClick();

		filldata(1);
	}

	private void filldata(final int flag) {
		PromptManager.showProgressDialog(context, "信息加载中");
		// The application-wide FinalHttp instance is reused, so the timeout and charset set here
		// stay on that shared object.
		FinalHttp fh = MyApplication.finalHttp;
		fh.configTimeout(GloableParams.timeOut);
		fh.configCharset("UTF-8");
		String url = GloableParams.HOST + "bankcard/getTakenAmounts.do?"
				+ MyApplication.append_url;

		AjaxParams params = new AjaxParams();
		// Flag 1 asks for page currPageIndex; flag 2 always asks for page 1 with minDate and
		// maxDate taken from the two date views as text.
		if (flag == 1) {
			params.put("shopId", shopId);
			params.put("isPage", "1");
			params.put("pageIndex", currPageIndex + "");
		} else {
			params.put("shopId", shopId);
			params.put("isPage", "1");
			params.put("pageIndex", "1");
			params.put("minDate", tvStartTime.getText().toString());
			params.put("maxDate", tvEndTime.getText().toString());
		}

		LogUtil.myLog("ListFragment", url + params);

		// Set before posting and cleared in both callbacks, so onScrollStateChanged does not start
		// a second request while one is pending.
		loading = true;
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				loading = false;
				LogUtil.myLog("ListFragment", t);

				PromptManager.closeProgressDialog();
				MyApplication.getInstance().resolve(CashDetailActivity.this, t);

				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject != null) {

						// 返回代码
						if (jsonObject.getString("ret").equals("0")) {
							JSONObject js = jsonObject.getJSONObject("data");
							String all = js.getString("records");

							// This is the final parameter, not the field, so switching tabs while
							// a request is pending does not change how its response is handled.
							if (flag == 1) {
								// MaxDataNum and pageSize are overwritten from the response; the
								// default of 50 only matters until the first successful reply.
								MaxDataNum = js.getInt("totalRecords");
								pageSize = js.getInt("pageSize");
								// totalAmount is read from the top level of the response, not from
								// "data".
								mAmountTotal.setText(jsonObject
										.getDouble("totalAmount") + "元");
								// This local list shadows the field; its records are appended to
								// the adapter's list so pages accumulate instead of replacing each
								// other.
								List<CashInfo> allList = JSON.parseArray(all,
										CashInfo.class);
								List<CashInfo> ll = adapter.getList();

								if (allList != null && allList.size() > 0) {
									for (CashInfo ci : allList) {
										ll.add(ci);
									}
									adapter.notifyDataSetChanged();
								}
							} else {
								mAmountTime.setText(jsonObject
										.getDouble("totalAmount") + "元");
							}
						} else {
							if (flag == 1) {
								Toast.makeText(CashDetailActivity.this,
										"您还没有提现记录", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(CashDetailActivity.this,
										"您在这段时间内没有提现记录",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loading = false;
				PromptManager.closeProgressDialog();
				// 没取到的这一页下次翻页时重新取: 页码回到已载入的最后一页
				currPageIndex = adapter.getCount() / pageSize;
				Toast.makeText(CashDetailActivity.this, "网络不给力，请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/* 滚动监听 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Equals totalItemCount once the last row is on screen, for example first 45 plus 5
		// visible with 50 rows gives 50.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}

	/**
	 * 当不滚动时
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& adapter.getCount() == lastVisibleIndex && !loading) {

			// Stops only when the row count equals the server's totalRecords; any other count
			// starts another request.
			if (adapter.getCount() == MaxDataNum) {
				Toast.makeText(this, "数据已全部加载完", Toast.LENGTH_SHORT).show();
			} else {
				// 联网时才翻到下一页
				if (!NetWorkReceiver.isOffline(context)) {
					currPageIndex++;
				}
				// The field flag is passed, so when the range tab is selected, reaching the end
				// requests the range total rather than another page.
				filldata(flag);
			}

		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// 确定只查询这段时间的总额, 不切换标签
		if (v.getId() == R.id.bn_ensure_time) {
			filldata(flag);
			return;
		}
		// Both tabs are reset to the unselected look on every tab click, and the matching case
		// re-highlights one of them.
		mTotalAmo.setBackgroundResource(R.color.white);
		mTimeAmo.setBackgroundResource(R.color.white);
		mTotalAmo.setTextColor(Color.parseColor("#999999"));
		mTimeAmo.setTextColor(Color.parseColor("#999999"));

		switch (v.getId()) {
		case R.id.total_amount:
			mTotalAmo.setBackgroundResource(R.drawable.bluechoose);
			mTotalAmo.setTextColor(Color.parseColor("#39a2ef"));
			ll_total.setVisibility(View.VISIBLE);
			ll_bytime.setVisibility(View.GONE);
			flag = 1;
			break;

		case R.id.time_amount:
			mTimeAmo.setBackgroundResource(R.drawable.bluechoose);
			mTimeAmo.setTextColor(Color.parseColor("#39a2ef"));
			ll_total.setVisibility(View.GONE);
			ll_bytime.setVisibility(View.VISIBLE);
			flag = 2;
			break;

		default:
			break;
		}
	}

	/**
	 * 弹出日期选择对话框，选定后写入tv
	 */
	public void getDate(final TextView tv) {

		// The screen size is passed to the dialog along with the preset values.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Presets the picker from the view's current text, split on "-" into the first three
		// slots.
		int[] date = getYMDArray(tv.getText().toString(), "-");
		// No time text is passed, so the hour, minute and second presets are all zero.
		int[] time = getYMDArray("", ":");

		BirthDateDialog birthDiolog = new BirthDateDialog(context,
				new BirthDateDialog.PriorityListener() {
					@Override
					public void refreshPriorityUI(String year, String month,
							String day, String hours, String mins) {
						// The picked parts are joined with "-" exactly as the dialog supplies
						// them; filldata later posts this text as minDate or maxDate.
						tv.setText(year + "-" + month + "-" + day);
					}
				}, date[0], date[1], date[2], time[0], time[1], time[2], width,
				height, "选择时间", 1);
		Window window = birthDiolog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		birthDiolog.setCancelable(true);
		birthDiolog.show();
	}

	// 年月日拆分
	public static int[] getYMDArray(String datetime, String splite) {
		// Five slots; parts not present stay 0, so "12:30" gives {12, 30, 0, 0, 0}. Null or empty
		// input returns all zeros, and a non-numeric part makes Integer.valueOf throw
		// NumberFormatException.
		int[] date = new int[5];
		if (datetime != null && datetime.length() > 0) {
			String[] dates = datetime.split(splite);
			int position = 0;
			for (String temp : dates) {
				date[position] = Integer.valueOf(temp);
				position++;
			}
			return date;
		} else {
			return date;
		}
	}

	/**
	 * 设置各个控件的大小
	 */
	private void setSize() {
		// Besides sizing rows, this assigns ll_total and ll_bytime, which onClick needs.
		ll_top_option = (LinearLayout) findViewById(R.id.ll_top_option);
		ll_total = (LinearLayout) findViewById(R.id.ll_total);
		ll_bytime = (LinearLayout) findViewById(R.id.ll_bytime);
		MyScreen.setSize_ll(this, ll_top_option, 1, 0.07);
		MyScreen.setSize_ll(this, ll_start_time, 1, 0.07);
		MyScreen.setSize_ll(this, ll_end_time, 1, 0.07);
	}

	/**
	 * 设置开始时间和结束时间
	 */
	private void setDateTime() {
		// 时间
		Calendar cal = Calendar.getInstance();
		int mYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1 below; month and day are padded to two
		// digits, so month index 2 and day 7 become "03" and "07".
		int mMonth = cal.get(Calendar.MONTH);
		int mDay = cal.get(Calendar.DAY_OF_MONTH);

		tvStartTime.setText(new StringBuilder()
				.append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
						: (mMonth + 1)).append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));

		// Start and end are both set to today, so the first range query covers one day.
		tvEndTime.setText(new StringBuilder()
				.append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
						: (mMonth + 1)).append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));

	}
}
