/*
 * Walks the app from the manifest's launcher activity to the main tabs, building each next
 * activity from the intent the previous one started. At every step it lets callbacks settle,
 * prints the page's visible text and saves a PNG screenshot. The loop handles the guide by swiping
 * and logs in with the code the server issued. Native graphics mode makes the drawn bitmaps hold
 * real pixels.
 */
package cn.rentafen.kuaixiyiShop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.view.GuideActivity;
import cn.rentafen.kuaixiyiShop.view.IndexActivity;
import cn.rentafen.kuaixiyiShop.view.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动命令 (mvn -q test -Dtest=StartApp): 在 Robolectric 里启动替代后台和清单里的启动页面, 让应用走第一次使用的流程
 * (启动页 → 引导 → 登录, 用服务器发出的验证码登录 → 主界面的四个Tab), 打印每个页面的名字和可见文字,
 * 截图存到 target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopTestCase {
	/**
	 * Numbers the screens, both in the printout and in file names.
	 */
	private int screens;

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		while (true) {
			// Builds whatever activity class the current intent names. Pages other than the three
			// handled below must start a next page within waitFor's deadline, or the run fails.
			final Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			settle();
			show(a, a.getClass().getSimpleName());
			if (a instanceof GuideActivity) {
				// Two swipes reach the guide's last page, whose button leads on.
				swipe(a, 300, 20, 200);
				swipe(a, 300, 20, 200);
				show(a, "GuideActivity");
				a.findViewById(R.id.last_guide_page).performClick();
			} else if (a instanceof LoginActivity) {
				enterCode(a, requestCode(a, SHOP));
			} else if (a instanceof IndexActivity) {
				// These clicks visit the tabs after the one shown at start; the run ends after the
				// last.
				int[] tabs = { R.id.ll_img_order, R.id.ll_img_account, R.id.ll_img_mine };
				for (int tab : tabs) {
					a.findViewById(tab).performClick();
					settle();
					show(a, "IndexActivity");
				}
				return;
			}
			// peek leaves the intent queued, and the next line takes it.
			waitFor("下一个页面", () -> shadowOf(a).peekNextStartedActivity() != null);
			intent = shadowOf(a).getNextStartedActivity();
		}
	}

	/** 让网络回调和界面刷新跑完 */
	private void settle() throws InterruptedException {
		// Ten rounds of 100 ms looper time plus 100 ms real sleep, about a second each way, so
		// both background responses and delayed UI tasks run.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	/** 截图并打印页面的可见文字 (画一次也让滑动中的页面停到位) */
	private void show(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		// The decor view must already be laid out, since createBitmap rejects zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("[" + ++screens + "] " + name + ":" + text);
		// The two-digit number keeps the files sorted in visiting order, for example
		// 01-SplachActivity.png.
		File file = new File("target/screens", String.format("%02d-%s.png", screens, name));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private void collect(View v, StringBuilder text) {
		// Skips views that are not shown or not on screen, together with their whole subtree.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			text.append(" | ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}
}
