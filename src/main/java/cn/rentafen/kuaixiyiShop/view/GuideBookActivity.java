/*
 * Shows the promotion guide as a single banner image fetched from getBanners with flag 210. init
 * wires the back button and sends the request. The success callback sizes the image from a ratio
 * sent by the server and loads it through a Volley queue, which onDestroy stops.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.BitmapCache;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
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
 * 推广使用手册
 */
public class GuideBookActivity extends Activity implements View.OnClickListener{

	private LinearLayout ll_goback;
	private com.android.volley.toolbox.NetworkImageView mImage;
	private RequestQueue mQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_book);
		ActivityManager.getInstance().addActivity(this);
		init();
	}

	private void init() {
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		mImage = (com.android.volley.toolbox.NetworkImageView) findViewById(R.id.my_image);
		ll_goback.setOnClickListener(this);
		
		PromptManager.showProgressDialog(this,"正在获取信息");
		// Uses its own FinalHttp instance with the shared timeout rather than the application-wide
		// one.
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(GloableParams.timeOut);
		String url = GloableParams.HOST+"user//getBanners.do?"+MyApplication.append_url;
		AjaxParams params = new AjaxParams();
		params.put("flag", "210");
		LogUtil.myLog("ffei", url+params);
		fh.post(url, params, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.myLog("ffei", t);
				PromptManager.closeProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(t);
					if(jsonObject!=null&&jsonObject.getString("ret").equals("0")){
						JSONArray all = jsonObject.getJSONArray("data");
						// The aspect ratio arrives as a string in remark, not in a numeric field.
						// A value that does not parse as a double throws, and the catch below
						// swallows it, leaving the image at its layout height.
						String radio = all.getJSONObject(0).getString("remark");
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mImage.getLayoutParams();
						// For example, a ratio of "1.5" on a 720 px wide screen gives a height of
						// 1080 px.
						p.height = (int) (dm.widthPixels * Double.parseDouble(radio));
						mImage.setLayoutParams(p);
						
						String url = all.getJSONObject(0).getString("value");
						// Stored in mQueue so onDestroy can stop it; it exists only after a
						// successful response.
						mQueue = Volley.newRequestQueue(GuideBookActivity.this);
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
				Toast.makeText(GuideBookActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_goback:
			this.finish();
			// Called right after finish so this closing animation replaces the default one.
			overridePendingTransition(R.anim.new_dync_in_from_right,R.anim.new_dync_out_to_left);
			break;
		}
	}

}
