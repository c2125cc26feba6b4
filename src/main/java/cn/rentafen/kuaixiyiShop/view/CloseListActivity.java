/*
 * Shows the shop's client price list, grouped by kind in an expandable list, and lets the user
 * confirm it. onCreate clears the adapter class's static maps, then init sets up a draggable
 * cursor that reports its horizontal position and loads the price list from the server. The first
 * successful load groups the prices by kind and builds the adapter. The OK button finishes with
 * RESULT_OK only after the list has loaded and CloseListAdapter.map holds at least one entry.
 * getTotal and setTotal read and write the total shown on the page as a whole number followed by a
 * currency sign.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.adapter.CloseListAdapter;
import cn.rentafen.kuaixiyiShop.bean.ClosePrice;
import cn.rentafen.kuaixiyiShop.bean.OrderShop;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseListActivity extends Activity implements View.OnClickListener{
	private int totalSize;
	private ExpandableListView lv_price;
	private SharedPreferences sp;
	private String shopId,userId;
	private Context context;
	private TextView total;
	private Button button_ok;
	private OrderShop order;
	private TextView tv_index;
	private Button iv_cursor;
	private View line;
	private CloseListAdapter adapter;
	private List<ClosePrice> price;
	private Map<String, List<ClosePrice>> priceList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_close_list);
		ActivityManager.getInstance().addActivity(this);
		adapter = null;
		// These maps are static members of the adapter class and so outlive any single instance of
		// this activity; clearing them here stops entries from an earlier visit reaching the check
		// in onClick.
		CloseListAdapter.map.clear();
		CloseListAdapter.mapPrice.clear();
		init();
	}
	private void init(){   
		tv_index = (TextView) findViewById(R.id.tv_index);
		iv_cursor = (Button) findViewById(R.id.cursor);
		line = findViewById(R.id.line);
		//中间
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line.getLayoutParams();
		// The line's width is later the scale for the cursor position, so these margins also
		// change the value shown in tv_index.
		int margin = (int) MyScreen.getViewWidth(iv_cursor)/2;
		lp.setMargins(margin, 0, margin, 0);
		iv_cursor.setOnTouchListener(new View.OnTouchListener() {
			
			// Raw screen coordinates of the previous event; they are refreshed after each move, so
			// dx is the step since the last event rather than since the touch began.
			int lastX,lastY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX= (int) event.getRawX(); 
					lastY= (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;

					int l = v.getLeft() + dx;
					int r = v.getRight() + dx;
					
					// Clamps the cursor inside its parent while keeping its width: with left 30
					// and dx -50, l becomes -20 and is reset to 0, and r becomes the width.
					if (l < 0) {
						l = 0;
						r = l + v.getWidth();
					}
					
					// The same clamp at the right edge: r is capped at the parent's width and l is
					// moved back by one view width.
					if (r > ((View) v.getParent()).getWidth()) {
						r = ((View) v.getParent()).getWidth();
						l = r - v.getWidth();
					}
					
					// 只在水平方向移动
					v.layout(l, v.getTop(), r, v.getBottom());
					// Reads getLeft after the layout call, so the number shown reflects the
					// clamped position, scaled against the line's width by 450.
					int px = (int) (v.getLeft()/MyScreen.getViewWidth(line)
							* 450);
					tv_index.setText("" + px);

					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				}
				// Returning false leaves the event to the Button's own touch handling as well.
				return false;
			}
		});
		
		TopView topView=(TopView) findViewById(R.id.top_view);
		topView.setTitle("商户价目表");
		PromptManager.showProgressDialog(this, "数据加载中");
		sp=getSharedPreferences("config", MODE_PRIVATE);
		lv_price = (ExpandableListView) findViewById(R.id.price_list);
		lv_price.setGroupIndicator(null);
		button_ok = (Button) findViewById(R.id.button_ok);
		total = (TextView) findViewById(R.id.total);
		shopId = sp.getString("userid", "");
		// The order is read from the Intent's "order" extra; getSerializableExtra returns null
		// when that extra is missing.
		order = (OrderShop) getIntent().getSerializableExtra("order");
		Listener();
		
		FinalHttp fh = MyApplication.finalHttp;
		fh.configTimeout(GloableParams.timeOut);
		String url = GloableParams.HOST + "price/merchantsClientPrice.do?"+MyApplication.append_url; // 获取服务器数据
		AjaxParams params = new AjaxParams();
		params.put("shopId", shopId);
		LogUtil.myLog("ffei", url + params);
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.myLog("ffei", t);
				PromptManager.closeProgressDialog();
				MyApplication.getInstance().resolve(context,t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject != null) {
						if (jsonObject.getString("ret").equals("0")) {
							String all= jsonObject.getString("data");
							List<ClosePrice> list = JSON.parseArray(all,ClosePrice.class);
							// The adapter is built only on the first successful load; on a later
							// load the existing adapter is only told to refresh.
							if(adapter == null){
								// 按种类分组
								priceList = new LinkedHashMap<String, List<ClosePrice>>();
								// Groups the prices by kind, with kinds kept in the order they
								// first appear: kinds A, B, A give A with the first and third
								// items, then B with the second.
								for(ClosePrice price: list){
									String strKind = price.getKind();
									if(priceList.containsKey(strKind)){
										List<ClosePrice> ll = priceList.get(strKind);
										ll.add(price);
									}else{
										List<ClosePrice> ll = new ArrayList<ClosePrice>();
										ll.add(price);
										priceList.put(strKind, ll);
									}
								}
								adapter = new CloseListAdapter(CloseListActivity.this, priceList);
								lv_price.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
						}else{
							Toast.makeText(CloseListActivity.this, "请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					// A response that is not valid JSON is only logged, so the list stays empty
					// and no toast is shown.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				PromptManager.closeProgressDialog();
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(CloseListActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	
	private void Listener(){
		button_ok.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ok:
			// If the list has not loaded, the tap does nothing; once it has, an empty static map
			// shows a toast and keeps the page open.
			if(adapter != null){
				if(adapter != null){
					if(CloseListAdapter.map.size() == 0){
						Toast.makeText(CloseListActivity.this,"没有设置清单",Toast.LENGTH_SHORT).show();
					}  else {
						CloseListActivity.this.setResult(RESULT_OK);
						finish();
					}
					
				}
				
			}
			
			
			
			break;
		case R.id.btn_price_goback:
			finish();
			// Called right after finish, so the activity leaves with these slide animations.
			overridePendingTransition(R.anim.new_dync_in_from_right,R.anim.new_dync_out_to_left);
			break;
		}
	}
	
	public int getTotal(){
		CharSequence cs =  total.getText();
		String str = cs.subSequence(0, cs.length()-1).toString();
		return Integer.parseInt(str);
	}
	public void setTotal(int n){
		// Appends the currency sign that getTotal strips again.
		total.setText(String.valueOf(n) + "\uffe5");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
}
