/*
 * Builds the recharge-activity tab: a banner carousel fed by a server request, above a grid whose
 * entries each open a different screen. The tab view is inflated and wired once in onCreate, using
 * the context from onAttach, and the same view is returned from onCreateView. getPhoto requests
 * the banner list only when online and, on success, feeds the image URLs to the ViewFlow.
 * onDestroy stops the Volley queue that getPhoto creates. onCreate reads the flag from the
 * arguments that getInstance sets, so a fragment made without arguments fails there.
 */
package cn.rentafen.kuaixiyiShop.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.DepositGridViewAdapter;
import cn.rentafen.kuaixiyiShop.adapter.HomeImageAdapter;
import cn.rentafen.kuaixiyiShop.customview.CircleFlowIndicator;
import cn.rentafen.kuaixiyiShop.customview.ViewFlow;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.BitmapCache;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;
import cn.rentafen.kuaixiyiShop.view.DepFaceActivity;
import cn.rentafen.kuaixiyiShop.view.DepLanchActivity;
import cn.rentafen.kuaixiyiShop.view.PromotionLaunchActivity;
import cn.rentafen.kuaixiyiShop.view.TopView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositFragment extends Fragment implements AdapterView.OnItemClickListener {

	private View mTabView;
	private DepositGridViewAdapter mDepositGridViewAdapter;
	private LinearLayout ll_parent;
	private PullToRefreshGridView mGridView;
	private FrameLayout fl_lunbo;
	private ViewFlow viewFlow;
	private ImageLoader mImageLoader;
	private RequestQueue mQueue;
	private List<String> mUrlList;
	private TopView top;
	private Context context;
	private String shopId;
	private SharedPreferences sp;
	
	 @Override
	    public void onAttach(Activity activity)
	    {
	    	super.onAttach(activity);
	    	context = activity;
	    }

	    /**
	     * The flag travels in the argument bundle, which the framework keeps when it recreates the
	     * fragment.
	     */
	    public static DepositFragment getInstance(int flag )
		 {
		        DepositFragment fragment = new DepositFragment();
		        Bundle bundle = new Bundle();
		        bundle.putInt("flag",flag);
		        fragment.setArguments(bundle);
		        return fragment;
		 }
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The tab pager is passed only to supply layout params; with false the view is not
		// attached, and onCreateView returns it later.
		mTabView = inflater.inflate(R.layout.main_tab_home,(ViewGroup)getActivity().findViewById(R.id.tabpager) , false);
		// Overwrites the field's default of 1.
		flag = getArguments().getInt("flag");
		init();
	}

	private int flag = 1;
	
	private void init() 
	{
		ll_parent = (LinearLayout) mTabView.findViewById(R.id.parent);
		fl_lunbo = (FrameLayout) mTabView.findViewById(R.id.framelayout);
		top = (TopView) mTabView.findViewById(R.id.top_view);
		top.setTitle("充值活动");
		mGridView = (PullToRefreshGridView) mTabView.findViewById(R.id.home_gridview);
		mDepositGridViewAdapter = new DepositGridViewAdapter(context);
		// Same config preferences as the account screen; shopId is empty when userid is absent.
		sp=context.getSharedPreferences("config",
				context.MODE_PRIVATE);

		//获取商家id
		shopId = sp.getString("userid","");
		//设置尺寸
		setSize();
		//点击事件监听
		Listener();
		//网络请求轮播图片
	    getPhoto();
		
		
	}
	
	
	/**
	 * 设置尺寸
	 */
	private void setSize() 
	{
		MyScreen.setSize_ll(context, fl_lunbo, 1, 0.265);
		
		// 2.4% of the height reported by MyScreen, truncated: 1920 gives 46. It serves as both the
		// grid's row spacing and its top margin.
		int dist = (int) (MyScreen.getHeight(context)*0.024);
		mGridView.getRefreshableView().setVerticalSpacing(dist);
		// The cast requires the grid's parent to be a RelativeLayout; otherwise it throws
		// ClassCastException.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGridView.getLayoutParams();
		lp.setMargins(0, dist, 0, 0);
		mGridView.setLayoutParams(lp);
	}
	/**
	 * 网络请求轮询图片
	 */
	private void getPhoto()
	{
		// When offline no request is sent and no queue is created, so mQueue stays null, which
		// onDestroy checks.
		if(NetWorkReceiver.isOffline(context))
		{
			NetWorkReceiver.isOffline(context);
		}else
		{
    		mQueue = Volley.newRequestQueue(context);
    		BitmapCache mCache = new BitmapCache();
    		mImageLoader = new ImageLoader(mQueue, mCache);
		    // A fresh list per call, so the callback only appends URLs from this request.
		    mUrlList = new ArrayList<String>();
			FinalHttp fh = MyApplication.finalHttp;
			fh.configTimeout(GloableParams.timeOut);
			fh.configCharset("UTF-8");
			String url = GloableParams.HOST + "user//getBanners.do?" + MyApplication.append_url;
			AjaxParams params = new AjaxParams();
			
			params.put("flag", "120");
			LogUtil.myLog("ffei", url+params);
			try
			{
				fh.post(url, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtil.myLog("ffei", t);
						MyApplication.getInstance().resolve(context, t) ;
						if(null != t){

							try
					        {
							// A missing data array or value key throws JSONException, which is
							// only printed; the throw skips the size check, so the carousel is not
							// set up even if some URLs were collected.
							JSONObject jsonObject = new JSONObject(t);
					        		if(null != jsonObject)
					        		{
							            JSONArray jsonarray = jsonObject.getJSONArray("data");
							            
							        	for (int i = 0; i < jsonarray.length(); i++ )
								        {
								        	String url = jsonarray.getJSONObject(i).getString("value");
								        	mUrlList.add(url);
								        }
							        	// The carousel is built only with at least one URL, using
							        	// a side buffer equal to the URL count; with exactly one
							        	// URL the auto timer is stopped right after it starts, so
							        	// a single banner stays still.
							        	if(mUrlList.size() > 0)
								        {
								        	viewFlow = (ViewFlow)mTabView.findViewById(R.id.viewflow);  
								    		viewFlow.setAdapter(new HomeImageAdapter(context, mUrlList,2));  
								    		viewFlow.setmSideBuffer(mUrlList.size());
								    		CircleFlowIndicator indic = (CircleFlowIndicator)mTabView.findViewById(R.id.viewflowindic);  
								    		viewFlow.setFlowIndicator(indic);  
								    		viewFlow.setTimeSpan(2000);  
								    		viewFlow.setSelection(3000);
								    		viewFlow.startAutoFlowTimer();  
								    		if(mUrlList.size() == 1 ) viewFlow.stopAutoFlowTimer();
							            }
							        }
				            } catch (JSONException e)
					        {
				                e.printStackTrace();
					        }
						}
						
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// On failure any open progress dialog is closed and a toast shown; the
						// carousel is left without an adapter.
						PromptManager.closeProgressDialog();
						Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
			}catch (Exception e)
			{
			}
			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) 
	{
		// The same view is reused across view recreation, so it is detached from any old parent
		// before being returned.
		ViewGroup p = (ViewGroup) mTabView.getParent();  
        if(p!=null)
        { 
            p.removeViewInLayout(mTabView);  
        }  
		return mTabView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// mQueue is null when getPhoto found the device offline.
		if (mQueue != null) mQueue.stop();
	}

	/**
	 * 点击事件监听
	 */
	private void Listener() 
	{
		// The adapter built in init is attached here, together with this fragment as the item
		// listener.
		mGridView.setAdapter(mDepositGridViewAdapter);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Positions 0 and 1 open DepLanchActivity with flag 1 or 2, position 2 opens
		// DepFaceActivity with state 4, and position 3 opens PromotionLaunchActivity. Each uses
		// the same right-to-left slide, and other positions do nothing.
		switch (position) {
		case 0:
			Intent intent1 = new Intent(context,DepLanchActivity.class);
			intent1.putExtra("flag", 1);
			startActivity(intent1);
			((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
			break;
		case 1:
			Intent intent2 = new Intent(context,DepLanchActivity.class);
			intent2.putExtra("flag", 2);
			startActivity(intent2);
			((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
			
			break;
		case 2:
			Intent intent = new Intent(context,DepFaceActivity.class);
			intent.putExtra("state", 4);
			startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
			break;
		case 3:
			startActivity(new Intent(context, PromotionLaunchActivity.class));
			((Activity)context).overridePendingTransition(R.anim.new_dync_in_from_right,R.anim.new_dync_out_to_left);
			break;

		default:
			break;
		}
		
	}
}
