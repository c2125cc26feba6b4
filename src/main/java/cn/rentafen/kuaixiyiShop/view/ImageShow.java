/*
 * Pages full-screen through the shop pictures held in the static MerchantManageActivity.mPicList,
 * starting at the "pos" extra and showing "current/total" in the title. The delete button removes
 * the current picture on the server, then updates the shared list in place so the caller sees the
 * change. A receiver for "action.finish" lets other code close this viewer; it is registered in
 * onCreate and unregistered in onDestroy.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.ShowImageAdapter;
import cn.rentafen.kuaixiyiShop.bean.NetUrl;
import cn.rentafen.kuaixiyiShop.customview.ViewFlow;
import cn.rentafen.kuaixiyiShop.params.Url;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ImageShow extends Activity{

	/**
	 * Static, so it holds the title bar of the most recently created instance.
	 */
	public static TopView top;
	private ViewFlow mViewFlow;
	private String shopId;
	private int pos;
	private int actualNum;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_show);
		shopId = getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", "");
		context = this;
		
		// actualNum counts only entries with a non-null value, because the shared list holds empty
		// NetUrl placeholders; five entries with three values give a count of 3 and a first title
		// of "1/3".
		for(NetUrl nu:MerchantManageActivity.mPicList){
			if(nu.getValue()!=null){
				actualNum++;
			}
		}
		
		top = (TopView) findViewById(R.id.top_view);
		top.setRight("删除");
		top.tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delPic();
			}
		});
		mViewFlow = (ViewFlow) findViewById(R.id.show_viewflow);
		
		pos = getIntent().getIntExtra("pos", 0);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.finish");
		// Must stay paired with unregisterReceiver in onDestroy.
		this.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		
		// With an empty list, no adapter or title is set.
		if (MerchantManageActivity.mPicList.size() > 0) {
			mViewFlow.setAdapter(new ShowImageAdapter(this,MerchantManageActivity.mPicList, pos));
			mViewFlow.setSelection(pos);
			top.setTitle((pos + 1) + "/" + actualNum);
		}

		mViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
				top.setTitle((position + 1) + "/" + actualNum);
				pos = position;
			}
		});
	}
	
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.finish")) {
            	finish();
            }
        }
    };
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(mRefreshBroadcastReceiver);
    }
	
	/**
	 * Deletes the picture at pos on the server. On success it removes that entry from the shared
	 * list and appends a placeholder. It then rebuilds the adapter from the first entry and closes
	 * the viewer once no entry has a value; deleting one of three pictures leaves two values and
	 * one more empty entry.
	 */
	private void delPic(){
		String url = Url.URL_MERCHANTS_PICDELETE;
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		params.put("shopPicId", MerchantManageActivity.mPicList.get(pos).getIId()+"");
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				MerchantManageActivity.mPicList.remove(pos);
				actualNum--;
				// keep the list length constant with an empty placeholder
				MerchantManageActivity.mPicList.add(new NetUrl());
				// pos is reset to match the rebuilt adapter, which starts at the first entry.
				pos=0;
				mViewFlow.setAdapter(new ShowImageAdapter(ImageShow.this,MerchantManageActivity.mPicList, 0));
				
				boolean isAllDel = true;
				for(NetUrl nu:MerchantManageActivity.mPicList){
					if(nu.getValue()!=null){
						isAllDel=false;
					}
				}
				if(isAllDel){
					finish();
				}
			}
		});
	}
}
