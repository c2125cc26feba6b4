/*
 * Base class for the Robolectric tests. It starts one StubServer on the port of
 * GloableParams.HOST, resets its store before each test, and offers helpers to sign in, run the
 * main looper until a condition holds, run a step offline, count logged requests, follow a started
 * activity, swipe, and log in with a verification code. Activities must be built after signIn, and
 * effects of network callbacks are seen only after waitFor has run the looper.
 */
package cn.rentafen.kuaixiyiShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.params.GloableParams;

import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * 测试基类: 在 kuaixiyi.host 的端口上启动替代后台 (stubs/server), 每个测试前重新载入种子数据.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
	/** 种子数据里已注册的商家 */
	public static final String SHOP = "13800000000";
	/**
	 * Static, so it stays up across tests; a test sets it to null to force a new server before the
	 * next test.
	 */
	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			// 另一个 Robolectric 沙箱里启动的服务器占着端口, 先停掉它
			Object old = System.getProperties().get("stubserver.running");
			if (old != null) {
				// The old server comes from another class loader and cannot be cast to StubServer,
				// so its stop is called by reflection.
				old.getClass().getMethod("stop").invoke(old);
			}
			server = new StubServer();
			server.start(URI.create(GloableParams.HOST).getPort());
			// Kept in system properties because they are shared across sandboxes, unlike static
			// fields.
			System.getProperties().put("stubserver.running", server);
		}
		// Runs before every test, so each test starts from the seed data.
		server.store.reset();
	}

	/** 以商家身份登录: 各页面读取的 config/userid */
	protected void signIn(String shopId) {
		// commit writes at once, so the id is there before the next activity is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.edit().putString("userid", shopId).commit();
	}

	/** 运行主线程, 直到条件成立 (网络回调在后台线程完成后投递到主线程) */
	protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Deadline of 15 seconds of wall time; the looper is run and the condition checked on each
		// round.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The condition is checked before the deadline, so a late result still passes on the
			// final round.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("等待超时: " + what);
			}
			// The sleep gives background network threads time to post their results.
			Thread.sleep(20);
		}
	}

	/** 连不上服务器时做 step, 等它的失败提示 */
	protected void offline(Runnable step) throws Exception {
		String host = GloableParams.HOST;
		// Counting toasts first means only a toast shown after the step counts, not an older one
		// with the same text.
		final int toasts = ShadowToast.shownToastCount();
		// Nothing is expected to listen on port 1 of the loopback address, so requests fail.
		GloableParams.HOST = "http://127.0.0.1:1/ssm/";
		try {
			step.run();
			waitFor("网络不给力", () -> ShadowToast.shownToastCount() > toasts
					&& "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			GloableParams.HOST = host;
		}
	}

	/** 日志 tag 里同时含有 parts 这些字样的请求数 */
	protected static int requests(String tag, String... parts) {
		// Counts the log items of tag whose message contains every part; with no parts, every item
		// counts.
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			boolean all = true;
			for (String part : parts) {
				all &= item.msg.contains(part);
			}
			n += all ? 1 : 0;
		}
		return n;
	}

	/** parent 里 id 的文字 */
	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** from 启动的下一个页面必须是 expected, 并把它创建出来 */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		// Pops the intent, checks its target class, and builds the activity with that intent so
		// its extras reach the new page.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("没有启动新页面", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** 手指在页面上从 x1 横向滑到 x2 */
	protected void swipe(Activity a, float x1, float x2, float y) {
		// Sends a down event, ten evenly spaced moves 10 ms apart and an up at 110 ms. From 300 to
		// 20, the moves land at 272, 244, and so on down to 20.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		for (int i = 1; i <= 10; i++) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x2, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 在登录页输入手机号并获取验证码, 返回服务器发出的验证码 */
	protected String requestCode(Activity login, final String tel) throws Exception {
		((EditText) login.findViewById(R.id.et_login_tel)).setText(tel);
		login.findViewById(R.id.btn_login_get_check).performClick();
		// Returns only once the server has issued a code for tel.
		waitFor("验证码", () -> server.store.checkCodes.containsKey(tel));
		return server.store.checkCodes.get(tel).code;
	}

	/** 输入验证码并点登录 */
	protected void enterCode(Activity login, String code) {
		((EditText) login.findViewById(R.id.et_login_check)).setText(code);
		login.findViewById(R.id.btn_login).performClick();
	}
}
