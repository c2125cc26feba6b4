/*
 * Robolectric tests that drive the shop's money screens (balance, withdrawal, bank card binding,
 * withdrawal details and rewards) against a stub server whose Store the tests seed and read back.
 * Each test signs in as a shop and opens a screen, either through the index tabs or by building
 * the activity directly. It then clicks views and checks on-screen text, toasts and dialogs
 * against Store figures. Helpers at the end pick the showing alert, read TextView text, fill the
 * card form and drag a list to its end; confirm and scrollToEnd idle the main looper so queued
 * handlers run before the next assertion.
 */
package cn.rentafen.kuaixiyiShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.customview.BirthDateDialog;
import cn.rentafen.kuaixiyiShop.customview.widget.WheelView;
import cn.rentafen.kuaixiyiShop.view.AccountManageActivity;
import cn.rentafen.kuaixiyiShop.view.CardAddActivity;
import cn.rentafen.kuaixiyiShop.view.CardManageActivity;
import cn.rentafen.kuaixiyiShop.view.CashDetailActivity;
import cn.rentafen.kuaixiyiShop.view.CashGetActivity;
import cn.rentafen.kuaixiyiShop.view.IndexActivity;
import cn.rentafen.kuaixiyiShop.view.MyRewardActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * 账户管理: 余额、银行卡、提现、提现明细和奖励
 */
public class MoneyJobsTest extends ShopTestCase {
	/** 种子里没有绑定银行卡的商家 */
	private static final String NO_CARD = "13800000001";

	@Test
	public void withdrawalFromMyInfoLowersBalanceWhichReloads() throws Exception {
		signIn(SHOP);
		final AccountManageActivity account = fromIndex(R.id.ll_img_mine, R.id.account_layout, AccountManageActivity.class);
		final Store st = server.store;
		// Balances are compared as double plus "" strings, so the screen must print them the way
		// Java prints a double, e.g. 120.0 rather than 120.
		assertEquals(st.availablePut(SHOP) + "", text(account, R.id.tv_get_bal));
		assertEquals(st.available(SHOP) + "", text(account, R.id.tv_avail_bal));
		assertEquals("张师傅", text(account, R.id.tv_account_name));
		assertEquals(SHOP, text(account, R.id.tv_phone_number));
		account.findViewById(R.id.ll_get_cash).performClick();
		waitFor("提现页", () -> shadowOf(account).peekNextStartedActivity() != null);
		// The started Intent is kept so the cash page's result can be handed back to the account
		// page under the same request.
		Intent started = shadowOf(account).peekNextStartedActivity();
		final CashGetActivity cash = follow(account, CashGetActivity.class);
		final double before = st.availablePut(SHOP);
		waitFor("可提现金额", () -> (before + "").equals(text(cash, R.id.tv_avail_cash)));
		assertEquals("6222020200112233445", text(cash, R.id.tv_card_no));
		((EditText) cash.findViewById(R.id.et_get_amount)).setText("020.5");
		cash.findViewById(R.id.btn_get_cash).performClick();
		assertEquals("您确定向您的银行卡中转入20.5元金额？", message(alert()));
		confirm();
		waitFor("提交成功", () -> alert() != null && message(alert()).startsWith("您的提现请求已成功提交"));
		Store.Withdrawal w = st.withdrawals.get(st.withdrawals.size() - 1);
		assertEquals(20.5, w.amount, 0);
		assertEquals("6222020200112233445", w.cardNo);
		assertEquals(Store.r2(before - 20.5), st.availablePut(SHOP), 0);
		// A second confirm dismisses the success alert, and its handler is what finishes the cash
		// page.
		confirm();
		assertTrue(cash.isFinishing());
		// Robolectric does not deliver activity results on its own, so the cash page's result code
		// and intent are passed to the account page here to make it reload the balance.
		shadowOf(account).receiveResult(started, shadowOf(cash).getResultCode(), shadowOf(cash).getResultIntent());
		waitFor("余额刷新", () -> (st.availablePut(SHOP) + "").equals(text(account, R.id.tv_get_bal)));
	}

	@Test
	public void withdrawalRejectsEmptyZeroAndMoreThanWithdrawable() throws Exception {
		signIn(SHOP);
		final CashGetActivity cash = Robolectric.buildActivity(CashGetActivity.class,
				new Intent().putExtra("name", "张师傅")).setup().get();
		final double most = server.store.availablePut(SHOP);
		waitFor("可提现金额", () -> (most + "").equals(text(cash, R.id.tv_avail_cash)));
		// The three inputs hit the three checks in order: empty text, a value that parses to zero,
		// and one cent over the withdrawable amount.
		String[][] cases = { { "", "请先输入需提现金额" }, { "000", "您输入的提现金额要大于0" },
				{ (most + 0.01) + "", "您输入的金额不能大于可提现金额，请重新输入" } };
		for (String[] c : cases) {
			((EditText) cash.findViewById(R.id.et_get_amount)).setText(c[0]);
			cash.findViewById(R.id.btn_get_cash).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertNull(alert());
		// The count is still 2 after all three attempts, so none of the rejected inputs reached
		// the server.
		assertEquals(2, server.store.withdrawals.size());
	}

	@Test
	public void shopWithoutCardIsSentToAddOneAndBindsIt() throws Exception {
		signIn(NO_CARD);
		final AccountManageActivity account = fromIndex(R.id.ll_img_account, R.id.btn_withdraw, AccountManageActivity.class);
		account.findViewById(R.id.ll_get_cash).performClick();
		waitFor("添加银行卡", () -> shadowOf(account).peekNextStartedActivity() != null);
		// With no card bound, the withdraw entry shows this toast and starts the card form instead
		// of the cash page.
		assertEquals("请先添加银行卡", ShadowToast.getTextOfLatestToast());
		// Following the first started form consumes it, so the peek after the next click sees only
		// the form opened from my card.
		follow(account, CardAddActivity.class);
		account.findViewById(R.id.ll_my_card).performClick();
		waitFor("添加银行卡", () -> shadowOf(account).peekNextStartedActivity() != null);
		CardAddActivity add = follow(account, CardAddActivity.class);
		assertEquals("刘师傅", text(add, R.id.tv_card_name));
		add.findViewById(R.id.ll_select_bank).performClick();
		// Item index 3 is the fourth bank in the picker list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("中国建设银行", text(add, R.id.et_bank_name));
		fill(add, "6217000010001234567", "6217000010001234567", "湖光支行");
		add.findViewById(R.id.btn_upload_info).performClick();
		waitFor("上传成功", () -> alert() != null && "您的资料已上传成功".equals(message(alert())));
		Store.BankCard c = server.store.bankCard(NO_CARD);
		assertEquals("6217000010001234567", c.cardNo);
		assertEquals("刘师傅", c.cardName);
		assertEquals("中国建设银行", c.bankName);
		assertEquals("湖光支行", c.branchName);
		confirm();
		assertTrue(add.isFinishing());
	}

	@Test
	public void cardFormChecksInOrderAndServerRejectsABadNumber() throws Exception {
		signIn(NO_CARD);
		final CardAddActivity add = Robolectric.buildActivity(CardAddActivity.class,
				new Intent().putExtra("name", "刘师傅")).setup().get();
		// Each row removes only the fault that the row before it was stopped by, so the toasts
		// prove the check order: bank name empty, another field empty, space in bank name, space
		// in branch, then mismatched card numbers.
		String[][] steps = { { "", "", "", "", "请填写或检索银行名称" },
				{ "招商 银行", "", "", "", "请将资料填写完整" },
				{ "招商 银行", "6225880011112222", "6225880011112222", "望京 支行", "您输入的银行名称不能包含空格" },
				{ "招商银行", "6225880011112222", "6225880011112222", "望京 支行", "您输入的开户行名称不能包含空格" },
				{ "招商银行", "6225880011112222", "6225880011112223", "望京支行", "您两次输入的账号不一致，请检查" } };
		for (String[] s : steps) {
			((EditText) add.findViewById(R.id.et_bank_name)).setText(s[0]);
			fill(add, s[1], s[2], s[3]);
			add.findViewById(R.id.btn_upload_info).performClick();
			assertEquals(s[4], ShadowToast.getTextOfLatestToast());
		}
		// The bank name from the last step is kept; "1234" gets past every shown local check and
		// is refused only by the server.
		fill(add, "1234", "1234", "望京支行");
		add.findViewById(R.id.btn_upload_info).performClick();
		waitFor("上传失败", () -> "资料上传失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.store.bankCard(NO_CARD));
	}

	@Test
	public void boundCardIsShownAndChangeCardOpensTheForm() throws Exception {
		signIn(SHOP);
		final AccountManageActivity account = account();
		account.findViewById(R.id.ll_my_card).performClick();
		waitFor("我的银行卡", () -> shadowOf(account).peekNextStartedActivity() != null);
		final CardManageActivity card = follow(account, CardManageActivity.class);
		waitFor("银行卡", () -> "6222020200112233445".equals(text(card, R.id.tv_card_no)));
		assertEquals("中国工商银行望京支行", text(card, R.id.tv_bank_name));
		assertEquals("张师傅", text(card, R.id.tv_card_name));
		card.findViewById(R.id.btn_change_card).performClick();
		// Changing the card finishes the manage page and opens the form with the holder's name
		// passed on.
		assertTrue(card.isFinishing());
		assertEquals("张师傅", text(follow(card, CardAddActivity.class), R.id.tv_card_name));
	}

	@Test
	public void cashDetailPagesAllWithdrawalsAndTotalsADateRange() throws Exception {
		signIn(SHOP);
		// Eleven 1-yuan withdrawals, one minute apart, all fall on today.
		for (int i = 0; i < 11; i++) {
			Store.Withdrawal w = new Store.Withdrawal();
			w.shopId = SHOP;
			w.amount = 1;
			w.createDate = System.currentTimeMillis() - i * 60000L;
			server.store.withdrawals.add(w);
		}
		final AccountManageActivity account = account();
		account.findViewById(R.id.ll_cash_detail).performClick();
		final CashDetailActivity detail = follow(account, CashDetailActivity.class);
		final ListView list = (ListView) detail.findViewById(R.id.lv_cash_detail);
		waitFor("第一页", () -> list.getAdapter().getCount() == 10);
		// 91.0 is the eleven added yuan plus 80 from the seeded withdrawals; it covers all
		// records, not just the loaded page.
		assertEquals("91.0元", text(detail, R.id.tv_amount_total));
		offline(() -> scrollToEnd(list)); // 第二页没取到, 再翻页时重新取它
		// Two idle events in a row: the second comes while the retried second page is still
		// loading and must not start another fetch.
		detail.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		detail.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // 第二页还在加载时又滑到底
		// 13 rows are the 10 from page one plus the 3 remaining records.
		waitFor("第二页", () -> list.getAdapter().getCount() == 13);
		// No third page was requested, so the duplicate idle event did not advance the page index.
		assertEquals(0, requests("ListFragment", "getTakenAmounts", "pageIndex=3"));
		scrollToEnd(list);
		assertEquals("数据已全部加载完", ShadowToast.getTextOfLatestToast());
		// The last row holds the oldest seeded withdrawal, 50 yuan; with the 30 from yesterday
		// this makes up the seeded 80.
		assertEquals("50.0元", ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_cash_amount)).getText());
		// 按时间查询: 从昨天到今天 (昨天30元和今天的11笔)
		detail.findViewById(R.id.time_amount).performClick();
		detail.findViewById(R.id.ll_start_time).performClick();
		BirthDateDialog picker = (BirthDateDialog) ShadowDialog.getLatestDialog();
		Calendar y = Calendar.getInstance();
		y.add(Calendar.DAY_OF_MONTH, -1);
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(y.get(Calendar.YEAR) - 1990);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(y.get(Calendar.MONTH));
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(y.get(Calendar.DAY_OF_MONTH) - 1);
		picker.findViewById(R.id.confirm_btn).performClick();
		// The start time is shown as year-month-day with zero-padded month and day.
		assertEquals(String.format("%tY-%<tm-%<td", y), text(detail, R.id.tv_start_time));
		detail.findViewById(R.id.bn_ensure_time).performClick();
		// 41.0 is yesterday's 30 plus today's 11.
		waitFor("时间段总额", () -> "41.0元".equals(text(detail, R.id.tv_amount_bytime)));
		// The selected by-time tab is drawn in #39a2ef.
		assertEquals(Color.parseColor("#39a2ef"), ((TextView) detail.findViewById(R.id.time_amount)).getCurrentTextColor());
		// 回到全部提现: 分页不受时间段查询影响
		detail.findViewById(R.id.total_amount).performClick();
		int toasts = ShadowToast.shownToastCount();
		scrollToEnd(list);
		// Exactly one new toast means the all-withdrawals list kept its paging state, so the
		// scroll only reports that everything is loaded.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("数据已全部加载完", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rewardShowsTheShopsFiguresAndSizesEveryRow() throws Exception {
		signIn(SHOP);
		Store st = server.store;
		st.rewards.clear();
		// Two 2-yuan rewards, one now and one far enough back to fall outside the week and month
		// figures.
		long[] dates = { System.currentTimeMillis(), Store.dayStart(400) };
		for (long d : dates) {
			Store.Reward r = new Store.Reward();
			r.shopId = SHOP;
			r.amount = 2;
			r.date = d;
			st.rewards.add(r);
		}
		final MyRewardActivity reward = fromIndex(R.id.ll_img_mine, R.id.reward_layout, MyRewardActivity.class);
		waitFor("奖励", () -> "4.00".equals(text(reward, R.id.total_reward)));
		assertEquals("0.00", text(reward, R.id.yes_reward));
		assertEquals("2.00", text(reward, R.id.week_reward));
		assertEquals("2.00", text(reward, R.id.month_reward));
		assertEquals("2", text(reward, R.id.total_num));
		// The total of 4.00 over 2 rewards gives 2.00 per reward.
		assertEquals("2.00元", text(reward, R.id.unit_reward));
		// The row height is 14.4% of the screen height truncated to int, e.g. 800 px gives 115.
		int rowHeight = (int) (reward.getResources().getDisplayMetrics().heightPixels * 0.144);
		assertEquals(rowHeight, reward.findViewById(R.id.recent_ll).getLayoutParams().height);
	}

	/** 在主界面切到 tab, 点其中的入口 entry, 打开它启动的页面并等它载入 */
	private <T extends Activity> T fromIndex(int tab, int entry, Class<T> expected) throws Exception {
		// Opens the index screen and idles the looper after the tab click, so the tab's page is in
		// place before its entry is clicked.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		index.findViewById(entry).performClick();
		T a = follow(index, expected);
		// Loading is taken as finished once the latest dialog is no longer a showing progress
		// dialog.
		waitFor("载入", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				|| !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	/** 账户管理页 (调用方不带参数启动), 等余额载入 */
	private AccountManageActivity account() throws Exception {
		final AccountManageActivity a = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
		// The balance view stays empty until the account data has loaded.
		waitFor("余额", () -> text(a, R.id.tv_get_bal).length() > 0);
		return a;
	}

	/** 手指把列表拖到底再停下 */
	private void scrollToEnd(ListView list) {
		long t = SystemClock.uptimeMillis();
		// The drag starts 5 px above the list's bottom edge at its horizontal middle.
		float x = list.getWidth() / 2f, y = list.getHeight() - 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Twenty moves of 100 px, 10 ms apart, carry the finger 2000 px up.
		for (int i = 1; i <= 20; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 100, 0));
		}
		// The finger then rests a full second at the same spot, so the release carries no speed
		// and the list stops rather than flinging.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - 2000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 2000, 0));
		// Idling runs the list's scroll-state callbacks, which is where paging is triggered.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fill(Activity add, String cardNo, String confirm, String branch) {
		((EditText) add.findViewById(R.id.et_card_no)).setText(cardNo);
		((EditText) add.findViewById(R.id.et_confirm_no)).setText(confirm);
		((EditText) add.findViewById(R.id.et_bank_branch)).setText(branch);
	}

	/** 点提示框的确定 (按钮的处理经主线程的消息队列) */
	private static void confirm() {
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 正在显示的提示框 (进度框除外) */
	private static AlertDialog alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		// ProgressDialog is itself an AlertDialog, so it is excluded by name; null means no alert
		// is showing.
		return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
	}

	private static String message(AlertDialog d) {
		// Alert text is read from the framework's standard message view.
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
