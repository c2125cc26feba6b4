/*
 * Splash screen that decides where the app goes at launch and checks for updates first. With no
 * network it waits briefly and routes; online, it asks the server for the latest version and
 * passes the request's cookie store to the shared client in MyApplication. If the server version
 * differs from the installed one, an UpdateDialog is shown with mHandler, and what 1 (download)
 * and what 2 (give up) are handled there. Any other result leads to start, which after a
 * one-second delay sends first-time users to the guide and others to the index or login screen
 * depending on a saved user id.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.bean.UpdateInfo;
import cn.rentafen.kuaixiyiShop.customview.UpdateDialog;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.receivers.NetWorkReceiver;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.AppUtils;
import cn.rentafen.kuaixiyiShop.utils.DownloadManager;
import cn.rentafen.kuaixiyiShop.utils.LogUtil;
import cn.rentafen.kuaixiyiShop.utils.PromptManager;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.AbstractHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title:SplachActivity.java
 * </p>
 * <p>
 * Description:
 * </p>
 * <p>
 * 程序加载页面
 * </p>
 * 
 */
public class SplachActivity extends Activity {
	private static final String TAG = "JPush";
	/**
	 * 保存是否为第一次进入的文件名
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * 跳转到主界面
	 */
	private final static int IN_MAIN = 0;
	private UpdateInfo update;
	private SharedPreferences sp;
	private String shopId;

	/**
	 * Update mode read from the server; when the update is not taken, 0 continues into the app and
	 * any other value ends the process.
	 */
	int flag=0;

	protected void onCreate(Bundle savedInstanceState) {
		/**
		 * 设置无标题
		 */
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splach);
		init();
	}

	/**
	 * Method Description:初始化
	 */
	private void init() {
		sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Config preferences are shared with isLogin, which reads "userid" from the same store.
		shopId = sp.getString("shopId", "");
		filldata();
	}

	/**
	 * An empty or missing "userid" in the config preferences counts as logged out.
	 */
	private boolean isLogin() {
		String userId = sp.getString("userid", "");
		if (userId.equals("")) {
			return false;
		}
		return true;
	}
	
	private void filldata() {
		//判断网络状况,有网络时检查版本更新
		if (NetWorkReceiver.isOffline(this)) {
			NetWorkReceiver.isOffline(this);
			start();
		} else {
			checkUpdate(SplachActivity.this,true);
		}
	}

	/**
	 * 检测更新
	 * 
	 * @param bSilence
	 *            是否为静默检查，当为true时，没有任何错误信息提示，这在程序自动检测时为了不干扰用户
	 */
	private void checkUpdate(final Context context,final boolean bSilence) {
		if (!bSilence) {
			PromptManager.showProgressDialog(
					context, "正在检查版本");
		}
		final FinalHttp fh = new FinalHttp();
		String url = GloableParams.HOST + "app/getTheLastApp.do?appType=11" + "&"
				+ MyApplication.append_url;
		LogUtil.myLog("SplachActivity", url);
		fh.get(url, new AjaxCallBack<String>() {

			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.myLog("ffei", t);
				// The new shared client takes this request's cookie store, so later requests made
				// through it reuse the session cookies the server just set.
				CookieStore cs = ((AbstractHttpClient) fh.getHttpClient()).getCookieStore();
				MyApplication.finalHttp = new FinalHttp();
				MyApplication.finalHttp.configCookieStore(cs);
				LogUtil.myLog("ffei", "cookie===" + cs.getCookies().size());
				if (!bSilence) {
					PromptManager.closeProgressDialog();
				}
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject != null) {
						String ret = jsonObject.getString("ret");
						PromptManager.closeProgressDialog();
						// Only ret "0" carries version data; any other ret, or a JSON parse error,
						// goes straight on to start.
						if (ret.equals("0")) {
							String data = jsonObject.getString("data");
							JSONObject jsonObject1 = new JSONObject(data);
							update = new UpdateInfo();
							update.setAnnounceDate(jsonObject1
									.getString("announceDate"));
							update.setAppName(jsonObject1.getString("appName"));
							update.setDownloadUrl(jsonObject1
									.getString("downloadUrl"));
							update.setVersionNo(jsonObject1
									.getString("versionNo"));
							String update_content=jsonObject1.getString("versionDesc");
							flag=jsonObject1.getInt("flag");
							// The versions are compared as strings for equality, so any
							// difference, higher or lower, shows the dialog.
							if (!AppUtils.getAppVersionCode(context).equals(
									update.getVersionNo())) {
								UpdateDialog mUpdateDialog = new UpdateDialog(context, R.style.myDialog, mHandler, update_content);
								mUpdateDialog.show();
								// The dialog cannot be cancelled, so the user must answer it
								// through its own controls, which report to mHandler.
								mUpdateDialog.setCancelable(false);
							} else {
								if (!bSilence) {
									Toast.makeText(context, "当前是最新版本",
											Toast.LENGTH_SHORT).show();
								}
								start();
							}
						} else {
							start();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					start();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (!bSilence) {
					PromptManager.closeProgressDialog();
				}
				start();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * The positive button downloads the APK on a background thread and hands it to the installer;
	 * the negative button closes every activity tracked by ActivityManager.
	 */
	protected void showUpdateDialog(final UpdateInfo update) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更新提醒");
		final AlertDialog dialog = builder.create();
		builder.setCancelable(false);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.logo);
		builder.setIcon(R.drawable.icon);
		String desc = update.getVersionDesc();
		if (desc == null) {
			desc = "";
		}
		builder.setMessage(desc);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				start();
			}
		});
		builder.setPositiveButton("立刻升级", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				final ProgressDialog pd = new ProgressDialog(SplachActivity.this);
				pd.setCancelable(false);// 必须一直下载完,不能取消
				pd.setTitle("更新提醒:");
				pd.setMessage("正在下载更新apk");
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.show();
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					new Thread() {
						@Override
						public void run() {
							File f = new File(Environment
									.getExternalStorageDirectory(), "temp.apk");
							File file = DownloadManager.download(
									update.getDownloadUrl(),
									f.getAbsolutePath(), pd);
							if (file != null) {
								AppUtils.installApplication(
										getApplicationContext(), file);
							}
							pd.dismiss();
						}
					}.start();
				} else {
					Toast.makeText(getApplicationContext(), "sd卡不可用",
							Toast.LENGTH_LONG).show();
					start();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityManager.getInstance().exit();
			}
		});
		builder.show();
	}

	private void start() {
		// The delay runs on a new thread so the splash layout stays on screen; if the thread is
		// interrupted, no navigation happens.
		new Thread() {
			public void run() {
				try {
					sleep(1000);
					go();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void go() {
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// Only a stored false skips the guide; a first install with no value goes to the guide.
		boolean isFirstIn = preferences.getBoolean("isFirstIn", true);
		if (isFirstIn) {
			goGuide();
		} else {
			Message msg = new Message();
			msg.what = IN_MAIN;
			// Routing to the main screens is posted to mHandler so it runs on the thread that
			// created the handler rather than this worker thread.
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * @Title: goGuide
	 * @Description: 跳转到引导页面
	 */
	private void goGuide() {
		Intent intent = new Intent(SplachActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Fields mHandler:创建Handler异步处理数据的更新
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The APK is saved as temp.apk at the external storage root; a null result from
				// the download is treated like declining the update.
				case 1:// 下载更新
					final ProgressDialog pd = new ProgressDialog(SplachActivity.this);
					pd.setCancelable(false);// 必须一直下载完,不能取消
					pd.setTitle("更新提醒:");
					pd.setMessage("正在下载更新apk");
					pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pd.show();
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						new Thread() {
							@Override
							public void run() {
								File f = new File(Environment
										.getExternalStorageDirectory(), "temp.apk");
								File file = DownloadManager.download(
										update.getDownloadUrl(),
										f.getAbsolutePath(), pd);
								if (file != null) {
									AppUtils.installApplication(
											getApplicationContext(), file);
								} else {// 下载失败,同取消更新
									mHandler.sendEmptyMessage(2);
								}
								pd.dismiss();
							}
						}.start();
					} else {
						Toast.makeText(getApplicationContext(), "sd卡不可用",
								Toast.LENGTH_LONG).show();
						start();
					}
					break;
				case 2:
					// For example, flag 0 waits one second and routes normally, while flag 1 exits
					// the process at once.
					if(flag==0) {
						start();
					}else {
						System.exit(0);
					}
					break;
				// The open transition is set right after startActivity so the new screen slides in
				// from the right.
				case IN_MAIN:
					/** 如果不是第一次进入,判断是否登录进入到对应的页面 */
					boolean isLogin = isLogin();
					Intent intent = null;
					if (isLogin) {
						intent = new Intent(SplachActivity.this,
								IndexActivity.class);
					} else {
						intent = new Intent(SplachActivity.this,
								LoginActivity.class);
					}
					startActivity(intent);
					overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
					finish();
					break;
				default:
					break;
			}
		}
	};
}
