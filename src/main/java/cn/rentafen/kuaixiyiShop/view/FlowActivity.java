/*
 * Shows a server-configured banner image whose title, height ratio and URL come from the
 * getBanners endpoint, picked by a flag built from the launching intent's "id" and "image_id"
 * extras. onCreate chooses the flag and calls getData. For the first image it also calls getPromo,
 * whose answer decides whether the promotion button appears. Tapping that button calls doPromo and
 * closes the screen. On the 1200 series, layout places two overlay buttons that open
 * DepLanchActivity; onDestroy stops the Volley queue that getData creates after a successful
 * response.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.BitmapCache;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.MyScreen;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 滚动广告
 */
public class FlowActivity extends Activity implements View.OnClickListener{

	private TopView mTopView;
	private Context context;
	private com.android.volley.toolbox.NetworkImageView mImage;
	private ScrollView mScrollView;
	private ImageLoader mImageLoader;
	private RequestQueue mQueue;
	private String shopId;
	private FrameLayout mFrameLayout;
	private Button btn1,btn2,btn_promo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_book);
		context = this;
		// The shop id comes from the private "config" preferences under "userid" and falls back to
		// an empty string; both promotion requests send it as shopId.
		shopId = getSharedPreferences("config",Context.MODE_PRIVATE).getString("userid", "");
		ActivityManager.getInstance().addActivity(this);
		mTopView = (TopView) findViewById(R.id.top_view);
		mImage = (com.android.volley.toolbox.NetworkImageView) findViewById(R.id.my_image);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mFrameLayout = (FrameLayout) findViewById(R.id.mFrameLayout);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn_promo = (Button) findViewById(R.id.btn_promo);
		btn_promo.setOnClickListener(this);
		
		// An image_id of -1 means the extra is missing. The flag is 1100 plus image_id, or 1200
		// plus it when the "id" extra is 2; for example id 2 with image_id 3 requests flag 1203.
		int image_id = getIntent().getIntExtra("image_id", -1);
		int flag = 1100;
		if(getIntent().getIntExtra("id", 1)==2){
			flag = 1200;
		}
		if(image_id!=-1){
			getData(flag+image_id);
			// Only the first image (image_id 0) asks the server whether the promotion button
			// should be offered.
			if(image_id==0){
				getPromo();
			}
		} else {
			Toast.makeText(this, "出错啦", Toast.LENGTH_LONG).show();
		}
		
		// The two extra buttons are sized, positioned and made clickable only on the 1200 series.
		if(flag==1200){
			layout();
			btn1.setOnClickListener(this);
			btn2.setOnClickListener(this);
		}
	}
	
	/**
	 * Places btn1 and btn2 at fixed spots given as fractions of screen width. On a 1080 px wide
	 * screen btn1 gets a left margin of 540 and a top margin of 467, and btn2 gets 358 and 5268,
	 * several screen widths down. The LayoutParams casts need both buttons to sit directly in a
	 * FrameLayout.
	 */
	private void layout(){
		int deswidth = MyScreen.getWidth(this);
		int desheight = MyScreen.getHeight(this);
		// The height argument is width*0.085 divided by height, so it follows the width; on
		// 1080x1920 it is about 0.0478.
		MyScreen.setSize_fl(this, btn1, 0.335, ((double)deswidth * 0.085/desheight));
		MyScreen.setSize_fl(this, btn2, 0.335, ((double)deswidth * 0.085/desheight));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btn1.getLayoutParams();
		params.setMargins((int)((double)deswidth*0.5), (int)(deswidth*0.433), 0, 0);
		btn1.setLayoutParams(params);
		FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) btn2.getLayoutParams();
		params1.setMargins((int)((double)deswidth*0.332), (int)(deswidth*4.878), 0, 0);
		btn2.setLayoutParams(params1);
	}
	
	/**
	 * Fetches the banner for the given flag and, when ret is "0", uses only the first entry of
	 * data: its title goes to the top bar, its proportion sets the image height and its value is
	 * the image URL.
	 */
	public void getData(int flag){
		PromptManager.showProgressDialog(this, "正在获取信息");
		FinalHttp fh = MyApplication.finalHttp;
		fh.configTimeout(GloableParams.timeOut);
		String url = GloableParams.HOST+"user/getBanners.do?"+MyApplication.append_url;
		AjaxParams params = new AjaxParams();
		params.put("flag", flag+"");
		LogUtil.myLog("MyInfo",url+params);
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.myLog("MyInfo", t);
				PromptManager.closeProgressDialog();
				MyApplication.getInstance().resolve(context, t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					if(jsonObject!=null&&jsonObject.getString("ret").equals("0")){
						JSONArray all = jsonObject.getJSONArray("data");
						String title = all.getJSONObject(0).getString("title");
						double proportion = all.getJSONObject(0).getDouble("proportion");
						mTopView.setTitle(title);
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImage.getLayoutParams();
						// The height is screen width times proportion, so 1080 px and 0.5 give 540
						// px and the image keeps the server's aspect ratio.
						params.height = (int) (dm.widthPixels*proportion);
						mImage.setLayoutParams(params);
						String url = all.getJSONObject(0).getString("value");
						// The queue is kept in mQueue so onDestroy can stop it.
						mQueue = Volley.newRequestQueue(FlowActivity.this);
						BitmapCache mCache = new BitmapCache();
						ImageLoader mImageLoader = new ImageLoader(mQueue, mCache);
						mImage.setImageUrl(url, mImageLoader);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				PromptManager.closeProgressDialog();
				Toast.makeText(FlowActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * Signs the shop up for promotion flag 10 and reports the ret result in a toast. onClick calls
	 * it right before finish, so the response is handled after the screen has started closing.
	 */
	private void doPromo(){
		PromptManager.showProgressDialog(this, "加载中");
		FinalHttp fh = MyApplication.finalHttp;
		fh.configTimeout(GloableParams.timeOut);
		String url = GloableParams.HOST+"activit/saveSingleActivit.do?"+MyApplication.append_url;
		AjaxParams params = new AjaxParams();
		params.put("flag", "10");
		params.put("shopId", shopId);
		LogUtil.myLog("ffei",url+params);
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.myLog("MyInfo", t);
				PromptManager.closeProgressDialog();
				MyApplication.getInstance().resolve(context, t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					if(jsonObject!=null){
						if(jsonObject.getString("ret").equals("0")){
							Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				PromptManager.closeProgressDialog();
				Toast.makeText(FlowActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * Asks whether the shop can join promotion flag 10; only a ret of "0" makes btn_promo visible
	 * with its join label, and any other answer leaves the button unchanged.
	 */
	private void getPromo(){
		PromptManager.showProgressDialog(this, "加载中");
		FinalHttp fh = MyApplication.finalHttp;
		fh.configTimeout(GloableParams.timeOut);
		String url = GloableParams.HOST+"activit/getSingleActivit.do?"+MyApplication.append_url;
		AjaxParams params = new AjaxParams();
		params.put("flag", "10");
		params.put("shopId", shopId);
		LogUtil.myLog("ffei",url+params);
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.myLog("MyInfo", t);
				PromptManager.closeProgressDialog();
				MyApplication.getInstance().resolve(context, t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					if(jsonObject!=null&&jsonObject.getString("ret").equals("0")){
						btn_promo.setVisibility(View.VISIBLE);
						btn_promo.setText("我要参加");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				PromptManager.closeProgressDialog();
				Toast.makeText(FlowActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mQueue stays null until a banner response succeeds, hence the check.
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	@Override
	public void onClick(View v) {
		// btn1 and btn2 both open the same screen with "add" and "flag" set to 1, then close this
		// one.
		Intent intent = new Intent(this, DepLanchActivity.class);
		intent.putExtra("add", 1);
		intent.putExtra("flag", 1);
		switch (v.getId()) {
		case R.id.btn1:
			startActivity(intent);
			finish();
			break;
		case R.id.btn2:
			startActivity(intent);
			finish();
			break;
		case R.id.btn_promo:  //参加该活动
			doPromo();
			finish();
			break;
		default:
			break;
		}
	}
}
