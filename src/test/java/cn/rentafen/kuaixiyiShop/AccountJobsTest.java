/*
 * Robolectric tests of the account tab, order details and recharge-record screens, run against a
 * stub server whose seeded Store the tests also read. Each test signs in SHOP and drives the UI
 * with clicks, wheel picks, taps, or direct scroll and pull callbacks. waitFor then polls until
 * the screen matches totals, lists and sort orders computed from Store. Periods use day() for
 * local midnight and END as an open upper bound. requests() counts are compared to check that
 * paging and broadcast reloads send exactly the expected calls.
 */
package cn.rentafen.kuaixiyiShop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.customview.BirthDateDialog;
import cn.rentafen.kuaixiyiShop.customview.widget.WheelView;
import cn.rentafen.kuaixiyiShop.fragment.AccountFragment;
import cn.rentafen.kuaixiyiShop.fragment.DepRecordFragment;
import cn.rentafen.kuaixiyiShop.fragment.VipRecordFragment;
import cn.rentafen.kuaixiyiShop.view.AccountManageActivity;
import cn.rentafen.kuaixiyiShop.view.DepRecordActivity;
import cn.rentafen.kuaixiyiShop.view.IndexActivity;
import cn.rentafen.kuaixiyiShop.view.OrderActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * 账目Tab: 今日/本周/本月/时段汇总和订单明细, 分类, 充值汇总和充值记录, 年汇总, 提现
 */
public class AccountJobsTest extends ShopTestCase {
	/**
	 * Set by account() and used by accountView and follow to reach the main screen.
	 */
	private IndexActivity index;

	/** 登录, 打开主界面的账目Tab, 点 button (0 = 默认的今日), 返回子页面的容器 */
	private View account(int button) {
		// idle after each click lets the fragment transaction and queued UI work run before the
		// next lookup. The returned container is the view that later assertions read.
		signIn(SHOP);
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.ll_img_account).performClick();
		idle();
		if (button != 0) {
			accountView().findViewById(button).performClick();
			idle();
		}
		return accountView().findViewById(R.id.fragment_container);
	}

	private View accountView() {
		return fragment(index, AccountFragment.class).getView();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("没有 " + type.getSimpleName());
	}

	/** 跑主线程, 含下一帧的布局 */
	private static void idle() {
		// Runs main-looper tasks due within the next 20 ms of simulated time, which covers posted
		// work and one layout pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private static String m(double v) {
		// Locale.ROOT fixes '.' as the decimal separator whatever the default locale: 12.5 gives
		// "12.50".
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** 今天之前 daysAgo 天的 0 点 */
	private static Calendar day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Calendar.add rolls across month and year borders, so one day before the 1st lands on the
		// last day of the previous month.
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return c;
	}

	/** 期末: 服务器取今天的最后一刻; 库里没有晚于现在的数据, 取无穷大也一样, 且跑过午夜也不会过时 */
	private static final long END = Long.MAX_VALUE;

	/** 种子里本店付款时间在 [from, to] 的订单, 最近付款的在前 */
	private static List<Store.Order> paid(long from, long to) {
		List<Store.Order> out = new ArrayList<Store.Order>();
		for (Store.Order o : server.store.orders) {
			// Both bounds are inclusive, so to = END admits every order paid from `from` onward.
			if (o.shopId.equals(SHOP) && Store.paid(o.orderState) && o.payTime >= from && o.payTime <= to) {
				out.add(o);
			}
		}
		// Newest payment first, the order in which the details list is checked.
		Collections.sort(out, (a, b) -> Long.compare(b.payTime, a.payTime));
		return out;
	}

	private static List<Store.RechargeRecord> recharges(long from, long to) {
		List<Store.RechargeRecord> out = new ArrayList<Store.RechargeRecord>();
		for (Store.RechargeRecord r : server.store.rechargeRecords) {
			if (r.shopId.equals(SHOP) && r.create_date >= from && r.create_date <= to) {
				out.add(r);
			}
		}
		return out;
	}

	/** 汇总页的八项: 按订单各支付方式的金额和打赏算出 */
	private void expectMajor(final View c, List<Store.Order> orders) throws Exception {
		double amount = 0, cash = 0, alipay = 0, weixin = 0, kxy = 0, extra = 0, discount = 0, reward = 0;
		for (Store.Order o : orders) {
			amount += o.order_price;
			cash += o.cash;
			alipay += o.alipay;
			weixin += o.weixin;
			kxy += o.officialCard;
			extra += o.cashBackCard;
			discount += o.discountCard;
			for (Store.Reward r : server.store.rewards) {
				reward += r.userOrderId == o.userOrderId ? r.amount : 0;
			}
		}
		final String gross = m(amount), num = orders.size() + "单";
		waitFor("汇总 " + gross, () -> gross.equals(text(c, R.id.gross)) && num.equals(text(c, R.id.total_num)));
		assertEquals(m(cash), text(c, R.id.cash_sales));
		// The online figure is expected as a float sum printed with Float's toString, not m():
		// "1.50" plus "2.00" gives "3.5".
		assertEquals(Float.parseFloat(m(alipay)) + Float.parseFloat(m(weixin)) + "", text(c, R.id.online_sales));
		assertEquals(m(kxy), text(c, R.id.official_sales));
		assertEquals(m(extra), text(c, R.id.extra_sales));
		assertEquals(m(discount), text(c, R.id.discount_sales));
		assertEquals(m(reward), text(c, R.id.my_reward));
	}

	@Test
	public void todayWeekAndMonthShowThePeriodsPaidOrders() throws Exception {
		View c = account(0);
		expectMajor(c, paid(day(0).getTimeInMillis(), END));
		Calendar monday = day(0);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (dow + 5) % 7 is the number of days
		// since Monday. Monday 2 gives 0, Wednesday 4 gives 2, and Sunday 1 gives 6.
		monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		accountView().findViewById(R.id.btn_week).performClick();
		expectMajor(c, paid(monday.getTimeInMillis(), END));
		Calendar first = day(0);
		// day(0) is already at midnight, so this is the first of the month at 0:00.
		first.set(Calendar.DAY_OF_MONTH, 1);
		accountView().findViewById(R.id.btn_month).performClick();
		expectMajor(c, paid(first.getTimeInMillis(), END));
	}

	/** 在底部的滚轮框里选年月日再确定 */
	private static void pick(View row, int year, int month, int day) {
		// Wheel indices are zero-based: the year index is the year minus 1990, and the month and
		// day indices are one less than their values.
		row.performClick();
		BirthDateDialog dialog = (BirthDateDialog) ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1990);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(day - 1);
		dialog.findViewById(R.id.confirm_btn).performClick();
	}

	@Test
	public void customRangeTakesBothDatesFromTheWheels() throws Exception {
		View c = account(R.id.btn_time);
		expectMajor(c, paid(day(0).getTimeInMillis(), END));
		// The previous calendar year, so the picked start date is always in the past.
		int last = day(0).get(Calendar.YEAR) - 1;
		c.findViewById(R.id.rl_start_time).performClick();
		BirthDateDialog dialog = (BirthDateDialog) ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(last - 1990);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(11);
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(30);
		// 换到11月, 日只剩30天, 31日落到30日
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(10);
		dialog.findViewById(R.id.confirm_btn).performClick();
		// The start label shows the picked date as year-11-30.
		assertEquals(last + "-11-30", text(c, R.id.tv_start_time));
		Calendar yesterday = day(1);
		pick(c.findViewById(R.id.rl_end_time), yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
				yesterday.get(Calendar.DAY_OF_MONTH));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), text(c, R.id.tv_end_time));
		Calendar start = day(0);
		// set(y, m, d) keeps day(0)'s zeroed time, so start is midnight on November 30 of last
		// year. The end is one millisecond before today's midnight, which covers all of yesterday.
		start.set(last, 10, 30);
		expectMajor(c, paid(start.getTimeInMillis(), day(0).getTimeInMillis() - 1));
	}

	/** 列表第 position 行显示的 id 文字 */
	private static String row(AdapterView<? extends Adapter> list, int position, int id) {
		// Builds the row with a null convertView, so rows that are not on screen can be read too.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	@Test
	public void detailsListTheMonthsOrdersToTheEnd() throws Exception {
		View c = account(R.id.btn_month);
		c.findViewById(R.id.btn_details).performClick();
		final OrderActivity orders = follow(index, OrderActivity.class);
		Calendar first = day(0);
		first.set(Calendar.DAY_OF_MONTH, 1);
		List<Store.Order> month = paid(first.getTimeInMillis(), END);
		final ListView list = ((PullToRefreshListView) orders.findViewById(R.id.lv_order)).getRefreshableView();
		// 首尾各有一行下拉刷新的头部和底部
		waitFor("订单明细", () -> list.getAdapter().getCount() == month.size() + 2);
		// Position i + 1 skips the header row.
		for (int i = 0; i < month.size(); i++) {
			assertEquals(month.get(i).userOrderNo, row(list, i + 1, R.id.tv_list_number));
		}
		// Selecting the last data row and reporting an idle scroll asks for more. Since every
		// order is already loaded, the screen answers with the all-loaded toast.
		list.setSelection(month.size());
		idle();
		orders.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("数据已全部加载完", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void byClassCountsPiecesOfCategoryOneInTheRange() throws Exception {
		final View c = account(R.id.btn_class);
		// The class view starts with today as its range.
		expectClass(c, day(0).getTimeInMillis(), END);
		Calendar yesterday = day(1);
		pick(c.findViewById(R.id.rl_start_time), yesterday.get(Calendar.YEAR), 1, 1);
		pick(c.findViewById(R.id.rl_end_time), yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
				yesterday.get(Calendar.DAY_OF_MONTH));
		Calendar jan1 = day(1);
		// Midnight on January 1 of yesterday's year, matching the start picked on the wheels.
		jan1.set(Calendar.DAY_OF_YEAR, 1);
		expectClass(c, jan1.getTimeInMillis(), day(0).getTimeInMillis() - 1);
	}

	/** 分类1(衣物)各项的件数, 件数多的在前 */
	private void expectClass(View c, long from, long to) throws Exception {
		// Pieces are summed per item name over the range's paid orders and rendered as
		// "name:count". The sort is stable, so equal counts keep the LinkedHashMap's first-seen
		// order. waitFor checks the row count first and then each row.
		final Map<String, Integer> pieces = new LinkedHashMap<String, Integer>();
		for (Store.Order o : paid(from, to)) {
			for (Store.OrderItem i : server.store.orderItems) {
				if (i.userOrderId == o.userOrderId && i.categoryId == 1) {
					pieces.put(i.name, (pieces.containsKey(i.name) ? pieces.get(i.name) : 0) + i.num);
				}
			}
		}
		final ListView list = (ListView) c.findViewById(R.id.lv_class);
		final List<String> rows = new ArrayList<String>();
		for (Map.Entry<String, Integer> e : pieces.entrySet()) {
			rows.add(e.getKey() + ":" + e.getValue());
		}
		Collections.sort(rows, Comparator.comparing((String r) -> -Integer.parseInt(r.split(":")[1])));
		waitFor("分类 " + rows, () -> {
			if (list.getAdapter() == null || list.getAdapter().getCount() != rows.size()) {
				return false;
			}
			for (int i = 0; i < rows.size(); i++) {
				if (!rows.get(i).equals(row(list, i, R.id.cloth_name) + ":" + row(list, i, R.id.cloth_num))) {
					return false;
				}
			}
			return true;
		});
	}

	/** 点横向列表的第 position 项: 按下再抬起 */
	private static void tap(View list, int position) {
		View item = ((ViewGroup) list).getChildAt(position);
		// x is the item's centre in the list's own coordinates, after subtracting the horizontal
		// scroll, and y is mid-height.
		float x = item.getLeft() + item.getWidth() / 2f - list.getScrollX(), y = item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// DOWN and UP are sent at the same point 50 ms apart, so the list sees a tap rather than a
		// drag.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** 充值汇总: 期间内的充值 (当面/线上, 返现/折扣), 卡付的订单, 和现在各卡的余额 */
	private void expectDeposit(final View c, long from, long to) throws Exception {
		// The withdraw-side figure is expected as total minus face. The cash-back and discount
		// principals are split by the recharge_type suffix. left sums every SHOP card balance,
		// whatever the period.
		double total = 0, face = 0, back = 0, extra = 0, discount = 0, had = 0, left = 0;
		for (Store.RechargeRecord r : recharges(from, to)) {
			total += r.pay_amount;
			face += r.face ? r.pay_amount : 0;
			back += r.recharge_type.endsWith("返现") ? r.pay_amount : 0;
			extra += r.extra_amount;
			discount += r.recharge_type.endsWith("折扣") ? r.pay_amount : 0;
		}
		for (Store.Order o : paid(from, to)) {
			had += o.cashBackCard + o.discountCard;
		}
		for (Store.MemberCard k : server.store.memberCards) {
			left += k.shopId.equals(SHOP) ? k.balance : 0;
		}
		final String pay = m(total), used = m(had);
		waitFor("充值汇总 " + pay, () -> pay.equals(text(c, R.id.mRealDep)) && used.equals(text(c, R.id.mConsumedAmount)));
		assertEquals(m(face), text(c, R.id.mFaceDep));
		assertEquals(m(total - face), text(c, R.id.mWithDrawDep));
		assertEquals(m(back), text(c, R.id.mPrincipalOfCashCard));
		assertEquals(m(extra), text(c, R.id.mExtraOfCashCard));
		assertEquals(m(discount), text(c, R.id.mPrincipalOfDiscountCard));
		assertEquals(m(left), text(c, R.id.mLeftAmount));
	}

	@Test
	public void depositSummaryTabsSwitchTodayMonthAndRange() throws Exception {
		View c = account(R.id.btn_deposit);
		expectDeposit(c, day(0).getTimeInMillis(), END);
		View tabs = c.findViewById(R.id.lv_time);
		Calendar first = day(0);
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Child 1 of the time tabs selects this month. Child 2 reveals the custom-range panel,
		// whose default range is still today.
		tap(tabs, 1);
		expectDeposit(c, first.getTimeInMillis(), END);
		assertEquals(View.GONE, c.findViewById(R.id.ll_select_time).getVisibility());
		tap(tabs, 2);
		assertEquals(View.VISIBLE, c.findViewById(R.id.ll_select_time).getVisibility());
		expectDeposit(c, day(0).getTimeInMillis(), END);
	}

	private static int year(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		return c.get(Calendar.YEAR);
	}

	/** 年汇总: 当年付款订单的总额, 充值本金和提现 */
	private void expectYear(final View c, int y) throws Exception {
		Calendar from = day(0);
		// The range runs from January 1 of y through one millisecond before January 1 of y + 1.
		// Withdrawals are matched by the calendar year of createDate.
		from.set(y, 0, 1);
		Calendar to = day(0);
		to.set(y + 1, 0, 1);
		double total = 0, pay = 0, taken = 0;
		for (Store.Order o : paid(from.getTimeInMillis(), to.getTimeInMillis() - 1)) {
			total += o.order_price;
		}
		for (Store.RechargeRecord r : recharges(from.getTimeInMillis(), to.getTimeInMillis() - 1)) {
			pay += r.pay_amount;
		}
		for (Store.Withdrawal w : server.store.withdrawals) {
			taken += w.shopId.equals(SHOP) && year(w.createDate) == y ? w.amount : 0;
		}
		final String sum = m(total), recharged = m(pay);
		waitFor(y + "年汇总", () -> sum.equals(text(c, R.id.total)) && recharged.equals(text(c, R.id.totalRechargeAmount)));
		assertEquals(m(taken), text(c, R.id.tokenAmount));
	}

	@Test
	public void yearSummaryListsTheYearsWithDataAndShowsTheTappedYear() throws Exception {
		final View c = account(R.id.btn_year);
		// A descending TreeSet removes duplicates and always includes the current year, even when
		// it has no data.
		TreeSet<Integer> set = new TreeSet<Integer>(Collections.reverseOrder());
		set.add(year(System.currentTimeMillis()));
		for (Store.Order o : paid(Long.MIN_VALUE, Long.MAX_VALUE)) {
			set.add(year(o.payTime));
		}
		for (Store.RechargeRecord r : recharges(Long.MIN_VALUE, Long.MAX_VALUE)) {
			set.add(year(r.create_date));
		}
		final List<Integer> years = new ArrayList<Integer>(set);
		final AdapterView<?> list = (AdapterView<?>) c.findViewById(R.id.lv_year);
		// Laid-out children are compared, because tap addresses children by index. This test needs
		// at least two years, or years.get(1) throws.
		waitFor("年份", () -> list.getAdapter() != null && list.getChildCount() == years.size());
		for (int i = 0; i < years.size(); i++) {
			assertEquals(years.get(i) + "", text(list.getChildAt(i), R.id.tv_item));
		}
		// The newest year is shown first by default. Tapping child 1 must switch the figures to
		// the second-newest year.
		expectYear(c, years.get(0));
		tap(list, 1);
		expectYear(c, years.get(1));
	}

	@Test
	public void closedAccountTabNoLongerReloadsOnTheBroadcast() throws Exception {
		signIn(SHOP);
		ActivityController<IndexActivity> main = Robolectric.buildActivity(IndexActivity.class).setup();
		main.get().findViewById(R.id.ll_img_account).performClick();
		idle();
		// After the activity is destroyed, the reload broadcast must not add another orderAccount
		// request, so the count is compared before and after.
		main.destroy();
		int posts = requests("json", "orderAccount.do");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.rentafen.kuaixiyi.MajorAccount"));
		idle();
		assertEquals(posts, requests("json", "orderAccount.do"));
	}

	@Test
	public void withdrawOpensAccountManagement() throws Exception {
		account(0);
		accountView().findViewById(R.id.btn_withdraw).performClick();
		// The shadow records the intent of the next activity started from the main screen.
		assertEquals(AccountManageActivity.class.getName(),
				shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}

	/** 充值记录按天分组, 最近的一天在前; 每组显示日期和当天充值的合计, 组下是各条充值的客户和类型 */
	private void expectDays(View records, String phone) throws Exception {
		// Records are sorted newest first and grouped by yyyy-MM-dd in the default time zone.
		// LinkedHashMap therefore keeps the newest day first. The amount is a Double's toString
		// plus ￥, e.g. "30.0￥". Each record appends " name-type". An empty phone matches every
		// record; otherwise userId must equal it.
		Map<String, Double> days = new LinkedHashMap<String, Double>();
		Map<String, String> names = new LinkedHashMap<String, String>();
		List<Store.RechargeRecord> list = recharges(Long.MIN_VALUE, Long.MAX_VALUE);
		Collections.sort(list, (a, b) -> Long.compare(b.create_date, a.create_date));
		for (Store.RechargeRecord r : list) {
			if (phone.isEmpty() || phone.equals(r.userId)) {
				String d = new SimpleDateFormat("yyyy-MM-dd").format(r.create_date);
				days.put(d, (days.containsKey(d) ? days.get(d) : 0d) + r.pay_amount);
				names.put(d, (names.containsKey(d) ? names.get(d) : "") + " " + r.username + "-" + r.recharge_type);
			}
		}
		final List<String> expected = new ArrayList<String>();
		for (Map.Entry<String, Double> e : days.entrySet()) {
			expected.add(e.getKey() + " " + e.getValue() + "￥" + names.get(e.getKey()));
		}
		final ExpandableListView lv = ((PullToRefreshExpandableListView) records.findViewById(R.id.lv_record))
				.getRefreshableView();
		waitFor("充值记录 " + expected, () -> expected.equals(groups(lv)));
	}

	private static List<String> groups(ExpandableListView lv) {
		List<String> out = new ArrayList<String>();
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		// A missing adapter yields an empty list, so waitFor keeps polling until data arrives.
		for (int i = 0; a != null && i < a.getGroupCount(); i++) {
			View g = a.getGroupView(i, true, null, lv);
			String line = text(g, R.id.name) + " " + text(g, R.id.amount);
			for (int j = 0; j < a.getChildrenCount(i); j++) {
				line += " " + text(a.getChildView(i, j, false, null, lv), R.id.tv_name);
			}
			out.add(line);
		}
		return out;
	}

	/** 会员卡按 sortFlag 排好的账号: 1 开卡时间新的在前, 2/3 充值总额降/升, 4/5 余额降/升 */
	private static List<String> members(int sortFlag) {
		// Only the first 10 cards after sorting are returned, the size of the first page. Flag 1
		// negates createdAt so the newest come first, flags 2 and 4 reverse the ascending order,
		// and the stable sort keeps Store order for ties.
		List<Store.MemberCard> cards = new ArrayList<Store.MemberCard>();
		for (Store.MemberCard k : server.store.memberCards) {
			if (k.shopId.equals(SHOP)) {
				cards.add(k);
			}
		}
		Comparator<Store.MemberCard> by = sortFlag == 1 ? Comparator.comparingLong((Store.MemberCard k) -> -k.createdAt)
				: sortFlag < 4 ? Comparator.comparingDouble((Store.MemberCard k) -> k.total)
				: Comparator.comparingDouble((Store.MemberCard k) -> k.balance);
		Collections.sort(cards, sortFlag == 2 || sortFlag == 4 ? by.reversed() : by);
		List<String> out = new ArrayList<String>();
		for (Store.MemberCard k : cards.subList(0, Math.min(10, cards.size()))) {
			out.add("账号:" + k.userId);
		}
		return out;
	}

	private static List<String> accounts(ListView list) {
		List<String> out = new ArrayList<String>();
		// Positions 0 and count - 1 are the pull-to-refresh header and footer, so they are
		// skipped.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			out.add(row(list, i, R.id.tv_account));
		}
		return out;
	}

	/** 展开排序选项, 点第 option 项 (0 起, 依次为 2, 3, 4, 5, 1 号排序) */
	private static void sort(View vip, int option) {
		ExpandableListView options = (ExpandableListView) vip.findViewById(R.id.lv_option);
		// Flat position 0 is the group header, which expands the options. option + 1 is then the
		// chosen child's flat position.
		options.performItemClick(null, 0, 0);
		idle();
		options.performItemClick(null, option + 1, 0);
		idle();
	}

	@Test
	public void rechargeRecordsByDayWithPhoneQueryAndMembersInFiveSorts() throws Exception {
		account(R.id.btn_deposit);
		accountView().findViewById(R.id.tv_right).performClick();
		DepRecordActivity dep = follow(index, DepRecordActivity.class);
		View records = fragment(dep, DepRecordFragment.class).getView();
		expectDays(records, "");
		((EditText) records.findViewById(R.id.et_query)).setText("13700000002");
		records.findViewById(R.id.btn_query).performClick();
		expectDays(records, "13700000002");

		// btn_right moves the pager to the member tab.
		dep.findViewById(R.id.btn_right).performClick();
		final View vip = fragment(dep, VipRecordFragment.class).getView();
		double pay = 0, extra = 0, used = 0, left = 0;
		for (Store.RechargeRecord r : recharges(Long.MIN_VALUE, Long.MAX_VALUE)) {
			pay += r.pay_amount;
			extra += r.extra_amount;
		}
		for (Store.MemberCard k : server.store.memberCards) {
			used += k.shopId.equals(SHOP) ? k.consumption : 0;
			left += k.shopId.equals(SHOP) ? k.balance : 0;
		}
		final ListView list = ((PullToRefreshListView) vip.findViewById(R.id.lv_vip_remain)).getRefreshableView();
		final List<String> byTime = members(1);
		waitFor("会员", () -> byTime.equals(accounts(list)));
		assertEquals(m(pay) + "元", text(vip, R.id.totalPayAmount));
		assertEquals(m(extra) + "元", text(vip, R.id.totalExtraAmount));
		assertEquals(m(used) + "元", text(vip, R.id.consumption));
		assertEquals(m(left) + "元", text(vip, R.id.totalLeft));
		// This order matches the positions of the sort options, so option i selects sort flag
		// flags[i].
		int[] flags = { 2, 3, 4, 5, 1 };
		for (int i = 0; i < flags.length; i++) {
			sort(vip, i);
			final List<String> sorted = members(flags[i]);
			waitFor("排序 " + flags[i], () -> sorted.equals(accounts(list)));
		}
	}

	@Test
	public void newMemberSortStartsAtPageOne() throws Exception {
		for (int i = 0; i < 10; i++) {
			// Ten extra cards with totals and balances of 10 to 100 push SHOP past one page of 10.
			// The second page brings the list to 12.
			Store.MemberCard k = server.store.card(SHOP, "1360000000" + i, 1);
			k.total = k.balance = 10 * (i + 1);
		}
		signIn(SHOP);
		DepRecordActivity dep = Robolectric.buildActivity(DepRecordActivity.class).setup().get();
		VipRecordFragment vip = fragment(dep, VipRecordFragment.class);
		final ListView list = ((PullToRefreshListView) vip.getView().findViewById(R.id.lv_vip_remain)).getRefreshableView();
		waitFor("第一页", () -> accounts(list).size() == 10);
		// getCount - 2 is the last data row before the footer, and the idle scroll report then
		// asks for page two.
		list.setSelection(list.getCount() - 2);
		idle();
		vip.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("第二页", () -> accounts(list).size() == 12);
		sort(vip.getView(), 2);
		waitFor("按余额排序", () -> !accounts(list).isEmpty());
		// After re-sorting, the list must equal the first 10 cards by balance descending, so the
		// new sort restarts at page one instead of appending.
		assertEquals(members(4), accounts(list));
	}

	@Test
	public void failedNextPagesLoadAgainAndMembersSurviveRecreation() throws Exception {
		for (int i = 0; i < 10; i++) {
			// Ten recharges dated 100 to 109 days ago give the day list more than one page of
			// groups.
			Store.MemberCard k = server.store.card(SHOP, "1360000000" + i, 1);
			Store.RechargeRecord r = new Store.RechargeRecord();
			r.shopId = SHOP;
			r.userId = k.userId;
			r.username = "客户" + i;
			r.recharge_type = "充值返现";
			r.pay_amount = 10 * (i + 1);
			r.create_date = day(100 + i).getTimeInMillis();
			server.store.rechargeRecords.add(r);
		}
		signIn(SHOP);
		ActivityController<DepRecordActivity> dep = Robolectric.buildActivity(DepRecordActivity.class).setup();
		final DepRecordFragment records = fragment(dep.get(), DepRecordFragment.class);
		final PullToRefreshExpandableListView days = (PullToRefreshExpandableListView) records.getView()
				.findViewById(R.id.lv_record);
		waitFor("第一页", () -> days.getRefreshableView().getCount() > 10);
		days.getRefreshableView().setSelection(days.getRefreshableView().getCount() - 1);
		idle();
		Runnable pull = () -> records.onPullEvent(days, PullToRefreshBase.State.PULL_TO_REFRESH,
				PullToRefreshBase.Mode.PULL_FROM_END);
		// The first pull runs under offline. A second pull follows, and a third arrives while page
		// two is still loading. The full day list must still appear, and no pageIndex=3 request
		// may be sent.
		offline(pull);
		pull.run();
		pull.run(); // 第二页还在加载时又拉到底
		expectDays(records.getView(), "");
		assertEquals(0, requests("ffei", "getRechargeByDayList", "pageIndex=3"));

		final VipRecordFragment vip = fragment(dep.get(), VipRecordFragment.class);
		final ListView list = ((PullToRefreshListView) vip.getView().findViewById(R.id.lv_vip_remain)).getRefreshableView();
		waitFor("会员第一页", () -> accounts(list).size() == 10);
		list.setSelection(list.getCount() - 2);
		idle();
		// The same sequence for members: the offline scroll, one retry, and one overlapping scroll
		// must end with 12 accounts and no third-page request.
		offline(() -> vip.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
		vip.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		vip.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // 第二页还在加载时又滑到底
		waitFor("会员第二页", () -> accounts(list).size() == 12);
		assertEquals(0, requests("ffei", "getAllMemberByShopId", "pageIndex=3"));

		// recreate rebuilds the activity and its fragments, and the member list must show the
		// newest-first first page again.
		dep.recreate(); // 旋转屏幕
		final View again = fragment(dep.get(), VipRecordFragment.class).getView();
		final ListView members = ((PullToRefreshListView) again.findViewById(R.id.lv_vip_remain)).getRefreshableView();
		final List<String> byTime = members(1);
		waitFor("重建后的会员", () -> byTime.equals(accounts(members)));
	}

	@Test
	public void detailsLoadTheNextPageWithTheSamePeriod() throws Exception {
		for (int i = 0; i < 7; i++) {
			Store.Order o = new Store.Order();
			// Seven more orders paid today, with ids 3000 to 3006 and slightly older orderDate
			// values, give today more than 10 paid orders.
			o.userOrderId = 3000 + i;
			o.userOrderNo = "KX" + o.userOrderId;
			o.shopId = SHOP;
			o.userId = "13700000004";
			o.mainTypeId = 1;
			o.orderState = 4;
			o.orderDate = System.currentTimeMillis() - 1000 * i;
			o.price = o.order_price = 10 + i;
			server.store.orders.add(o);
			server.store.pay(o);
		}
		final List<Store.Order> today = paid(day(0).getTimeInMillis(), END);
		signIn(SHOP);
		final OrderActivity orders = Robolectric.buildActivity(OrderActivity.class,
				new Intent().putExtra("time", 1)).setup().get();
		final ListView list = ((PullToRefreshListView) orders.findViewById(R.id.lv_order)).getRefreshableView();
		waitFor("第一页", () -> list.getAdapter().getCount() == 12);
		list.setSelection(10);
		idle();
		orders.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		orders.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // 第二页还在加载时又滑到底
		waitFor("第二页", () -> list.getAdapter().getCount() == today.size() + 2);
		// Two scroll reports must produce exactly one page-two request.
		assertEquals(1, requests("json", "orderAccount", "pageIndex=2"));
		for (int i = 0; i < today.size(); i++) {
			assertEquals(today.get(i).userOrderNo, row(list, i + 1, R.id.tv_list_number));
		}
		// No request may carry "Date=null", which confirms the second page reuses the period
		// parameters.
		assertEquals(0, requests("json", "orderAccount", "Date=null"));
	}
}
