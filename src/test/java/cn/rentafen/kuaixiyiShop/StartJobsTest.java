/*
 * Tests the launch paths: splash to guide to login, the update prompt when it is cancelled, when
 * its download fails or when there is no network, login with an empty, wrong or issued code, and
 * an answer without ret. It also covers registering a new phone through the info form, uploads,
 * hours and services, switching tabs, and an expired login sending the user back to the splash.
 * Server answers are changed through the store or server.on. Network, storage and location are
 * driven through Robolectric shadows and the application's location client.
 */
package cn.rentafen.kuaixiyiShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.rentafen.kuaixiyiShop.customview.UpdateDialog;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.view.GuideActivity;
import cn.rentafen.kuaixiyiShop.view.IndexActivity;
import cn.rentafen.kuaixiyiShop.view.LoginActivity;
import cn.rentafen.kuaixiyiShop.view.ServiceSelectActivity;
import cn.rentafen.kuaixiyiShop.view.ShopInfoFormActivity;
import cn.rentafen.kuaixiyiShop.view.SplachActivity;
import cn.rentafen.kuaixiyiShop.view.UploadActivity;

import com.baidu.location.BDLocation;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * 启动、引导、登录、注册和主界面的四个Tab
 */
public class StartJobsTest extends ShopTestCase {
	/**
	 * A number the tests expect to be unregistered, so logging in with it leads to the shop info
	 * form.
	 */
	private static final String NEW_PHONE = "13900000000";

	@Test
	public void firstRunGoesFromSplashThroughGuideToLogin() throws Exception {
		final SplachActivity splash = Robolectric.buildActivity(SplachActivity.class).setup().get();
		waitFor("启动页跳转", () -> shadowOf(splash).peekNextStartedActivity() != null);
		GuideActivity guide = follow(splash, GuideActivity.class);
		swipe(guide, 300, 20, 200);
		swipe(guide, 300, 20, 200);
		// Two leftward swipes from the first page reach child index 2.
		assertEquals(2, ((ViewFlipper) guide.findViewById(R.id.viewFlipper)).getDisplayedChild());
		guide.findViewById(R.id.last_guide_page).performClick();
		// Leaving the guide must store isFirstIn as false.
		assertFalse(guide.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
		follow(guide, LoginActivity.class);
	}

	@Test
	public void newerVersionOnServerShowsUpdateDialog() throws Exception {
		// A server version of "2" is expected to count as newer and bring up the update dialog.
		server.store.appVersions.get(0).versionNo = "2";
		final SplachActivity splash = Robolectric.buildActivity(SplachActivity.class).setup().get();
		waitFor("更新提示", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1.新增充值活动\n2.修复已知问题", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		// The update is optional, so cancelling lets the splash continue.
		waitFor("可选更新, 继续启动", () -> shadowOf(splash).peekNextStartedActivity() != null);
	}

	/** 启动页打开后接着进入引导页 */
	private void goesOn(String why, final SplachActivity splash) throws Exception {
		// Waits with peek so the intent stays queued, then takes it to check its target.
		waitFor(why, () -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashGoesOnWhenTheCheckFailsTheDownloadFailsOrThereIsNoNetwork() throws Exception {
		server.store.appVersions.get(0).appType = "12"; // 检查更新回答 ret 1
		goesOn("没有版本信息", Robolectric.buildActivity(SplachActivity.class).setup().get());
		server.store.appVersions.get(0).appType = "11";
		server.store.appVersions.get(0).versionNo = "2"; // 它的安装包服务器上没有
		// Mounted external storage lets the download path be tried once the update is accepted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SplachActivity update = Robolectric.buildActivity(SplachActivity.class).setup().get();
		waitFor("更新提示", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		// Accepting starts a download that cannot succeed, and the splash must still go on.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		goesOn("下载失败", update);
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) update.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Removing both Wi-Fi and mobile info makes the device look offline for the next splash.
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		goesOn("没有网络", Robolectric.buildActivity(SplachActivity.class).setup().get());
	}

	@Test
	public void loginWithIssuedCodeReachesTabsWrongOrEmptyCodeDoesNot() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String code = requestCode(login, SHOP);
		enterCode(login, "");
		// The empty-code check happens without a request, so the toast is already there.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Picks a code that surely differs from the issued one.
		enterCode(login, code.equals("000000") ? "111111" : "000000");
		waitFor("验证码错误", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).peekNextStartedActivity());
		enterCode(login, code);
		waitFor("登录", () -> shadowOf(login).peekNextStartedActivity() != null);
		// A successful login stores the shop id as config/userid.
		assertEquals(SHOP, login.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", ""));
		IndexActivity index = follow(login, IndexActivity.class);
		assertEquals("主页", ((TextView) index.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void answerWithoutRetClosesProgressDialogAndTellsUser() throws Exception {
		// This endpoint now answers an empty map, with no ret field at all.
		server.on("merchants/getCheckCode.do", false, q -> new HashMap<String, Object>());
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) login.findViewById(R.id.et_login_tel)).setText(SHOP);
			login.findViewById(R.id.btn_login_get_check).performClick();
			waitFor("提示", () -> GloableParams.badNet.equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Stopping frees the port, and the null makes startServer build a fresh server without
			// this override.
			server.stop();
			server = null; // 下一个测试重新启动服务器, 应答复原
		}
	}

	@Test
	public void newPhoneRegistersThroughShopInfoUploadAndServices() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		enterCode(login, requestCode(login, NEW_PHONE));
		waitFor("登录", () -> shadowOf(login).peekNextStartedActivity() != null);
		ShopInfoFormActivity form = follow(login, ShopInfoFormActivity.class);
		((EditText) form.findViewById(R.id.asf_name)).setText("王师傅");
		((EditText) form.findViewById(R.id.asf_shopName)).setText("王记干洗");
		((EditText) form.findViewById(R.id.addr_detail)).setText("东四北大街1号");
		form.findViewById(R.id.rl_addr).performClick();
		form.findViewById(R.id.tv_right).performClick();
		UploadActivity upload = follow(form, UploadActivity.class);
		// A picture from the app's own resources, passed as an absolute file Uri.
		Uri picture = Uri.fromFile(new File("src/main/res/drawable/g_1.png").getAbsoluteFile());
		int[] buttons = { R.id.bn_id, R.id.bn_license, R.id.bn_shopphoto };
		for (int i = 0; i < buttons.length; i++) {
			// The toast count is taken per button, so each upload must produce its own new toast,
			// and it must read "上传成功".
			final int toasts = ShadowToast.shownToastCount();
			upload.findViewById(buttons[i]).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent,
					Activity.RESULT_OK, new Intent().setData(picture));
			waitFor("上传图片", () -> ShadowToast.shownToastCount() > toasts);
			assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		}
		upload.findViewById(R.id.rl_time).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog times = ShadowDialog.getLatestDialog();
		// Selects the rows by their text instead of their position.
		check(times, R.id.lv_open_time, "08:00");
		check(times, R.id.lv_close_time, "09:00");
		times.findViewById(R.id.btn_ok).performClick();
		upload.findViewById(R.id.tv_right).performClick();
		final ServiceSelectActivity services = follow(upload, ServiceSelectActivity.class);
		waitFor("服务列表", () -> services.findViewById(R.id.box_check_main) != null);
		services.findViewById(R.id.box_check_main).performClick();
		fix(39.90, 116.40, 10); // 在别处先定位得很准, 到店后再定位
		fix(39.99, 116.47, 30);
		services.findViewById(R.id.tv_right).performClick();
		final Store.Merchant m = server.store.merchant(NEW_PHONE);
		waitFor("注册", () -> m.registered);
		// The stored position is the later fix, even though its radius is larger.
		assertEquals("39.99,116.47", m.latitude + "," + m.longitude);
		assertEquals("王记干洗", m.name);
		assertEquals("东城区", m.district);
		assertEquals("08:00", m.openTime);
		// No range was chosen in this flow, so the stored value is what registration sends by
		// default.
		assertEquals(3, m.distRange);
		assertTrue(m.idCardUrl != null && m.businessLicence != null && m.shopPic != null);
		assertEquals(1, m.mainType);
	}

	/** 定位服务报来一次定位 */
	private static void fix(double latitude, double longitude, float radius) {
		// Builds a location and hands it to the application's location client, as if the service
		// had reported it.
		BDLocation l = new BDLocation();
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setRadius(radius);
		MyApplication.getInstance().mLocationClient.receiveLocation(l);
	}

	/** 在时间列表里勾选 value */
	private void check(Dialog dialog, int listId, String value) {
		// Only rows already laid out as children are searched, and every row with matching text
		// has its box clicked.
		ViewGroup list = (ViewGroup) dialog.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(value)) {
				row.findViewById(R.id.box_check_single).performClick();
			}
		}
	}

	@Test
	public void bottomBarAndSwipeSwitchPages() throws Exception {
		signIn(SHOP);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ViewPager pager = (ViewPager) index.findViewById(R.id.tabpager);
		index.findViewById(R.id.ll_img_mine).performClick();
		// The mine tab is pager page 3.
		assertEquals(3, pager.getCurrentItem());
		final TextView phone = (TextView) index.findViewById(R.id.my_phone);
		waitFor("我的", () -> SHOP.equals(phone.getText().toString()));
		// The pager is laid out after a second of looper time, so its height is known for the
		// swipe.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Dragging right from x 20 to x 300 moves back one page, to the account tab, which turns
		// blue while the mine label turns grey.
		swipe(index, 20, 300, pager.getHeight() * 0.8f);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(Color.parseColor("#39a2ef"), ((TextView) index.findViewById(R.id.text_account)).getCurrentTextColor());
		assertEquals(Color.parseColor("#708090"), ((TextView) index.findViewById(R.id.text_mine)).getCurrentTextColor());
	}

	@Test
	public void expiredLoginAnswerSendsUserBackToSplash() throws Exception {
		// An id not in the seed data, which the server is expected to answer with -77 as an
		// expired login.
		signIn("13911112222");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		final Application app = RuntimeEnvironment.getApplication();
		// The splash is started through the application context, so it is read from the
		// application's shadow.
		waitFor("-77", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(SplachActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The stored user id is cleared to an empty string, and the main screen finishes.
		assertEquals("", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", null));
		assertTrue(index.isFinishing());
	}
}
