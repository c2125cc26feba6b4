/*
 * Lists shop orders in pages for one of two modes chosen by the "state" intent extra (4 or 1, per
 * the field comment). Each page comes from order/showShopOrderList.do. filldata appends each page
 * to the list that AroundAdapter shows. onScrollStateChanged asks for the next page when the list
 * comes to rest on its last row, and the loading flag stops a second request from starting while
 * one is in flight. A "cn.rentafen.kuaixiyi.NOTELIST" broadcast empties the list, resets to page 1
 * and reloads; the receiver is registered in init and unregistered in onDestroy.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.AroundAdapter;
import cn.rentafen.kuaixiyiShop.bean.OrderShop;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *送衣提醒\接单取衣
 */
public class NoteActivity extends Activity implements AbsListView.OnScrollListener{
	private PullToRefreshListView lv_order;
	private ListView actualListView;
	private AroundAdapter adapter;
	private Context context;
	private List<OrderShop> list;
	private int pageSize=10;
	/**
	 * One-based page number sent as pageIndex; it is raised before a next-page fetch and lowered
	 * again if that fetch fails.
	 */
	private int currPageIndex=1;
	/** 正在加载一页 */
	private boolean loading;
	/**
	 * Holds the server's totalRecords; onScrollStateChanged compares it with the adapter's row
	 * count to tell whether every page is loaded.
	 */
	private int MaxDataNum;
	private SharedPreferences sp;
	private String shopId;
	private NoteReceiver noteReceiver;
	private TopView top;
	private TextView mNum;
	private int state;//4送衣提醒，1接单取衣
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_placed);
		ActivityManager.getInstance().addActivity(this);
		context=this;
		sp=this.getSharedPreferences("config", Activity.MODE_PRIVATE);
		shopId=sp.getString("userid", "");
		// A missing extra gives 0, which selects the "送衣提醒" title because only 1 picks "接单取衣"; 0
		// is then posted as the state.
		state=getIntent().getIntExtra("state", 0);
		init();
	}

	private void init() {
		top=(TopView)findViewById(R.id.top_view);
		if(state==1)
			top.setTitle("接单取衣");
		else
			top.setTitle("送衣提醒");

		mNum=(TextView)findViewById(R.id.num);
		lv_order=(PullToRefreshListView)findViewById(R.id.lv_order);
		list=new ArrayList<OrderShop>();
		actualListView=lv_order.getRefreshableView();
		// The adapter is given this same list instance, so rows added in filldata appear after
		// notifyDataSetChanged.
		adapter=new AroundAdapter(context, 0, 0, list);
		actualListView.setAdapter(adapter);
		actualListView.setOnScrollListener(this);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Positions from the pull-to-refresh list count its header row as 0, so position 1
				// maps to list index 0.
				bundle.putSerializable( "order", list.get(position-1) );
				Intent intent=new Intent(context,OrderDetailActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent,88);
				((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
			}
		});
		// The first page is loaded with isToast true, so an empty first result shows the "none"
		// toast for this mode.
		filldata(state,true);
		noteReceiver=new NoteReceiver();
		IntentFilter listFilter=new IntentFilter();
		listFilter.addAction("cn.rentafen.kuaixiyi.NOTELIST");
		context.registerReceiver(noteReceiver, listFilter);
	}
	
	private void filldata(final int state,final boolean isToast) {
		if(NetWorkReceiver.isOffline(context)){
			NetWorkReceiver.isOffline(context);
		}else{
			PromptManager.showProgressDialog(context, "信息加载中");
			// A new client is built for each call, so this timeout affects only this request.
			FinalHttp fh=new FinalHttp();
			fh.configTimeout(GloableParams.timeOut);
			String url=GloableParams.HOST+"order/showShopOrderList.do?"+MyApplication.append_url;
			AjaxParams params=new AjaxParams();
			params.put("shopId", shopId);
			params.put("state", state+"");//4送衣提醒，1接单取衣
			params.put("pageIndex", currPageIndex+"");
			params.put("isPage", "1");
			params.put("remind", "1");
				LogUtil.myLog("ffei", url+params);
				// Set just before posting and cleared in both callbacks, so scrolling cannot start
				// a request while one is pending.
				loading=true;
				fh.post(url, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						loading=false;
						LogUtil.myLog("ffei",t);
						PromptManager.closeProgressDialog();
						MyApplication.getInstance().resolve(context, t);
						try {
							JSONObject jsonObject=new JSONObject(t);
							if(jsonObject!=null){
								String ret=jsonObject.getString("ret");
								// The shown count is reset to 0 before "ret" is checked, so a
								// non-zero "ret" displays 0.
								MaxDataNum=0;
								mNum.setText(MaxDataNum+"");
								if(ret.equals("0")){
									LogUtil.myLog("ffei","MaxDataNum==="+MaxDataNum);
									jsonObject=jsonObject.getJSONObject("data");
									MaxDataNum=jsonObject.getInt("totalRecords");
									mNum.setText(MaxDataNum+"");
									String all=jsonObject.getString("records");
									// fastjson maps each element of the "records" JSON array to an
									// OrderShop, and each one is appended to the rows already
									// held.
									List<OrderShop> allList=JSON.parseArray(all, OrderShop.class);
									if(allList!=null&&allList.size()>=0){
										for(OrderShop os:allList){
											list.add(os);
										}
										adapter.notifyDataSetChanged();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The toast checks the whole list built so far, not just this page, and it
						// is skipped for broadcast-triggered reloads, which pass isToast false.
						if(list.size()==0&&isToast&&state==1){
							Toast.makeText(NoteActivity.this, "暂无订单", Toast.LENGTH_SHORT).show();
						}
						if(list.size()==0&&isToast&&state==4){
							Toast.makeText(NoteActivity.this, "暂无提醒", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						loading=false;
						PromptManager.closeProgressDialog();
						// For example, if fetching page 3 fails the index drops back to 2, so the
						// next scroll to the end raises it to 3 and asks again.
						if(currPageIndex>1){
							currPageIndex--;//这一页没取到,下次滑到底重取
						}
						Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
		}
	}
	
	public class NoteReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing the rows before resetting to page 1 keeps the reload from appending to the
			// old rows.
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
			currPageIndex=1;
			filldata(state,false);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only once scrolling has stopped, the last row is visible and no request is
		// pending.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& this.actualListView
						.getLastVisiblePosition() == (this.actualListView
						.getCount() - 1) && !loading) {
			// When the rows held equal totalRecords (say 23 of 23), it only shows a toast and
			// sends no request.
			if(adapter.getCount()==MaxDataNum){
				Toast.makeText(this, "数据已全部加载完", Toast.LENGTH_SHORT).show();
			}else{
				// While offline the page index is not raised, and filldata then returns without
				// sending anything.
				if(!NetWorkReceiver.isOffline(context)){
					currPageIndex++;
				}
				filldata(state,true);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
		
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in init.
		unregisterReceiver(noteReceiver);
	}

}
