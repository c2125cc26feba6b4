/*
 * Shows a shop's order accounts, with tabs for today, week, month, year, a date range, categories
 * and a check page. The date tabs post shopId and a page index to order/orderAccount.do, redraw
 * the four-value summary grid and append orders to the account list. The category tab posts a
 * categoryId, chosen through the radio strip, and the date range to
 * orderItem/getItemsByShopIdAndCategory.do, appending rows to the category list. Shared fields
 * flag, ItemSelected, the two page indexes, loading and the row totals tie these together: the
 * scroll listener uses them to fetch the next page with the loader that matches the open tab. An
 * ACCOUNTLIST broadcast and a fling on the touch area also drive the view.
 */
package cn.rentafen.kuaixiyiShop.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.AccountAdapter;
import cn.rentafen.kuaixiyiShop.adapter.AccountGridViewAdapter;
import cn.rentafen.kuaixiyiShop.adapter.ClassAdapter;
import cn.rentafen.kuaixiyiShop.bean.AccInfo;
import cn.rentafen.kuaixiyiShop.bean.OrderShop;
import cn.rentafen.kuaixiyiShop.customview.BirthDateDialog;
import cn.rentafen.kuaixiyiShop.customview.BirthDateDialog.PriorityListener;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;
import cn.rentafen.kuaixiyiShop.view.IndexActivity.MyListener;
import cn.rentafen.kuaixiyiShop.view.OrderDetailActivity;
import cn.rentafen.kuaixiyiShop.view.TopView;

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
 * 账目
 */
@TargetApi(11)
public class AccountFragment1 extends Fragment implements OnClickListener, OnCheckedChangeListener,
		OnScrollListener, OnGestureListener,OnTouchListener, MyListener {
	/**
	 * Touches on this area go to onTouch and from there to the gesture detector, whose onFling
	 * hides or shows mAnimLayout.
	 */
	private LinearLayout touch_area;
	private RadioGroup mRadioGroup;
	private ImageView mImageView;// 选中按钮背景radio
	private RadioButton mRadioButton0, mRadioButton1, mRadioButton2,mRadioButton5,mRadioButton6,mRadioButton7,
			mRadioButton3, mRadioButton4;// 订单类型radio
	private ViewPager mViewPager;
	private ArrayList<View> mViews; // Tab页面列表
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Recomputed at the end of onCheckedChanged, so each indicator animation starts from where the
	 * previous one ended.
	 */
	private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离
	/**
	 * Captured once when the fragment is constructed; setDateTime reads its year, month and day,
	 * so both date fields start at that day.
	 */
	final Calendar cal = Calendar.getInstance();
	private TextView tvStartTime, tvEndTime;
	/**
	 * Each of these buttons is routed to onClick, which greys them all and then highlights only
	 * the one pressed.
	 */
	private Button onCheck, onToday, onWeek, onMonth, onYear, byTime;
	private Button byClass, ensureTime;
	private Button mOption1Btn, mOption2Btn, mOption3Btn, mOption4Btn, mOption5Btn, mOption6Btn, mOption7Btn;
	private LinearLayout ll_option, ll_select_time, ll_show_class, ll_show_data;
	private TextView tv_num, tv_amount, tv_cash, tv_alipay;
	private Context context;
	/**
	 * Orders for the date-based tabs; the loaders append each page here, and the item click opens
	 * the order at the tapped position.
	 */
	public List<OrderShop> list;
	/**
	 * Category rows appended by fillClassData, page by page.
	 */
	public List<AccInfo> list1;
	public List<AccInfo> AllAccount;
	private AccountAdapter adapter;
	private ClassAdapter adapter1;
	private List<Fragment> fragmentList;
	private String shopId;
	private SharedPreferences sp;
	/**
	 * lastVisibleIndex is set by onScroll. currPageIndex is the 1-based page for the date loaders
	 * and currPageIndex1 the one for the category loader; each goes back by one when a request
	 * fails.
	 */
	private int lastVisibleIndex, currPageIndex, currPageIndex1;
	/** 正在加载一页 */
	private boolean loading;
	private static final int pageSize = 10;// 每页显示的数据条数
	private RelativeLayout ll_start_time, ll_end_time;
	/**
	 * yyyy-MM-dd text copied from the two date fields; fillTimeData and fillClassData re-read it
	 * before each post.
	 */
	private String minDate, maxDate;
	private int mYear, mMonth, mDay; // 开始日期及截止日期中的年、月、日
	private TopView top;
	/**
	 * True while mAnimLayout is shown; the arrow click and onFling both flip it.
	 */
	private boolean isArrowUp = true;// 是否下拉
	/**
	 * The fragment is its own gesture listener; of its callbacks only onFling does anything.
	 */
	GestureDetector mygesture = new GestureDetector(this);
	Animation mShowAction;
	Animation mHiddenAction;
	private LinearLayout mParentLayout;
	private LinearLayout mAnimLayout;
	/**
	 * Animates mAnimLayout's visibility changes inside mParentLayout; set up in setAnim.
	 */
	private LayoutTransition mTransition;

	/**
	 * Hosts CheckAccountFragment; it is shown only while flag is 7 and hidden at the start of
	 * every onClick.
	 */
	private ViewPager mCheckPage;
	private ListView mAccountList;
	private ListView mCategoryList;
	private ImageView mGuideArrow;

	private int flag;// 1:今日 2:本周 3:本月 4:年度 5:时间 6:分类 7:对账
	private int ItemSelected;// 0:按时 1:按类别
	private int categoryId;// 判断按类别时的各种类别
	/**
	 * Both totals are compared with the adapter's row count in onScrollStateChanged to decide that
	 * every row has been loaded.
	 */
	private int MaxDataNum;// 按日期时的数据总条数
	private int MaxDataNum1;// 按分类时的数据总条数

	private DepositAccountFragment mFragment1;
	private CheckAccountFragment mFragment0;

	/**
	 * Registered on the activity context in init and unregistered in onDestroy; these two calls
	 * pair up over the fragment's life.
	 */
	private ListReceiver listReceiver;

	/**
	 * Shows the num, amount, cash and alipay values of the latest date-based response; a new
	 * adapter is built for each response.
	 */
	private GridView mAccountGridView;
	private AccountGridViewAdapter mAccountGridViewAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated once here rather than in onCreateView, so the same view tree and
		// its loaded lists are returned whenever the fragment's view is recreated.
		context=getActivity();
		mView = getActivity().getLayoutInflater().inflate(
				R.layout.account_fragment, null, false);
		// init looks everything up through mView, so it must run after the inflate above.
		init();
	}
	private View mView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个mView已经有parent的错误。
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeViewInLayout(mView);
		}
		return mView;
	}
	//初始化界面
	private void init() {
		// Both adapters wrap these lists; onClick and the loaders clear and fill them through the
		// adapters and the fields.
		list = new ArrayList<OrderShop>();
		list1 = new ArrayList<AccInfo>();
		adapter = new AccountAdapter(context, list);
		adapter1 = new ClassAdapter(context, list1);
		// The radio controls must be looked up before iniListener and getCurrentCheckedRadioLeft,
		// both of which use them.
		iniController();
		iniListener();
		mParentLayout = (LinearLayout) mView.findViewById(R.id.parent);
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		ll_option = (LinearLayout) mView.findViewById(R.id.option_area);
		onToday = (Button) mView.findViewById(R.id.onToday);
		onWeek = (Button) mView.findViewById(R.id.onWeek);
		onMonth = (Button) mView.findViewById(R.id.onMonth);
		onYear = (Button) mView.findViewById(R.id.onYear);
		byTime = (Button) mView.findViewById(R.id.byTime);
		byClass = (Button) mView.findViewById(R.id.byClass);
		touch_area = (LinearLayout) mView.findViewById(R.id.touch_area);
		mAccountGridView=(GridView) mView.findViewById(R.id.account_gridview);
		tv_num = (TextView) mView.findViewById(R.id.tv_num);
		tv_amount = (TextView) mView.findViewById(R.id.tv_amount);
		tv_cash = (TextView) mView.findViewById(R.id.tv_cash);
		tv_alipay = (TextView) mView.findViewById(R.id.tv_alipay);
		ll_select_time = (LinearLayout) mView.findViewById(R.id.ll_select_time);
		mAccountList = (ListView) mView.findViewById(R.id.account_list);
		mCategoryList = (ListView) mView.findViewById(R.id.category_list);
		ll_start_time = (RelativeLayout) mView.findViewById(R.id.ll_start_time);
		ll_end_time = (RelativeLayout) mView.findViewById(R.id.ll_end_time);
		tvStartTime = (TextView) mView.findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) mView.findViewById(R.id.tv_end_time);
		// Fills both date fields with the day from cal, and minDate and maxDate then copy that
		// text.
		setDateTime();
		minDate = tvStartTime.getText().toString();
		maxDate = tvEndTime.getText().toString();
		ensureTime = (Button) mView.findViewById(R.id.bn_ensure_time);
		// Reads shopId from the "config" preferences. When "userid" is absent, the empty string is
		// sent as shopId.
		sp =  context.getSharedPreferences("config", context.MODE_PRIVATE);
		shopId = sp.getString("userid", "");
		// 首先默认显示为本日
		mHorizontalScrollView.setVisibility(View.GONE);
		mAccountGridView.setVisibility(View.VISIBLE);
		mAccountList.setVisibility(View.VISIBLE);
		mCategoryList.setVisibility(View.GONE);
		ll_select_time.setVisibility(View.GONE);
		onToday.setBackgroundResource(R.color.light_blue);
		onWeek.setBackgroundResource(R.drawable.btn_grey);
		onMonth.setBackgroundResource(R.drawable.btn_grey);
		onYear.setBackgroundResource(R.drawable.btn_grey);
		byTime.setBackgroundResource(R.drawable.btn_grey);
		byClass.setBackgroundResource(R.drawable.btn_grey);
		top = (TopView) mView.findViewById(R.id.top_view);
		top.setArrow(false);
		top.setTitle("账目");
		mAnimLayout = (LinearLayout) mView.findViewById(R.id.anim);
		mGuideArrow = (ImageView) mView.findViewById(R.id.guide_arrow);
		
		mAccountList = (ListView) mView.findViewById(R.id.account_list);
		mCategoryList = (ListView) mView.findViewById(R.id.category_list);
		mAccountList.setAdapter(adapter);
		mCategoryList.setAdapter(adapter1);
		// Must come after mParentLayout and mGuideArrow are found, since the transition and its
		// end listeners use both.
		setAnim();
		// Opens OrderDetailActivity with the tapped order serialized under "order", using request
		// code 88 and a slide-in-from-right transition.
		mAccountList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", list.get(position));
				Intent intent = new Intent(context,
						OrderDetailActivity.class);
				intent.putExtras(bundle);
				AccountFragment1.this.startActivityForResult(intent, 88);
				((Activity) context).overridePendingTransition(
						R.anim.new_dync_in_from_right,
						R.anim.new_dync_out_to_left);
			}
		});
		// The arrow stays unclickable until the layout transition's end listener in setAnim
		// restores it, so a second tap can't toggle the layout mid-animation.
		mGuideArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isArrowUp) {
					mAnimLayout.setVisibility(View.GONE);
					isArrowUp = false;
					mGuideArrow.setClickable(false);
				} else {
					mAnimLayout.setVisibility(View.VISIBLE);
					isArrowUp = true;
					mGuideArrow.setClickable(false);
				}
			}
		});
		// Any broadcast with this action makes ListReceiver reset the screen to the today tab.
		listReceiver = new ListReceiver();
		IntentFilter listFilter = new IntentFilter();
		listFilter.addAction("cn.rentafen.kuaixiyi.ACCOUNTLIST");
		context.registerReceiver(listReceiver, listFilter);
		// The pager's only page is CheckAccountFragment, supplied through the activity's support
		// fragment manager.
		mCheckPage = (ViewPager) mView.findViewById(R.id.pager);
		mFragment0 = new CheckAccountFragment();
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(mFragment0);
		mCheckPage.setAdapter(new MyViewPagerAdapter(((FragmentActivity) context)
				.getSupportFragmentManager()));
		onCheck = (Button) mView.findViewById(R.id.check_account);
		// The listeners must be attached first, or performClick would not reach onClick; the click
		// then loads page 1 of today.
		Listener();
		onToday.performClick();
	}
	//触发动画
	private void setAnim() {
		// On hiding, the layout rotates about X from 0 to 90; on showing, it rotates about Y from
		// 90 to 0. Each end listener sets the rotation back to 0 so the view is upright for its
		// next change, swaps the arrow image and makes the arrow clickable again.
		mTransition = new LayoutTransition();
		mParentLayout.setLayoutTransition(mTransition);
		ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "rotationX",
				new float[] { 0, 90 }).setDuration(
				mTransition.getDuration(LayoutTransition.DISAPPEARING));
		mTransition.setAnimator(LayoutTransition.DISAPPEARING, animOut);
		animOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator anim) {
				((View) ((ObjectAnimator) anim).getTarget()).setRotationX(0);
				mGuideArrow.setImageResource(R.drawable.arrow_down);
				mGuideArrow.setClickable(true);
			}
		});
		// The view itself animates for 300 ms, while the siblings that move because of the change
		// take 500 ms.
		mTransition.setDuration(LayoutTransition.DISAPPEARING, 300);
		mTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 500);
		ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "rotationY",
				new float[] { 90, 0 }).setDuration(
				mTransition.getDuration(LayoutTransition.APPEARING));
		mTransition.setAnimator(LayoutTransition.APPEARING, animIn);
		animIn.addListener(new AnimatorListenerAdapter() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onAnimationEnd(Animator anim) {
				((View) ((ObjectAnimator) anim).getTarget()).setRotationY(0);
				mGuideArrow.setImageResource(R.drawable.arrow_up);
				mGuideArrow.setClickable(true);
			}
		});
		mTransition.setDuration(LayoutTransition.APPEARING, 300);
		mTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 500);
	}
	//按钮监听事件
	private void Listener() {
		onCheck.setOnClickListener(this);
		onToday.setOnClickListener(this);
		onWeek.setOnClickListener(this);
		onMonth.setOnClickListener(this);
		onYear.setOnClickListener(this);
		byTime.setOnClickListener(this);
		byClass.setOnClickListener(this);
		// Both lists report to the same onScrollStateChanged, which tells them apart by view id.
		mAccountList.setOnScrollListener(this);
		mCategoryList.setOnScrollListener(this);
		// 触摸事件
		touch_area.setOnTouchListener(this);
		// onTouch returns false because onDown does, so the area's own long-clickable touch
		// handling claims the down event; without it later move and up events would not arrive and
		// no fling would be detected.
		touch_area.setLongClickable(true);
		// 时间选择事件
		ll_start_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				getDate(tvStartTime);
			}
		});
		ll_end_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				getDate(tvEndTime);
			}
		});
	}

	@Override
	public void onClick(View v) {
		mCheckPage.setVisibility(View.GONE);
		v.getId();
		onToday.setBackgroundResource(R.drawable.btn_grey);
		onWeek.setBackgroundResource(R.drawable.btn_grey);
		onMonth.setBackgroundResource(R.drawable.btn_grey);
		onYear.setBackgroundResource(R.drawable.btn_grey);
		byTime.setBackgroundResource(R.drawable.btn_grey);
		byClass.setBackgroundResource(R.drawable.btn_grey);
		onCheck.setBackgroundResource(R.drawable.btn_grey);
		
		adapter.getList().clear();
		adapter1.getList().clear();
		adapter.notifyDataSetChanged();
		adapter1.notifyDataSetChanged();
		// For the first four tabs flag equals the time code passed to filldata, and the scroll
		// handler reuses it as that code for later pages.
		switch (v.getId()) {
			case R.id.onToday:
				flag = 1;
				currPageIndex = 1;
				mHorizontalScrollView.setVisibility(View.GONE);
				mAccountGridView.setVisibility(View.VISIBLE);
				mAccountList.setVisibility(View.VISIBLE);
				mCategoryList.setVisibility(View.GONE);
				ll_select_time.setVisibility(View.GONE);
				onToday.setBackgroundResource(R.color.light_blue);
				filldata(1);
				break;
			case R.id.onWeek:
				flag = 2;
				currPageIndex = 1;
				mHorizontalScrollView.setVisibility(View.GONE);
				mAccountGridView.setVisibility(View.VISIBLE);
				mAccountList.setVisibility(View.VISIBLE);
				mCategoryList.setVisibility(View.GONE);
				ll_select_time.setVisibility(View.GONE);
				onWeek.setBackgroundResource(R.color.light_blue);
				filldata(2);
				break;
			case R.id.onMonth:
				flag = 3;
				currPageIndex = 1;
				mHorizontalScrollView.setVisibility(View.GONE);
				mAccountGridView.setVisibility(View.VISIBLE);
				mAccountList.setVisibility(View.VISIBLE);
				mCategoryList.setVisibility(View.GONE);
				ll_select_time.setVisibility(View.GONE);
				onMonth.setBackgroundResource(R.color.light_blue);
				filldata(3);
				break;
			case R.id.onYear:
				flag = 4;
				currPageIndex = 1;
				mHorizontalScrollView.setVisibility(View.GONE);
				mAccountGridView.setVisibility(View.VISIBLE);
				mAccountList.setVisibility(View.VISIBLE);
				mCategoryList.setVisibility(View.GONE);
				ll_select_time.setVisibility(View.GONE);
				onYear.setBackgroundResource(R.color.light_blue);
				filldata(4);
				break;
			// byTime loads the range currently in the two date fields; ItemSelected 0 makes a
			// later date change reload this view.
			case R.id.byTime:
				flag = 5;
				ItemSelected = 0;
				currPageIndex = 1;
				mHorizontalScrollView.setVisibility(View.GONE);
				mAccountGridView.setVisibility(View.VISIBLE);
				mAccountList.setVisibility(View.VISIBLE);
				mCategoryList.setVisibility(View.GONE);
				ll_select_time.setVisibility(View.VISIBLE);
				byTime.setBackgroundResource(R.color.light_blue);
				fillTimeData();
				break;
			case R.id.byClass:
				flag = 6;
				ItemSelected = 1;
				currPageIndex1 = 1;
				// Checking btn1 makes the radio group call onCheckedChanged, which loads category 1,
				// when btn1 was not already checked; only otherwise is it loaded below.
				boolean loaded = !mRadioButton1.isChecked();
				mRadioButton1.setChecked(true);
				mHorizontalScrollView.setVisibility(View.VISIBLE);
				mAccountGridView.setVisibility(View.GONE);
				mAccountList.setVisibility(View.GONE);
				mCategoryList.setVisibility(View.VISIBLE);
				ll_select_time.setVisibility(View.VISIBLE);
				byClass.setBackgroundResource(R.color.light_blue);
				// Category 1 matches the btn1 branch of onCheckedChanged.
				categoryId = 1;
				if (!loaded) {
					fillClassData();
				}
				break;
			// This tab loads nothing itself: it shows the pager and sends the DataOfCheck
			// broadcast. While flag stays 7, refresh reloads mFragment0.
			case R.id.check_account:
				flag=7;
				onCheck.setBackgroundResource(R.color.light_blue);
				mCheckPage.setVisibility(View.VISIBLE);
				context.sendBroadcast(new Intent("cn.rentafen.kuaixiyi.DataOfCheck"));
				break;
			default:
				break;
		}
	}
	//按日填充视图
	private void filldata(final int time) {
		
		// When offline no request is made, and the page index and lists stay as they were.
		if (NetWorkReceiver.isOffline(context)) {
			NetWorkReceiver.isOffline(context);
		} else {
			PromptManager.showProgressDialog(context, "信息加载中");
			FinalHttp fh = MyApplication.finalHttp;
			fh.configTimeout(GloableParams.timeOut);
			String url = GloableParams.HOST + "order/orderAccount.do?"
					+ MyApplication.append_url;
			AjaxParams params = new AjaxParams();
			params.put("shopId", shopId);
			params.put("time", time + "");
			params.put("isPage", 1 + "");
			params.put("pageIndex", currPageIndex + "");
			LogUtil.myLog("ffei", url + params);
			// Cleared in onSuccess and onFailure, which also close the progress dialog opened
			// above.
			loading = true;
			fh.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					loading = false;
					LogUtil.myLog("todayFragment", t);
					PromptManager.closeProgressDialog();
					MyApplication.getInstance().resolve(context, t);
					try {
						JSONObject jsonObject = new JSONObject(t);
						if (jsonObject != null) {
							// The summary keys are read before "ret" is checked. getString throws
							// JSONException if any of them is missing, and then only a toast is shown.
							String ret = jsonObject.getString("ret");
							String number = jsonObject.getString("num");
							String amount = jsonObject.getString("amount");
							String cash = jsonObject.getString("cash");
							String alipay = jsonObject.getString("alipay");
							// "num" is read as a string for display and again as an int, which
							// becomes the total row count for paging.
							MaxDataNum = jsonObject.getInt("num");
							String[] s={number,amount,cash,alipay};
							// The grid is rebuilt before ret is checked, so a non-zero ret still
							// updates the summary but appends no rows.
							mAccountGridViewAdapter=new AccountGridViewAdapter(context, s);
							mAccountGridView.setAdapter(mAccountGridViewAdapter);
							if (ret.equals("0")) {
								String all = jsonObject.getString("data");
								List<OrderShop> alllist = JSON.parseArray(all,
										OrderShop.class);
								jsonObject.getInt("startIndex");
								if (alllist != null && alllist.size() >= 0) {
									// Rows are appended rather than replacing the list, so pages
									// accumulate until the next tab click clears it.
									for (OrderShop order : alllist) {
										list.add(order);
									}
									adapter.notifyDataSetChanged();
								}
							}
						}
					} catch (JSONException e) {
						Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT)
								.show();
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					loading = false;
					PromptManager.closeProgressDialog();
					// 没载入的这一页下次再请求
					if (currPageIndex > 1) {
						// For example, if page 3 fails the index goes back to 2, so the next
						// scroll to the bottom asks for page 3 again; page 1 stays 1.
						currPageIndex--;
					}
					Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	}
	//按时间填充视图
	private void fillTimeData() {
		if (NetWorkReceiver.isOffline(context)) {
			NetWorkReceiver.isOffline(context);
		} else {
			// Re-read here so the range last picked in the dialog is the one sent.
			minDate = tvStartTime.getText().toString();
			maxDate = tvEndTime.getText().toString();
			PromptManager.showProgressDialog(context, "账目加载中");
			FinalHttp fh = MyApplication.finalHttp;
			fh.configTimeout(GloableParams.timeOut);
			String url = GloableParams.HOST
					+ "order/orderAccount.do?" + MyApplication.append_url;
			AjaxParams params = new AjaxParams();
			params.put("shopId", shopId);
			params.put("minDate", minDate + "");
			params.put("maxDate", maxDate + "");
			params.put("isPage", 1 + "");
			params.put("pageIndex", currPageIndex + "");
			LogUtil.myLog("ffei", url + params);
			loading = true;
			fh.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					loading = false;
					LogUtil.myLog("ffei", t);
					PromptManager.closeProgressDialog();
					MyApplication.getInstance().resolve(context, t);
					try {
						JSONObject jsonObject = new JSONObject(t);
						if (jsonObject != null) {
							String ret = jsonObject.getString("ret");
							String number = jsonObject.getString("num");
							String amount = jsonObject.getString("amount");
							String cash = jsonObject.getString("cash");
							String alipay = jsonObject.getString("alipay");
							MaxDataNum = jsonObject.getInt("num");
							String[] s={number,amount,cash,alipay};
							mAccountGridViewAdapter=new AccountGridViewAdapter(context, s);
							mAccountGridView.setAdapter(mAccountGridViewAdapter);
							if (ret.equals("0")) {
								String all = jsonObject.getString("data");
								List<OrderShop> alllist = JSON.parseArray(all,
										OrderShop.class);
								jsonObject.getInt("startIndex");
								if (alllist != null && alllist.size() > 0) {
									for (OrderShop order : alllist) {
										list.add(order);
									}
									adapter.notifyDataSetChanged();
								}
							}
						}
					} catch (JSONException e) {
						Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT)
								.show();
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					loading = false;
					PromptManager.closeProgressDialog();
					// 没载入的这一页下次再请求
					if (currPageIndex > 1) {
						currPageIndex--;
					}
					Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	}
	//按类别填充视图
	private void fillClassData() {
		if (NetWorkReceiver.isOffline(context)) {
			NetWorkReceiver.isOffline(context);
		} else {
			minDate = tvStartTime.getText().toString();
			maxDate = tvEndTime.getText().toString();
			PromptManager.showProgressDialog(context, "账目加载中");
			FinalHttp fh = MyApplication.finalHttp;
			fh.configTimeout(GloableParams.timeOut);
			String url = GloableParams.HOST + "orderItem/getItemsByShopIdAndCategory.do?"
					+ MyApplication.append_url;
			AjaxParams params = new AjaxParams();
			params.put("shopId", shopId);
			params.put("categoryId", categoryId + "");
			params.put("minDate", minDate + "");
			params.put("maxDate", maxDate + "");
			params.put("isPage", 1 + "");
			params.put("pageIndex", currPageIndex1 + "");
			LogUtil.myLog("ffei", url + params);
			loading = true;
			fh.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					loading = false;
					LogUtil.myLog("ffei", t);
					PromptManager.closeProgressDialog();
					MyApplication.getInstance().resolve(context, t);
					try {
						JSONObject jsonObject = new JSONObject(t);
						if (jsonObject != null
								&& jsonObject.getString("ret").equals("0")) {
							// The category endpoint reports its row count under "total", not
							// "num".
							MaxDataNum1 = jsonObject.getInt("total");
							String all = jsonObject.getString("data");
							List<AccInfo> alllist = JSON.parseArray(all,
									AccInfo.class);
							if (alllist != null && alllist.size() > 0) {
								for (AccInfo accInfo : alllist) {
									list1.add(accInfo);
								}
								adapter1.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						// As in the date loaders, a parse failure tells the user with a toast.
						Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT)
								.show();
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					loading = false;
					PromptManager.closeProgressDialog();
					// 没载入的这一页下次再请求
					if (currPageIndex1 > 1) {
						currPageIndex1--;
					}
					Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	}

	/**
	 * Copies the year, month and day from cal and writes them into both date fields.
	 */
	private void setDateTime() {
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	private void updateDateDisplay() {
		// Calendar months are 0-based, hence the +1, and month and day are zero-padded to two
		// digits; for example mMonth 8 and mDay 3 give "-09-03".
		tvStartTime.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
		tvEndTime.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}

	// 选择时间
	public void getDate(final TextView tv) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels; // 屏幕宽度
		int height = dm.heightPixels; // 屏幕高度
		int[] date = getYMDArray(tv.getText().toString(), "-");
		// An empty string makes getYMDArray return all zeros.
		int[] time = getYMDArray("", ":");
		BirthDateDialog birthDiolog = new BirthDateDialog(context,
				new PriorityListener() {
					@Override
					public void refreshPriorityUI(String year, String month,
							String day, String hours, String mins) {
						// The dialog's year, month and day strings are joined as given, without
						// padding of their own.
						tv.setText(year + "-" + month + "-" + day);
						// ItemSelected is 1 after byClass and 0 after byTime, so a new date
						// reloads whichever view is showing, from page 1 with its list emptied.
						if (ItemSelected == 1) {
							currPageIndex1 = 1;
							adapter1.getList().clear();
							adapter1.notifyDataSetChanged();
							fillClassData();
						} else {
							currPageIndex = 1;
							adapter.getList().clear();
							adapter.notifyDataSetChanged();
							fillTimeData();
						}
					}
				}, date[0], date[1], date[2], time[0], time[1], time[2], width,
				height, "选择时间", 1);
		Window window = birthDiolog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		birthDiolog.setCancelable(true);
		birthDiolog.show();
	}

	/**
	 * Splits the text on the regex splite and parses each part into a 5-slot array, leaving unused
	 * slots at 0. Null or empty input gives all zeros. For example "7-9-3" with "-" gives
	 * {7,9,3,0,0}. More than five parts would overrun the array, and a non-numeric part makes
	 * Integer.valueOf throw.
	 */
	public static int[] getYMDArray(String datetime, String splite) {
		int[] date = new int[5];
		if (datetime != null && datetime.length() > 0) {
			String[] dates = datetime.split(splite);
			int position = 0;
			for (String temp : dates) {
				date[position] = Integer.valueOf(temp);
				position++;
			}
			return date;
		}
		return date;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mRadioButton0.setTextColor(Color.parseColor("#333333"));
		mRadioButton1.setTextColor(Color.parseColor("#333333"));
		mRadioButton2.setTextColor(Color.parseColor("#333333"));
		mRadioButton3.setTextColor(Color.parseColor("#333333"));
		mRadioButton4.setTextColor(Color.parseColor("#333333"));
		mRadioButton5.setTextColor(Color.parseColor("#333333"));
		mRadioButton6.setTextColor(Color.parseColor("#333333"));
		mRadioButton7.setTextColor(Color.parseColor("#333333"));
		TranslateAnimation translateAnimation;
		AnimationSet animationSet = new AnimationSet(true);
		adapter1.getList().clear();
		adapter1.notifyDataSetChanged();
		Log.i("zj", "checkedid="+checkedId);
		// Category 0 is the only one that loads more pages on scroll; see the category_list case
		// in onScrollStateChanged.
		if (checkedId == R.id.btn0) {
			Log.i("ffei", mCurrentCheckedRadioLeft + "---0");
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, 0, 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mRadioButton0.setTextColor(Color.parseColor("#39a2ef"));
			MyScreen.setSize(context, mImageView,
					MyScreen.getViewWidthRadio(mRadioButton0, context), 0D);
			mImageView.startAnimation(animationSet);
			categoryId=0;
			currPageIndex1 = 1;
			fillClassData();
		} else if (checkedId == R.id.btn1) {
			Log.i("ffei", mCurrentCheckedRadioLeft + "---1");
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getDistToLeft(1), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mRadioButton1.setTextColor(Color.parseColor("#39a2ef"));
			MyScreen.setSize(context, mImageView,
					MyScreen.getViewWidthRadio(mRadioButton1, context), 0D);
			mImageView.startAnimation(animationSet);
			categoryId=1;
			currPageIndex1 = 1;
			fillClassData();
		} else if (checkedId == R.id.btn2) {
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getDistToLeft(2), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mRadioButton2.setTextColor(Color.parseColor("#39a2ef"));
			MyScreen.setSize(context, mImageView,
					MyScreen.getViewWidthRadio(mRadioButton2, context), 0D);
			mImageView.startAnimation(animationSet);
			categoryId=2;
			currPageIndex1 = 1;
			fillClassData();
		} else if (checkedId == R.id.btn3) {
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getDistToLeft(3), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mRadioButton3.setTextColor(Color.parseColor("#39a2ef"));
			MyScreen.setSize(context, mImageView,
					MyScreen.getViewWidthRadio(mRadioButton3, context), 0D);
			mImageView.startAnimation(animationSet);
			// Button index and categoryId differ from here on: btn3 sends 24, btn5 25, btn6 3 and
			// btn7 31. The animation uses the index and the request uses the id.
			categoryId=24;
			currPageIndex1 = 1;
			fillClassData();
		} else if (checkedId == R.id.btn4) {
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getDistToLeft(4), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mRadioButton4.setTextColor(Color.parseColor("#39a2ef"));
			MyScreen.setSize(context, mImageView,
					MyScreen.getViewWidthRadio(mRadioButton4, context), 0D);
			mImageView.startAnimation(animationSet);
			categoryId=4;
			currPageIndex1 = 1;
			fillClassData();
		}else if (checkedId == R.id.btn5) {
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getDistToLeft(5), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mRadioButton5.setTextColor(Color.parseColor("#39a2ef"));
			MyScreen.setSize(context, mImageView,
					MyScreen.getViewWidthRadio(mRadioButton5, context), 0D);
			mImageView.startAnimation(animationSet);
			categoryId=25;
			currPageIndex1 = 1;
			fillClassData();
		}else if (checkedId == R.id.btn6) {
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getDistToLeft(6), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mRadioButton6.setTextColor(Color.parseColor("#39a2ef"));
			MyScreen.setSize(context, mImageView,
					MyScreen.getViewWidthRadio(mRadioButton6, context), 0D);
			mImageView.startAnimation(animationSet);
			categoryId=3;
			currPageIndex1 = 1;
			fillClassData();
		}else if (checkedId == R.id.btn7) {
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getDistToLeft(7), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mRadioButton7.setTextColor(Color.parseColor("#39a2ef"));
			MyScreen.setSize(context, mImageView,
					MyScreen.getViewWidthRadio(mRadioButton7, context), 0D);
			categoryId=31;
			currPageIndex1 = 1;
			fillClassData();
		}
		// Kept as the start point of the next animation. The strip then scrolls so the checked
		// button sits 104 px from its left edge.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft
				- 104, 0);
	}

	// 得到当前选中RadioButton的左侧位置
	private float getCurrentCheckedRadioLeft() {
		if (mRadioButton0.isChecked()) {
			return 0;
		} else if (mRadioButton1.isChecked()) {
			return getDistToLeft(1);
		} else if (mRadioButton2.isChecked()) {
			return getDistToLeft(2);
		} else if (mRadioButton3.isChecked()) {
			return getDistToLeft(3);
		} else if (mRadioButton4.isChecked()) {
			return getDistToLeft(4);
		} else if (mRadioButton5.isChecked()) {
			return getDistToLeft(5);
		} else if (mRadioButton6.isChecked()) {
			return getDistToLeft(6);
		} else if (mRadioButton7.isChecked()) {
			return getDistToLeft(7);
		}
		return 0;
	}

	/**
	 * Sums the widths of the buttons before index; for example, with widths 80, 100 and 90, index
	 * 3 gives 270. Indexes above 7 would overrun the array.
	 */
	private float getDistToLeft(int index) {
		if (index == 0) {
			return 0;
		} else {
			float dist = 0;
			RadioButton[] rb = { mRadioButton0, mRadioButton1, mRadioButton2,
					mRadioButton3, mRadioButton4,mRadioButton5,mRadioButton6,mRadioButton7 };
			for (int i = 0; i <= index - 1; i++) {
				dist += MyScreen.getViewWidth(rb[i]);
			}
			return dist;
		}
	}

	/**
	 * mRadioGroup is assigned in iniController, which must run first.
	 */
	private void iniListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	private void iniController() {
		mRadioGroup = (RadioGroup) mView.findViewById(R.id.radioGroup);
		mRadioButton0 = (RadioButton) mView.findViewById(R.id.btn0);
		mRadioButton1 = (RadioButton) mView.findViewById(R.id.btn1);
		mRadioButton2 = (RadioButton) mView.findViewById(R.id.btn2);
		mRadioButton3 = (RadioButton) mView.findViewById(R.id.btn3);
		mRadioButton4 = (RadioButton) mView.findViewById(R.id.btn4);
		mRadioButton5=(RadioButton) mView.findViewById(R.id.btn5);
		mRadioButton6=(RadioButton) mView.findViewById(R.id.btn6);
		mRadioButton7=(RadioButton) mView.findViewById(R.id.btn7);
		mImageView = (ImageView) mView.findViewById(R.id.img1);
		mHorizontalScrollView = (HorizontalScrollView) mView
				.findViewById(R.id.horizontalScrollView);
	}


	/**
	 * Fills mViews with eight references to the same LinearLayout; MyPagerAdapter reads its pages
	 * from this list.
	 */
	private void iniVariable() {
		LinearLayout ll = new LinearLayout(context);
		mViews = new ArrayList<View>();
		mViews.add(ll);
		mViews.add(ll);
		mViews.add(ll);
		mViews.add(ll);
		mViews.add(ll);
		mViews.add(ll);
		mViews.add(ll);
		mViews.add(ll);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (view.getId()) {
			// 按日期滑动到底部时
			case R.id.account_list:
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleIndex == adapter.getCount() && !loading) {
					LogUtil.myLog("DateFragment", MaxDataNum + "---");
					if (adapter.getCount() == MaxDataNum) {
						Toast.makeText(context, "数据已全部加载完", Toast.LENGTH_SHORT)
								.show();
					} else {
						// When offline the page index is not advanced, and the loader then returns
						// without a request.
						if(!NetWorkReceiver.isOffline(context)){
							currPageIndex++;
						}
						// flag 5 is the date-range tab; any other flag is passed to filldata as
						// its time code.
						if (flag != 5) {
							filldata(flag);
						} else {
							fillTimeData();
						}
					}
				}
				break;
			// 按分类滑动到底部时
			case R.id.category_list:
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleIndex == adapter1.getCount()
						&& categoryId == 0 && !loading) {
					if (adapter1.getCount() == MaxDataNum1) {
						Toast.makeText(context, "数据已全部加载完", Toast.LENGTH_SHORT)
								.show();
					} else {
						if(!NetWorkReceiver.isOffline(context)){
							currPageIndex1++;
						}
						fillClassData();
					}
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Counts the rows up to the last visible one; for example, first 5 and 6 visible give 11,
		// which equals the adapter count when an 11-row list is scrolled to its end.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The receiver was registered in onCreate through init, so it is unregistered here rather than
	 * when the view is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(listReceiver);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * An upward fling (the start point lower on screen than the end) hides mAnimLayout, a downward
	 * one shows it, and a purely horizontal fling does nothing. The arrow stays unclickable until
	 * the transition ends.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1.getY() - e2.getY() > 0) {
			mAnimLayout.setVisibility(View.GONE);
			isArrowUp = false;
			mGuideArrow.setClickable(false);
		} else if (e1.getY() - e2.getY() < 0) {
			mAnimLayout.setVisibility(View.VISIBLE);
			isArrowUp = true;
			mGuideArrow.setClickable(false);
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mygesture.onTouchEvent(event);
	}

	/**
	 * Restores the today tab's layout and highlighting, then clicks onToday, which clears both
	 * lists and reloads page 1 of today.
	 */
	public class ListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mHorizontalScrollView.setVisibility(View.GONE);
			mAccountGridView.setVisibility(View.VISIBLE);
			mAccountList.setVisibility(View.VISIBLE);
			mCategoryList.setVisibility(View.GONE);
			ll_select_time.setVisibility(View.GONE);
			onToday.setBackgroundResource(R.color.light_blue);
			onWeek.setBackgroundResource(R.drawable.btn_grey);
			onMonth.setBackgroundResource(R.drawable.btn_grey);
			onYear.setBackgroundResource(R.drawable.btn_grey);
			byTime.setBackgroundResource(R.drawable.btn_grey);
			byClass.setBackgroundResource(R.drawable.btn_grey);
			onToday.performClick();
		}
	}

	@Override
	public void refresh() {
		if (flag == 7) {
			mFragment0.filldata();
		}
	}

	/**
	 * A view-based adapter whose pages are the entries of mViews; a page matches an object only
	 * when they are the same instance.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			Log.i("fffffei", "size==" + mViews.size());
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			return mViews.get(position);
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * Maps page positions 0 to 7 to a click on the matching radio button. Clicking an unchecked
	 * button checks it and fires onCheckedChanged; an already checked one stays as it is.
	 */
	private class MyPagerOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				mRadioButton0.performClick();
			} else if (position == 1) {
				mRadioButton1.performClick();
			} else if (position == 2) {
				mRadioButton2.performClick();
			} else if (position == 3) {
				mRadioButton3.performClick();
			} else if (position==4) {
				mRadioButton4.performClick();
			}else if (position==5) {
				mRadioButton5.performClick();
			}else if (position==6) {
				mRadioButton6.performClick();
			}else if (position==7) {
				mRadioButton7.performClick();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Serves the fragments in fragmentList, which init fills with mFragment0 alone, so the pager
	 * has one page.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
}
