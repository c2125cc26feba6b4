/*
 * Shows account items for one of seven categories over a start and end date range, loaded from the
 * server into a list. init reads the shop id from the "config" preferences, fills both date fields
 * with today's date, selects category 1 and makes the first load. Each category button, each
 * confirmed date dialog and onResume call filldata again, which sends the current shopId,
 * categoryId, minDate and maxDate fields. When "ret" is "0", filldata parses "data" into AccInfo
 * items and sets a new ClassAdapter on the list. The view is inflated once in onCreate and reused
 * by onCreateView.
 */
package cn.rentafen.kuaixiyiShop.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.ClassAdapter;
import cn.rentafen.kuaixiyiShop.bean.AccInfo;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import com.alibaba.fastjson.JSON;

import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ByClassFragment extends Fragment implements View.OnClickListener {

	private Button mOption1Btn;
	private Button mOption2Btn;
	private Button mOption3Btn;
	private Button mOption4Btn;
	private Button mOption5Btn;
	private Button mOption6Btn;
	private Button mOption7Btn;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private ListView lv_class;
	private LinearLayout ll_start_time;
	private LinearLayout ll_end_time;
	private View mView;
	private Context context;
	private ClassAdapter adapter;
	private String minDate;
	private String maxDate;
	private int categoryId;
	private String shopId;
	private SharedPreferences sp;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Created along with the fragment. setDateTime reads today's date from it, and the end-date
	 * dialog resets it to the current time before each use.
	 */
	final Calendar cal = Calendar.getInstance();

	/**
	 * The system re-creates the fragment with this constructor; onAttach supplies the context.
	 */
	public ByClassFragment() {
	}

	/**
	 * Stores the context early; onAttach later overwrites it with the host activity.
	 */
	public ByClassFragment(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so context is already set when init uses it for
		// preferences, dialogs and toasts.
		context = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The view pager is passed only to supply layout parameters (attach is false). This one
		// inflated view is what onCreateView returns each time.
		mView = inflater.inflate(
				R.layout.account_byclass, (ViewGroup) getActivity()
						.findViewById(R.id.account_viewpager), false);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup p = (ViewGroup) mView.getParent();
		if (p != null) {
			p.removeViewInLayout(mView);
		}
		return mView;
	}

	private void init() {
		mOption1Btn = (Button) mView.findViewById(R.id.btn_option1);
		mOption2Btn = (Button) mView.findViewById(R.id.btn_option2);
		mOption3Btn = (Button) mView.findViewById(R.id.btn_option3);
		mOption4Btn = (Button) mView.findViewById(R.id.btn_option4);
		mOption5Btn = (Button) mView.findViewById(R.id.btn_option5);
		mOption6Btn = (Button) mView.findViewById(R.id.btn_option6);
		mOption7Btn = (Button) mView.findViewById(R.id.btn_option7);
		// All seven buttons start with the unselected text colour; option 1 is then given the
		// selected look further down in init.
		mOption1Btn.setTextColor(getResources().getColor(R.color.yellow));
		mOption2Btn.setTextColor(getResources().getColor(R.color.yellow));
		mOption3Btn.setTextColor(getResources().getColor(R.color.yellow));
		mOption4Btn.setTextColor(getResources().getColor(R.color.yellow));
		mOption5Btn.setTextColor(getResources().getColor(R.color.yellow));
		mOption6Btn.setTextColor(getResources().getColor(R.color.yellow));
		mOption7Btn.setTextColor(getResources().getColor(R.color.yellow));
		lv_class = (ListView) mView.findViewById(R.id.lv_class);
		ll_start_time = (LinearLayout) mView
				.findViewById(R.id.ll_start_time);
		ll_end_time = (LinearLayout) mView.findViewById(R.id.ll_end_time);
		tvStartTime = (TextView) mView.findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) mView.findViewById(R.id.tv_end_time);

		// If no "userid" has been saved, shopId is an empty string and is sent to the server
		// as-is.
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		shopId = sp.getString("userid", "");
		setDateTime();
		// Both dates start as today's date, so the first request covers a single day. The dates
		// are read back from the TextViews, so the request uses exactly the displayed text.
		minDate = tvStartTime.getText().toString();
		maxDate = tvEndTime.getText().toString();
		categoryId = 1;
		mOption1Btn.setBackgroundResource(R.color.yellow);
		mOption1Btn.setTextColor(getResources().getColor(R.color.white));
		// This first load happens in onCreate. onResume also calls filldata, so the list is
		// requested again each time the fragment resumes.
		filldata();

		Listener();
	}

	private void Listener() {
		mOption1Btn.setOnClickListener(this);
		mOption2Btn.setOnClickListener(this);
		mOption3Btn.setOnClickListener(this);
		mOption4Btn.setOnClickListener(this);
		mOption5Btn.setOnClickListener(this);
		mOption6Btn.setOnClickListener(this);
		mOption7Btn.setOnClickListener(this);

		ll_start_time.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				View view = View.inflate(context, R.layout.date_picker, null);
				final DatePicker datePicker = (DatePicker) view
						.findViewById(R.id.date_picker);
				builder.setView(view);
				// The start dialog uses a new local Calendar preset to now, so the picker always
				// opens on today rather than on the previously chosen start date.
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH), null);

				builder.setTitle("选取起始时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								StringBuffer sb = new StringBuffer();
								// DatePicker months are zero-based, hence the +1. %02d pads to two
								// digits, so month index 2 and day 5 give "-03-05", the same form
								// updateDateDisplay produces.
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								tvStartTime.setText(sb);
								// minDate takes the displayed text, and the reload just below uses
								// it together with the current maxDate and categoryId.
								minDate = tvStartTime.getText().toString();
								filldata();
								tvEndTime.requestFocus();
								dialog.cancel();
							}
						});
				builder.show();
			}
		});

		ll_end_time.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				View view = View.inflate(context, R.layout.date_picker, null);
				final DatePicker datePicker = (DatePicker) view
						.findViewById(R.id.date_picker);
				builder.setView(view);
				// Unlike the start dialog, this one reuses the shared cal field, resetting it to
				// the current time so the picker opens on today.
				cal.setTimeInMillis(System.currentTimeMillis());
				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH), null);

				builder.setTitle("选取结束时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								StringBuffer sb = new StringBuffer();
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								tvEndTime.setText(sb);
								// maxDate is updated before filldata so the reload includes the
								// new end date.
								maxDate = tvEndTime.getText().toString();
								filldata();
								dialog.cancel();
							}
						});
				builder.show();
			}
		});
	}

	/**
	 * Resets all seven buttons to white backgrounds with yellow text, then highlights the tapped
	 * one and maps option 1 to 7 to categoryId 1 to 7. Any other view id leaves categoryId
	 * unchanged, but filldata still runs.
	 */
	public void onClick(View v) {
		mOption1Btn.setBackgroundResource(R.color.white);
		mOption2Btn.setBackgroundResource(R.color.white);
		mOption3Btn.setBackgroundResource(R.color.white);
		mOption4Btn.setBackgroundResource(R.color.white);
		mOption5Btn.setBackgroundResource(R.color.white);
		mOption6Btn.setBackgroundResource(R.color.white);
		mOption7Btn.setBackgroundResource(R.color.white);
		mOption1Btn.setTextColor(getResources().getColor(R.color.yellow));
		mOption2Btn.setTextColor(getResources().getColor(R.color.yellow));
		mOption3Btn.setTextColor(getResources().getColor(R.color.yellow));
		mOption4Btn.setTextColor(getResources().getColor(R.color.yellow));
		mOption5Btn.setTextColor(getResources().getColor(R.color.yellow));
		mOption6Btn.setTextColor(getResources().getColor(R.color.yellow));
		mOption7Btn.setTextColor(getResources().getColor(R.color.yellow));
		int id = v.getId();
		switch (id) {
		case R.id.btn_option1:
			mOption1Btn.setBackgroundResource(R.color.yellow);
			mOption1Btn.setTextColor(getResources().getColor(R.color.white));
			categoryId = 1;
			break;
		case R.id.btn_option2:
			mOption2Btn.setBackgroundResource(R.color.yellow);
			mOption2Btn.setTextColor(getResources().getColor(R.color.white));
			categoryId = 2;
			break;
		case R.id.btn_option3:
			mOption3Btn.setBackgroundResource(R.color.yellow);
			mOption3Btn.setTextColor(getResources().getColor(R.color.white));
			categoryId = 3;
			break;
		case R.id.btn_option4:
			mOption4Btn.setBackgroundResource(R.color.yellow);
			mOption4Btn.setTextColor(getResources().getColor(R.color.white));
			categoryId = 4;
			break;
		case R.id.btn_option5:
			mOption5Btn.setBackgroundResource(R.color.yellow);
			mOption5Btn.setTextColor(getResources().getColor(R.color.white));
			categoryId = 5;
			break;
		case R.id.btn_option6:
			mOption6Btn.setBackgroundResource(R.color.yellow);
			mOption6Btn.setTextColor(getResources().getColor(R.color.white));
			categoryId = 6;
			break;
		case R.id.btn_option7:
			mOption7Btn.setBackgroundResource(R.color.yellow);
			mOption7Btn.setTextColor(getResources().getColor(R.color.white));
			categoryId = 7;
			break;

		default:
			break;
		}
		filldata();
	}

	private void filldata() {
		// A progress dialog is shown before each request; both the success and the failure
		// callbacks close it.
		PromptManager.showProgressDialog(context, "账目加载中");
		FinalHttp fh = new FinalHttp();
		String url = GloableParams.HOST
				+ "orderItem/getItemsByShopIdAndCategory.do?";
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		// categoryId is sent as text; for example, category 3 is sent as "3". Both dates go in the
		// "yyyy-MM-dd" form shown in the TextViews.
		params.put("categoryId", categoryId + "");
		params.put("minDate", minDate);
		params.put("maxDate", maxDate);
		LogUtil.myLog("ffei", url + params);
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.myLog("ffei", t);
				PromptManager.closeProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject != null) {
						// Only a "ret" of "0" counts as success. Any other value, or a
						// JSONException while reading the reply, shows the same retry toast and
						// leaves the list's current adapter in place.
						if (jsonObject.getString("ret").equals("0")) {
							String all = jsonObject.getString("data");
							List<AccInfo> allList = JSON.parseArray(all,
									AccInfo.class);
							// Each successful load builds a new adapter, which replaces the list
							// contents rather than appending to them.
							adapter = new ClassAdapter(context, allList);
							lv_class.setAdapter(adapter);
						} else {
							Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				PromptManager.closeProgressDialog();
				Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	private void setDateTime() {
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		// Calendar.DATE is the day of the month, and Calendar.MONTH is zero-based;
		// updateDateDisplay adds 1 to the month.
		mDay = cal.get(Calendar.DATE);

		updateDateDisplay();
	}

	private void updateDateDisplay() {
		// Zero-pads by hand: month index 8 becomes "09", and day 12 stays "12". Both fields get
		// the same date.
		tvStartTime.setText(new StringBuilder().append(mYear).append("-")
				.append(mMonth + 1 < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
				.append("-").append(mDay < 10 ? ("0" + mDay) : mDay));
		tvEndTime.setText(new StringBuilder().append(mYear).append("-")
				.append(mMonth + 1 < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
				.append("-").append(mDay < 10 ? ("0" + mDay) : mDay));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads with the current filters whenever the fragment resumes, in addition to the load
		// made from init.
		filldata();
	}

}
