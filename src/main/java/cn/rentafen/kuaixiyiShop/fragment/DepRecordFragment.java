/*
 * Shows a shop's recharge records grouped by day in a pull-to-refresh expandable list, loading one
 * page per request. Each reply is parsed into days; each day's records are parsed again, summed,
 * and stored in two maps keyed by the day. The adapter is rebuilt from those maps and every group
 * is expanded. Pulling from the end while the last row is visible requests the next page, until
 * the count of loaded records matches the server total. The query button resets paging and both
 * maps, then reloads filtered by the typed number.
 */
package cn.rentafen.kuaixiyiShop.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.DepRecordAdapter;
import cn.rentafen.kuaixiyiShop.bean.RechargeDay;
import cn.rentafen.kuaixiyiShop.bean.RechargeRecord;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DepRecordFragment extends Fragment implements OnPullEventListener {

	private ExpandableListView actualExpadableLv;
	private Context mContext;
	private View mView;
	private PullToRefreshExpandableListView lv_record;
	/**
	 * Both maps share the same day keys; depList holds the day's records and day_amount holds
	 * their summed pay amount, and the adapter reads both.
	 */
	private Map<String, List<RechargeRecord>> depList;
	private Map<String, Double> day_amount;
	private DepRecordAdapter adapter;
	/**
	 * A 1-based page number sent as pageIndex; it is advanced by a pull and stepped back when a
	 * request fails.
	 */
	private int currPageIndex = 1;
	/** 正在加载一页 */
	private boolean loading;
	private String shopId;
	private EditText et_query;
	private Button btn_query;
	/**
	 * Running count of records loaded across pages; paging stops once it equals MaxDataNum, the
	 * server's totalRecords.
	 */
	private int currNum;
	private int MaxDataNum;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = getActivity().getLayoutInflater().inflate(
				R.layout.tab_dep_record, null, false);
		shopId = mContext.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("userid", "");
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup p = (ViewGroup) mView.getParent();
		if (p != null) {
			p.removeViewInLayout(mView);
		}
		return mView;
	}

	private void init() {
		lv_record = (PullToRefreshExpandableListView) mView
				.findViewById(R.id.lv_record);
		lv_record.setOnPullEventListener(this);
		actualExpadableLv = lv_record.getRefreshableView();
		// LinkedHashMap keeps days in the order the server returned them, which becomes the group
		// order.
		day_amount = new LinkedHashMap<String, Double>();
		depList = new LinkedHashMap<String, List<RechargeRecord>>();

		adapter = new DepRecordAdapter(mContext, depList, day_amount);
		actualExpadableLv.setAdapter(adapter);
		actualExpadableLv.setGroupIndicator(null);

		et_query = (EditText) mView.findViewById(R.id.et_query);
		btn_query = (Button) mView.findViewById(R.id.btn_query);
		btn_query.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the length is checked; exactly 11 characters are required before a query is
				// sent.
				if (et_query.getText().length() != 11) {
					et_query.requestFocus();
					Toast.makeText(mContext, "请输入正确的手机号码",
							Toast.LENGTH_SHORT).show();
					;
				} else {
					// Page, count and maps are reset so the totals and paging stop match the new
					// filter rather than earlier results.
					currPageIndex = 1;
					currNum = 0;
					day_amount.clear();
					depList.clear();
					filldata();
				}
			}
		});
		filldata();
	}

	private void filldata() {
		if (NetWorkReceiver.isOffline(mContext))
			NetWorkReceiver.isOffline(mContext);
		else {
			PromptManager.showProgressDialog(mContext, "加载中");
			FinalHttp http = MyApplication.finalHttp;
			http.configCharset("UTF-8");
			AjaxParams params = new AjaxParams();
			params.put("shopId", shopId);
			params.put("pageIndex", currPageIndex + "");
			// userId is sent only when the field has text, so the initial load from init is
			// unfiltered.
			if (!et_query.getText().toString().equals("")) {
				params.put("userId", et_query.getText().toString());
			}
			String url = GloableParams.HOST
					+ "/activit/getRechargeByDayList.do?"
					+ MyApplication.append_url;
			LogUtil.myLog("ffei", url + params.getParamString());
			// Set before posting and cleared in both callbacks; onPullEvent checks it so a pull
			// cannot start a second request while one is pending.
			loading = true;
			http.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String s) {
					super.onSuccess(s);
					loading = false;
					LogUtil.myLog("ffei", s);
					PromptManager.closeProgressDialog();
					MyApplication.getInstance().resolve(mContext, s);
					if (s == null) {
						Toast.makeText(mContext, "请稍后再试", Toast.LENGTH_SHORT)
								.show();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(s);
							String ret = jsonObject.getString("ret");
							if (ret.equals("0")) {
								JSONObject jsonObject1 = new JSONObject(
										jsonObject.getString("data"));
								String all = jsonObject1.getString("records");
								MaxDataNum=jsonObject1
										.getInt("totalRecords");
								// json数组转list
								List<RechargeDay> list = JSON.parseArray(all,
										RechargeDay.class);
								if (list != null && list.size() >= 0) {
									for (RechargeDay rd : list) {
										String createDay = rd.getCreate_day();
										// Each day's rechargeRecords field is itself a JSON array
										// string, so it is parsed a second time.
										List<RechargeRecord> list_in = JSON
												.parseArray(
														rd.getRechargeRecords(),
														RechargeRecord.class);
										// Sums pay_amount for the day and counts each record;
										// records of 10.5 and 4.5 give 15.0 and add 2 to currNum.
										Double total_amount = 0d;
										for (RechargeRecord rr : list_in) {
											total_amount = total_amount
													+ rr.getPay_amount();
											currNum++;
										}
										LogUtil.myLog("ffei", "haha");

										// put replaces the entry for a day already present, so a
										// day repeated on a later page keeps only the latest list
										// and total.
										day_amount.put(createDay, total_amount);
										depList.put(createDay, list_in);

									}
								}
								// A new adapter over the same maps is set after each successful
								// page, and all groups are expanded again.
								adapter = new DepRecordAdapter(mContext,
										depList, day_amount);
								actualExpadableLv.setAdapter(adapter);
								for (int i = 0; i < adapter.getGroupCount(); i++) {
									actualExpadableLv.expandGroup(i);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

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
					Toast.makeText(mContext, "网络不给力，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}
			});

		}
	}

	@Override
	public void onPullEvent(PullToRefreshBase refreshView,
			com.handmark.pulltorefresh.library.PullToRefreshBase.State state,
			com.handmark.pulltorefresh.library.PullToRefreshBase.Mode direction) {
		LogUtil.myLog("ffei", "onPullEvent---" + state);
		switch (state) {
		case PULL_TO_REFRESH:
			// More data is requested only while pulling from the end with the last row visible.
			if (actualExpadableLv.getLastVisiblePosition() == actualExpadableLv
					.getCount() - 1 && direction == Mode.PULL_FROM_END) {
				// Stops once every record reported by the server has been counted, and skips the
				// pull while a request is in flight.
				if (currNum != MaxDataNum && !loading) {
					// When offline the page index is not advanced, and filldata sends nothing in
					// that case either.
					if (NetWorkReceiver.isOffline(mContext))
						NetWorkReceiver.isOffline(mContext);
					else
						currPageIndex++;
					filldata();
				}
			}
			break;
		default:
			break;
		}

	}
}
