/*
 * Shows a shop's orders from the server in a paged list, filtered by order state or by a
 * customer's phone number. Each state button, and the phone query, clears the list, page index and
 * total count before calling filldata. filldata posts a request built from shopId, currPageIndex,
 * the state and, for a phone search, clientId, then appends the parsed records to the adapter's
 * list. Scrolling to the last row while idle asks for the next page until the adapter holds
 * totalRecords rows. A receiver registered in init and unregistered in onDestroy reloads page 1 of
 * the current filter.
 */
package cn.rentafen.kuaixiyiShop.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.AroundAdapter;
import cn.rentafen.kuaixiyiShop.bean.OrderShop;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;
import cn.rentafen.kuaixiyiShop.view.OrderDetailActivity;
import cn.rentafen.kuaixiyiShop.view.TopView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(11)
public class OrderFragment extends Fragment implements View.OnClickListener,AbsListView.OnScrollListener{
	
	/**
	 * Request code passed to startActivityForResult when an order row is opened.
	 */
	private static final int Request_Refund = 88;
	private Context context;
	private ListView lv_list;
	private ListView user_ids;
	public List<OrderShop> list,allList;//订单列表	
	private AroundAdapter mAdapter;
	private Button mOrderState0,mOrderState1,mOrderState2,mOrderState3,mOrderState4,mOrderState5,mOrderState6,mOrderState9;
	private TextView mTotalNum;
	/**
	 * Total record count the server reports for the current filter. The scroll handler compares it
	 * with the adapter count to decide whether more pages exist. Each new filter resets it to 0.
	 */
	private int MaxDataNum = 0;
	private SharedPreferences sp;
	private String shopId;
	private View mTabView;
	/**
	 * 1-based page number sent as pageIndex. A new filter resets it to 1, scrolling to the end
	 * raises it, and a failed request lowers it again.
	 */
	private int currPageIndex = 1;
	/** 正在加载一页 */
	private boolean loading;
	/**
	 * Set in onScroll to firstVisibleItem + visibleItemCount. For example, with rows 10 to 19 of
	 * 20 on screen it is 10 + 10 = 20, which equals the adapter count, so the last row is visible.
	 */
	private int lastVisibleIndex = 0;
	private List<OrderShop> orderList;
	private LinearLayout ll_button_area;
	private TopView top;
	/**
	 * State of the last filter (0 to 6 or 9). Paging and ListReceiver pass it to filldata so they
	 * reload the same filter.
	 */
	private int buttonState;
	private EditText et_query;
	private Button btn_query;
	private String temp;
	/**
	 * When true, filldata adds userId=clientId to the URL. The phone query sets it and any state
	 * button clears it.
	 */
	private boolean isByPhone;
	private String clientId;
	private List<String> listItem;
	private ListReceiver listReceiver;
	
	SQLiteDatabase db;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		
		// The "userid" preference is sent as the shopId parameter; it is an empty string if it was
		// never stored.
		sp = context.getSharedPreferences("config",Context.MODE_PRIVATE);
		shopId = sp.getString("userid", "");

		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The view is inflated once in onCreate so that init can bind widgets and start the first
		// load before any view is requested. The same view, with its loaded rows, is returned each
		// time onCreateView runs.
		mTabView = inflater.inflate(
				R.layout.main_tab_order,
				(ViewGroup) getActivity().findViewById(R.id.tabpager), false);		
		init();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The reused view may still be attached to a previous container. A view can have only one
		// parent, so it is detached before it is returned.
		ViewGroup p = (ViewGroup) mTabView.getParent();
		if (p != null) {
			p.removeViewInLayout(mTabView);
		}
		return mTabView;
	}
	
	private void init() {
		top = (TopView) mTabView.findViewById(R.id.top_view);
		top.setTitle("订单");
		top.setArrow(false);
		
		et_query = (EditText) mTabView.findViewById(R.id.et_query_order);
		btn_query = (Button) mTabView.findViewById(R.id.btn_query_order);
		mOrderState0 = (Button) mTabView.findViewById(R.id.btn_state0);
		mOrderState1 = (Button) mTabView.findViewById(R.id.btn_state1);
		mOrderState2 = (Button) mTabView.findViewById(R.id.btn_state2);
		mOrderState3 = (Button) mTabView.findViewById(R.id.btn_state3);
		mOrderState4 = (Button) mTabView.findViewById(R.id.btn_state4);
		mOrderState5 = (Button) mTabView.findViewById(R.id.btn_state5);
		mOrderState6 = (Button) mTabView.findViewById(R.id.btn_state6);
		mOrderState9 = (Button) mTabView.findViewById(R.id.btn_state9);
		ll_button_area = (LinearLayout) mTabView.findViewById(R.id.ll_button_area);
		lv_list = (ListView)mTabView.findViewById(R.id.lv_showorders);
		mTotalNum = (TextView) mTabView.findViewById(R.id.total_num);
		
		Listener();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", list.get(position));
				Intent intent = new Intent(context,OrderDetailActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, Request_Refund);
				((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right,
						R.anim.new_dync_out_to_left);
			}
		});
		list = new ArrayList<OrderShop>();
		
		mAdapter = new AroundAdapter(context, 0, 0, list);
		lv_list.setAdapter(mAdapter);
		orderList = mAdapter.getList();
		
		// performClick runs onClick at once, which highlights state 1 and loads its first page as
		// the initial content.
		mOrderState1.setBackgroundResource(R.drawable.order_bg_pressed);
		mOrderState1.performClick();
		
		// Any broadcast with this action makes ListReceiver reload page 1 of the current filter.
		listReceiver = new ListReceiver();
		IntentFilter listFilter = new IntentFilter();
		listFilter.addAction("cn.rentafen.kuaixiyi.LIST");
		context.registerReceiver(listReceiver, listFilter);
		
	}
	
	private void Listener() {
		lv_list.setOnScrollListener(this);
		
		mOrderState0.setOnClickListener(this);
		mOrderState1.setOnClickListener(this);
		mOrderState2.setOnClickListener(this);
		mOrderState3.setOnClickListener(this);
		mOrderState4.setOnClickListener(this);
		mOrderState5.setOnClickListener(this);
		mOrderState6.setOnClickListener(this);
		mOrderState9.setOnClickListener(this);
		btn_query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the length is checked: exactly 11 characters are accepted, whatever they
				// are. Otherwise the field takes focus and the user is prompted.
				if(et_query.getText().length()!=11){
					et_query.requestFocus();
					Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
				}
				else{
				MaxDataNum = 0;
				mTotalNum.setText(String.valueOf(MaxDataNum));
				mOrderState9.setBackgroundResource(R.drawable.order_bg);
				mOrderState0.setBackgroundResource(R.drawable.order_bg);
				mOrderState1.setBackgroundResource(R.drawable.order_bg);
				mOrderState2.setBackgroundResource(R.drawable.order_bg);
				mOrderState3.setBackgroundResource(R.drawable.order_bg);
				mOrderState4.setBackgroundResource(R.drawable.order_bg);
				mOrderState5.setBackgroundResource(R.drawable.order_bg);
				mOrderState6.setBackgroundResource(R.drawable.order_bg);
				clientId = et_query.getText().toString();
				isByPhone = true;
				mAdapter.getList().clear();
				mAdapter.notifyDataSetChanged();
				currPageIndex = 1;
				// A phone search requests state 0 with userId set; paging and ListReceiver
				// reuse buttonState, so it becomes 0 too.
				buttonState = 0;
				filldata(buttonState);
				}
			}
		});
		
	}
	
	
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The state button bar is hidden while the list moves, by touch or by fling, and shown
		// again when it stops.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			ll_button_area.setVisibility(View.VISIBLE);
		}
		else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
			ll_button_area.setVisibility(View.INVISIBLE);
		}
		else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			ll_button_area.setVisibility(View.INVISIBLE);
		}
		//控制加载更多
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == mAdapter.getCount() && !loading){
			
			// All rows are loaded once the count matches the server total. For example, with 20 of
			// 20 rows shown, no request is made and only the toast appears.
			if(mAdapter.getCount() == MaxDataNum){
				Toast.makeText(context, "数据已全部加载完", Toast.LENGTH_SHORT).show();
			}
			else{
				// The page index advances only when the device is online. filldata sends no
				// request when offline, so the index does not move past an unloaded page.
				if(!NetWorkReceiver.isOffline(context))
				currPageIndex = currPageIndex + 1;
				filldata(buttonState);
			}
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onClick(View v) {
		
		// Every highlight is cleared first; the switch below then re-highlights only the clicked
		// button.
		mOrderState9.setBackgroundResource(R.drawable.order_bg);
		mOrderState0.setBackgroundResource(R.drawable.order_bg);
		mOrderState1.setBackgroundResource(R.drawable.order_bg);
		mOrderState2.setBackgroundResource(R.drawable.order_bg);
		mOrderState3.setBackgroundResource(R.drawable.order_bg);
		mOrderState4.setBackgroundResource(R.drawable.order_bg);
		mOrderState5.setBackgroundResource(R.drawable.order_bg);
		mOrderState6.setBackgroundResource(R.drawable.order_bg);
		
		// Old rows are cleared and paging restarts before the new filter loads; otherwise the new
		// results would be appended below the previous filter's rows.
		mAdapter.getList().clear();
		mAdapter.notifyDataSetChanged();
		isByPhone = false;
		currPageIndex = 1;
		et_query.setText("");
		MaxDataNum = 0;
		mTotalNum.setText(String.valueOf(MaxDataNum));
		
		
			
		switch (v.getId()) {
			case R.id.btn_state1:
				
				mOrderState1.setBackgroundResource(R.drawable.order_bg_pressed);
				buttonState = 1;
				filldata(buttonState);
				break;
	
			case R.id.btn_state2:
				
				mOrderState2.setBackgroundResource(R.drawable.order_bg_pressed);
				buttonState = 2;
				filldata(buttonState);
				break;
			case R.id.btn_state3:
				
				mOrderState3.setBackgroundResource(R.drawable.order_bg_pressed);
				buttonState = 3;
				filldata(buttonState);
				break;
			case R.id.btn_state4:
				
				mOrderState4.setBackgroundResource(R.drawable.order_bg_pressed);
				buttonState = 4;
				filldata(buttonState);
				break;
			case R.id.btn_state5:
				
				mOrderState5.setBackgroundResource(R.drawable.order_bg_pressed);
				buttonState = 5;
				filldata(buttonState);
				break;
	
			case R.id.btn_state6:
				
				mOrderState6.setBackgroundResource(R.drawable.order_bg_pressed);
				buttonState = 6;
				filldata(buttonState);
				break;
	
			case R.id.btn_state9:
				
				mOrderState9.setBackgroundResource(R.drawable.order_bg_pressed);
				buttonState = 9;
				filldata(buttonState);
				break;
	
			case R.id.btn_state0:
				
				mOrderState0.setBackgroundResource(R.drawable.order_bg_pressed);
				buttonState = 0;
				filldata(buttonState);
				break;
				
			default:
				break;
		}
	}
  	/**
	 * 填充list列表
	 */
	
	private void filldata(int state) {
		// When offline nothing happens: no dialog is shown, no request is sent and loading is left
		// unchanged.
		if(NetWorkReceiver.isOffline(context)){
  			NetWorkReceiver.isOffline(context);
  		}
		else{
		PromptManager.showProgressDialog(context, "订单加载中");
		FinalHttp fh = MyApplication.finalHttp;
		fh.configTimeout(GloableParams.timeOut);
		fh.configCharset("UTF-8");
		String url;
		if(isByPhone){
			// Example: page 2 of state 3 for a phone search gives
			// ...shopId=<id>&isPage=1&pageIndex=2&state=3&userId=<phone>&, followed by the app's
			// shared query suffix.
			url = GloableParams.HOST+"order/showShopOrderList.do?shopId="+shopId+"&isPage=1&pageIndex="+currPageIndex+"&state="+state+"&userId="+clientId+"&"+MyApplication.append_url;
			
		}
		else
		 url = GloableParams.HOST+"order/showShopOrderList.do?shopId="+shopId+"&isPage=1&pageIndex="+currPageIndex+"&state="+state+"&"+MyApplication.append_url;
		 LogUtil.myLog("ffei", url);
		// loading is set before the post so that scrolling cannot start a second request for the
		// same page. Both callbacks clear it.
		loading = true;
		fh.post(url , new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				loading = false;
				LogUtil.myLog("ffei", t);
				PromptManager.closeProgressDialog();
				// The raw response is passed to the application's resolve before it is parsed
				// here.
				MyApplication.getInstance().resolve(context, t);
				
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t);
					// Only ret "0" changes the list. Any other value leaves the rows and total as
					// they were, without a message.
					if(jsonObject.getString("ret").equals("0")){
						// data is read as a string and parsed again. getString returns the text of
						// a nested object as well as a plain string, so either form from the
						// server parses.
						String all = jsonObject.getString("data");
						JSONObject jsonObject1 = new JSONObject(all);
						// The total is overwritten on every page, so the end-of-list check always
						// uses the latest count.
						MaxDataNum = jsonObject1.getInt("totalRecords");
						mTotalNum.setText(String.valueOf(MaxDataNum));
						
						all = jsonObject1.getString("records");
						
						List<OrderShop> allList = JSON.parseArray(all, OrderShop.class);
						if(allList!=null&&allList.size()>=0){
							// Records are appended rather than replaced, so successive pages add
							// up in the list.
							for (OrderShop orderShop : allList) {
									orderList.add(orderShop);	
							}
							mAdapter.notifyDataSetChanged();
							
						}
					}
				} catch (JSONException e) {
					// On a parse error the dialog is already closed and loading is already
					// cleared, so a later scroll can try again.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loading = false;
				PromptManager.closeProgressDialog();
				// 没载入的这一页下次再请求
				if(currPageIndex > 1){
					currPageIndex = currPageIndex - 1;
				}
				Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
		}
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This undoes the registration made in init, which runs from onCreate.
		context.unregisterReceiver(listReceiver);
	}

	/**
	 * Handles the LIST broadcast: it clears the rows, resets to page 1 and calls filldata with the
	 * last buttonState. After a phone search isByPhone is still true, so the phone filter is kept.
	 */
	public class ListReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			mAdapter.getList().clear();
			mAdapter.notifyDataSetChanged();
			currPageIndex  = 1;
			filldata(buttonState);
		}
		
	}
	
}
