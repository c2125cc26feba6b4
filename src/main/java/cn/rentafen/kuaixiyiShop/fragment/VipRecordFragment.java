/*
 * Shows a shop's member list with paged loading, a sort selector and summary totals. The fragment
 * inflates its layout once in onCreate. init then wires a pull-to-refresh list to VipListAdapter
 * and a one-group expandable list of sort options. filldata posts the shop id, sort flag and page
 * number, appends the returned rows to the adapter's list, fills the totals and rebuilds the
 * sort-option adapter. Scrolling to the bottom requests the next page, and choosing a sort option
 * clears the list and restarts at page one. currPageIndex, sort_index, MaxDataNum and loading are
 * the paging state these paths share.
 */
package cn.rentafen.kuaixiyiShop.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.DepOrderAdapter;
import cn.rentafen.kuaixiyiShop.adapter.VipListAdapter;
import cn.rentafen.kuaixiyiShop.adapter.baseAdapter.AnimatedExpandableListView;
import cn.rentafen.kuaixiyiShop.bean.OrderOption;
import cn.rentafen.kuaixiyiShop.bean.VipData;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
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

@TargetApi(14)
public class VipRecordFragment extends Fragment implements AbsListView.OnScrollListener {
	private PullToRefreshListView lv_vip_remain;
	private ListView actualListView;
	private AnimatedExpandableListView lv_option;
	private DepOrderAdapter adapter;
	private VipListAdapter vip_adapter;
	private List<String> group;
	private List<List<OrderOption>> child;
	private View mView;
	private Context context;
	private String shopId;
	private TextView totalExtraAmount, totalPayAmount, consumption, totalLeft;
	public int personNum;

	/** 系统重建页面时用 */
	public VipRecordFragment() {
	}

	/**
	 * Puts the shop id into the arguments bundle as well as the field, so onAttach can read it
	 * back when the system recreates the fragment through the no-argument constructor.
	 */
	public VipRecordFragment(Context context, String shopId) {
		this.context = context;
		this.shopId = shopId;
		Bundle args = new Bundle();
		args.putString("shopId", shopId);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attached activity replaces any context passed to the constructor, so later toasts,
		// dialogs and requests use the live activity.
		context = activity;
		shopId = getArguments().getString("shopId");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated once per fragment instance with no parent, and onCreateView hands
		// out this same view each time it is called.
		mView = getActivity().getLayoutInflater().inflate(
				R.layout.tab_vip_record, null, false);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so if mView is still attached to a container from an
		// earlier onCreateView it is detached before being returned; adding it to a new container
		// while attached would throw.
		ViewGroup p = (ViewGroup) mView.getParent();
		if (p != null) {
			p.removeViewInLayout(mView);
		}
		return mView;
	}

	private void init() {
		totalExtraAmount = (TextView) mView
				.findViewById(R.id.totalExtraAmount);
		totalPayAmount = (TextView) mView.findViewById(R.id.totalPayAmount);
		consumption = (TextView) mView.findViewById(R.id.consumption);
		totalLeft = (TextView) mView.findViewById(R.id.totalLeft);

		lv_vip_remain = (PullToRefreshListView) mView
				.findViewById(R.id.lv_vip_remain);
		actualListView = lv_vip_remain.getRefreshableView();
		actualListView.setOnScrollListener(this);
		
        initializeData();
		lv_option = (AnimatedExpandableListView) mView.findViewById(R.id.lv_option);
		lv_option.setGroupIndicator(null);
        //第一列点击事件
        lv_option.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            	adapter.notifyDataSetChanged();
            	vip_adapter.notifyDataSetChanged();
                // Returning false leaves the list's default expand and collapse handling in place.
                return false;
            }
        });
        //第二列点击事件
        lv_option.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id

            ) {
                // Keeps one option selected in the group: the clicked child is flagged and its
                // label becomes the group title, while every other child is unflagged.
                for (int i=0;i<child.get(groupPosition).size();i++){
                	if(i==childPosition){
                		child.get(groupPosition).get(i).setSelected(true);
                		group.set(groupPosition, child.get(groupPosition).get(i).getItem());
                	}else{
                		child.get(groupPosition).get(i).setSelected(false);
                	}
                }
                adapter.notifyDataSetChanged();

                lv_option.collapseGroup(groupPosition);
               	// A new sort order starts over: the loaded rows are cleared, sort_index remembers
               	// the chosen position for later pages, and the page resets to 1 before the first
               	// page is requested.
               	vip_adapter.getData().clear();
                vip_adapter.notifyDataSetChanged();
                sort_index=childPosition;
                currPageIndex=1;
                filldata(childPosition);
                return false;
            }
        });

		// filldata fills this list in place. The adapter is created after the click listeners are
		// set but before the first request.
		List<VipData> vipData = new ArrayList<VipData>();
		vip_adapter = new VipListAdapter(context, vipData);

		lv_vip_remain.setAdapter(vip_adapter);
		

		// Position 4 is the time-order option with sort flag 1. initializeData marks that option
		// selected, and it is also the default of sort_index.
		filldata(4);
	}

	/**
	 * Builds a single group whose title starts as the default option's label, with five options.
	 * List position and sort flag differ: position 0 carries flag 2 and position 4 carries flag 1.
	 */
	private void initializeData() {
        group = new ArrayList<String>();
        child = new ArrayList<List<OrderOption>>();
        
        OrderOption o1 = new OrderOption("充值总额从高到低",2);
        OrderOption o2 = new OrderOption("充值总额从低到高",3);

        OrderOption o3 = new OrderOption("总余额从高到低",4);
        OrderOption o4 = new OrderOption("总余额从低到高",5);
        OrderOption o5 = new OrderOption("时间先后排序",1);
        o5.setSelected(true);
        
        addInfo("时间先后排序",new OrderOption[]{ o1,o2,o3,o4,o5});
    }

    /**
     * Appends one group title and a list copy of its options, keeping group and child aligned by
     * index.
     */
    private void addInfo(String g, OrderOption[] c) {
        group.add(g);
        List<OrderOption> childitem = new ArrayList<OrderOption>();
 
        for (int i = 0; i < c.length; i++) {
            childitem.add(c[i]);
        }
        child.add(childitem);
    }
	
	/**
	 * selectedPosition is an index into the single option group, not a sort flag; the flag sent to
	 * the server is looked up from it.
	 */
	private void filldata(final int selectedPosition) {
		if (NetWorkReceiver.isOffline(context)) {
			NetWorkReceiver.isOffline(context);
		} else {
			// The progress dialog opened here is closed in both onSuccess and onFailure.
			PromptManager.showProgressDialog(context, "加载中");
			FinalHttp fh = MyApplication.finalHttp;
			fh.configCharset("UTF-8");
			AjaxParams params = new AjaxParams();
			params.put("shopId", shopId);
			params.put("sortFlag", child.get(0).get(selectedPosition).getSortFlag()+"");
			params.put("pageIndex", currPageIndex + "");

			String url = GloableParams.HOST + "/activit/getAllMemberByShopId.do?" + MyApplication.append_url;

			LogUtil.myLog("ffei", url + params.getParamString());
			// loading stays true until either callback runs, which keeps the scroll listener from
			// requesting another page meanwhile.
			loading = true;
			fh.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					loading = false;
					LogUtil.myLog("ffei", t);
					PromptManager.closeProgressDialog();
					MyApplication.getInstance().resolve(context, t);
					if (t == null) {
						Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(t);
							if (jsonObject.getString("ret").equals("0")) {
								
								JSONObject js = new JSONObject(jsonObject.getString("data"));
								String all = js.getString("records");
								// totalRecords is kept in MaxDataNum, so the scroll listener stops
								// paging once the adapter holds that many rows.
								MaxDataNum=js.getInt("totalRecords");
								// Rows are appended rather than replacing the list, so successive
								// pages accumulate; a sort change clears the list beforehand.
								List<VipData> list = JSON.parseArray(all,VipData.class);
								List<VipData> data=vip_adapter.getData();
								if(list!=null&&list.size()>=0){
									for(VipData vd:list){
										data.add(vd);
									}
								}
								
								// The summary totals come from the top-level object, not from
								// data, and each gets a yuan suffix.
								totalExtraAmount.setText(jsonObject
										.getString("totalExtraAmount")+"元");
								totalPayAmount.setText(jsonObject
										.getString("totalPayAmount")+"元");
								consumption.setText(jsonObject
										.getString("consumption")+"元");
								totalLeft.setText(jsonObject
										.getString("totalLeft")+"元");
								personNum=jsonObject.getInt("personNum");
								// The sort-option adapter is rebuilt on each successful page so it
								// receives the latest personNum.
								adapter = new DepOrderAdapter(context, group,
		                                child, personNum);
								lv_option.setAdapter(adapter);
							}
							// Runs whatever ret holds, so the member list redraws even when the
							// server reports an error.
							vip_adapter.notifyDataSetChanged();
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
						// For example, if the request for page 3 fails, currPageIndex drops back
						// to 2. The next bottom scroll raises it to 3 again.
						currPageIndex--;
					}
					Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * 当前索引页
	 */
	private int currPageIndex = 1;
	/**
	 * 最大数据量
	 */
	private int MaxDataNum;
	/**
	 * 排序标识
	 */
	private int sort_index=4;
	/**
	 * 正在加载一页
	 */
	private boolean loading;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A page is requested only when scrolling stops with the last row visible, fewer rows than
		// totalRecords are loaded, and no request is in flight.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (actualListView.getLastVisiblePosition() == (actualListView
					.getCount() - 1)
					&& vip_adapter.getCount() != MaxDataNum && !loading) {
				// While offline the page number is left unchanged, and filldata sends no request.
				if(!NetWorkReceiver.isOffline(context)){
					currPageIndex++;
				}
				filldata(sort_index);
			}
		}

	}

	/**
	 * Required by OnScrollListener; paging is decided only in onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
