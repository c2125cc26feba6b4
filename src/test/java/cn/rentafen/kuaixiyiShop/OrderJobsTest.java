/*
 * Robolectric tests that drive the shop app's home screen, order tab, order details, reminder
 * lists, clothes basket and push messages against the stub server, and check both the visible text
 * and the records in `server.store`. `index()` signs in and builds `IndexActivity`. `orderTab()`
 * and `detail()` navigate from there. `rows()` renders a list's adapter as "orderId:state" text,
 * and `shows()` waits for it. `open()` and `back()` carry an intent forward and a result back the
 * way the system would between screens. The fields `tabs` and `shown` keep the activity
 * controllers so a test can pause, resume or destroy them later. `detail()` destroys the previous
 * detail controller before it opens the next one.
 */
package cn.rentafen.kuaixiyiShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.bean.OrderShop;
import cn.rentafen.kuaixiyiShop.bean.PriceItem;

import cn.rentafen.kuaixiyiShop.customview.CircleFlowIndicator;
import cn.rentafen.kuaixiyiShop.customview.ClothSelectedDialog;
import cn.rentafen.kuaixiyiShop.customview.PopEditableArea;
import cn.rentafen.kuaixiyiShop.customview.ViewFlow;
import cn.rentafen.kuaixiyiShop.view.DepositActivity;
import cn.rentafen.kuaixiyiShop.view.FlowActivity;
import cn.rentafen.kuaixiyiShop.view.IndexActivity;
import cn.rentafen.kuaixiyiShop.view.MainListActivity;
import cn.rentafen.kuaixiyiShop.view.MainTableActivity;
import cn.rentafen.kuaixiyiShop.view.NoteActivity;
import cn.rentafen.kuaixiyiShop.view.OrderDetailActivity;
import cn.rentafen.kuaixiyiShop.view.SetListActivity;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * 主页和订单: 轮播图、宫格角标、促销活动, 接单取衣/送衣提醒, 订单Tab, 订单详情, 设置清单, 推送
 */
public class OrderJobsTest extends ShopTestCase {

	/**
	 * Controller of the home activity built by `index()`, kept so a test can later pause/resume it
	 * to simulate returning home, or destroy it to check that its receivers are gone.
	 */
	private ActivityController<IndexActivity> tabs;

	/** 商家登录后打开主界面, 等轮播图和新订单角标出来 */
	private IndexActivity index() throws Exception {
		// Signs in before the activity is built, so its first requests already run as this shop.
		signIn(SHOP);
		tabs = Robolectric.buildActivity(IndexActivity.class).setup();
		final IndexActivity index = tabs.get();
		// Waits for both the banner adapter and a visible badge on grid cell 0, so later
		// assertions never race the first loads. The null check comes first because `badge()`
		// returns null before the grid lays out its children.
		waitFor("主页", () -> ((ViewFlow) index.findViewById(R.id.viewflow)).getAdapter() != null
				&& badge(index, 0) != null && badge(index, 0).getVisibility() == View.VISIBLE);
		return index;
	}

	private static TextView text(Activity a, int id) {
		// Plain cast with no null check: callers pass ids that exist in the current layout.
		return (TextView) a.findViewById(id);
	}

	private static GridView grid(Activity a) {
		// The pull-to-refresh wrapper is not the grid itself; `getRefreshableView()` returns the
		// inner `GridView` that holds the cells.
		return ((PullToRefreshGridView) a.findViewById(R.id.home_gridview)).getRefreshableView();
	}

	/** 宫格第 cell 格的角标(还没排版时为null) */
	private static TextView badge(Activity a, int cell) {
		// `getChildAt` only sees cells that are laid out, so this is null until the grid has
		// drawn.
		View child = grid(a).getChildAt(cell);
		return child == null ? null : (TextView) child.findViewById(R.id.tv_num);
	}

	/** 指示器当前圆点的横坐标(最后画的圆) */
	private static float activeDot(View indicator) {
		// One-element array so the anonymous `Canvas` can write the value back. Each `drawCircle`
		// overwrites it, so the last circle drawn wins, and 0 is returned if none is drawn.
		final float[] x = new float[1];
		// Only `drawCircle` is overridden, so the indicator's other drawing goes to a blank canvas
		// and only circle centres are recorded.
		indicator.draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				x[0] = cx;
			}
		});
		return x[0];
	}

	private void idle(long ms) {
		// Advances the paused main looper's clock and runs every task due within that span;
		// `idle(0)` runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void homeShowsBannersAndBadgesAndOpensTheGridScreens() throws Exception {
		IndexActivity index = index();
		ViewFlow flow = (ViewFlow) index.findViewById(R.id.viewflow);
		CircleFlowIndicator dots = (CircleFlowIndicator) index.findViewById(R.id.viewflowindic);
		float first = activeDot(dots);
		// Advancing the clock 3.7 seconds lets the banner auto-advance, so the selected position
		// and the indicator's active dot are both expected to move.
		idle(3700);
		assertEquals(3001, flow.getSelectedItemPosition());
		// The 0.1 delta makes this fail only if the active dot stayed within a tenth of a pixel of
		// where it started.
		assertNotEquals(first, activeDot(dots), 0.1f);
		flow.getSelectedView().performClick();
		// The banner intent is kept and reused below to build the `FlowActivity` it would open.
		Intent banner = shadowOf(index).getNextStartedActivity();
		assertEquals(1, banner.getIntExtra("image_id", -1));
		assertEquals(1, banner.getIntExtra("id", -1));
		// Badge counts: cell 0 shows 2, cell 2 shows 1, and cell 1 has no badge at all (`GONE`).
		assertEquals("2", badge(index, 0).getText().toString());
		assertEquals("1", badge(index, 2).getText().toString());
		assertEquals(View.GONE, badge(index, 1).getVisibility());
		// Expected screen for grid cells 0 to 3 in order. Cells 0 and 2 both open `NoteActivity`
		// and are told apart by the "state" extra checked below.
		Class<?>[] screens = { NoteActivity.class, DepositActivity.class, NoteActivity.class, MainTableActivity.class };
		for (int i = 0; i < 4; i++) {
			// Position and id are both passed as `i`.
			grid(index).performItemClick(grid(index).getChildAt(i), i, i);
			Intent intent = shadowOf(index).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (i % 2 == 0) {
				// Even cells carry a state: cell 0 sends 1 and cell 2 sends 4. The default 0 makes
				// a missing extra fail.
				assertEquals(i == 0 ? 1 : 4, intent.getIntExtra("state", 0));
			}
		}
		// Built straight from the captured banner intent, so the banner's detail page is checked
		// without another click.
		FlowActivity page = Robolectric.buildActivity(FlowActivity.class, banner).setup().get();
		waitFor("活动详情", () -> "新店开业详情".equals(text(page, R.id.title).getText().toString()));
	}

	@Test
	public void promotionSwitchOpensItsPageAndTheFirstBannerJoins() throws Exception {
		IndexActivity index = index();
		ImageView promo = (ImageView) index.findViewById(R.id.change_promo_state);
		// `getCreatedFromResId` tells which drawable resource the icon was loaded from; the switch
		// starts in the off state.
		assertEquals(R.drawable.off_promotion, shadowOf(promo.getDrawable()).getCreatedFromResId());
		promo.performClick();
		final FlowActivity page = follow(index, FlowActivity.class);
		waitFor("促销详情", () -> "平台促销活动".equals(text(page, R.id.title).getText().toString()));
		((ViewFlow) index.findViewById(R.id.viewflow)).getSelectedView().performClick();
		final FlowActivity first = follow(index, FlowActivity.class);
		waitFor("我要参加", () -> first.findViewById(R.id.btn_promo).getVisibility() == View.VISIBLE);
		first.findViewById(R.id.btn_promo).performClick();
		// Success is judged on the stub server: the merchant's joined campaigns must now include
		// 10.
		waitFor("参加活动", () -> server.store.merchant(SHOP).joinedCampaigns.contains(10));
		assertTrue(first.isFinishing());
		// Pausing and resuming the home activity stands in for coming back to it, and that is when
		// the switch icon is expected to turn on.
		tabs.pause().resume(); // 回到主页
		waitFor("活动开关", () -> shadowOf(promo.getDrawable()).getCreatedFromResId() == R.drawable.on_promotion);
	}

	/** 到订单Tab点状态按钮 state, 返回订单列表 */
	private static ListView orderTab(IndexActivity index, int state) {
		// Opens the order tab first, then presses the state filter button whose view id is passed
		// in.
		index.findViewById(R.id.ll_img_order).performClick();
		index.findViewById(state).performClick();
		// The same `ListView` instance serves every filter, so tests keep using it after pressing
		// other state buttons.
		return (ListView) index.findViewById(R.id.lv_showorders);
	}

	/** 列表各行的"订单号:状态" */
	private static String rows(ListView list) {
		// A `ListView` with header or footer views wraps its adapter in `HeaderViewListAdapter`.
		// Unwrapping it means only the order items are walked.
		Adapter a = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			OrderShop o = (OrderShop) a.getItem(i);
			sb.append(' ').append(o.getUserOrderId()).append(':').append(o.getOrderState());
		}
		// Each entry gets a leading space, and `trim` removes the first one. For example, orders
		// 1002 and 1001, both in state 1, give "1002:1 1001:1". An empty adapter gives "".
		return sb.toString().trim();
	}

	/** 等列表显示 expected 这些行 */
	private void shows(final ListView list, final String expected) throws Exception {
		// Also requires laid-out children, so the wait ends only when the rows are on screen and
		// not just in the adapter.
		waitFor("列表 " + expected, () -> expected.equals(rows(list)) && list.getChildCount() > 0);
	}

	/** 滑到列表底部停下 */
	private void scrollToEnd(ListView list) {
		// Jumps to the last item. The pause lets the list lay out before the scroll listener is
		// told scrolling went idle, the way lifting a finger at the bottom would.
		list.setSelection(list.getAdapter().getCount() - 1);
		idle(100);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void orderTabFiltersByStatePagesAndSearchesByPhone() throws Exception {
		IndexActivity index = index();
		final ListView list = orderTab(index, R.id.btn_state1);
		shows(list, "1002:1 1001:1");
		index.findViewById(R.id.btn_state0).performClick();
		// State 0 (all orders) shows a first page of 10 of the 15 counted in the total.
		waitFor("第一页", () -> list.getCount() == 10);
		assertEquals("15", text(index, R.id.total_num).getText().toString());
		// The first scroll to the end is made while offline, so the page-2 request fails and the
		// list must load that same page again on the next scroll.
		offline(() -> scrollToEnd(list));
		scrollToEnd(list);
		// A second idle event while page 2 is still loading.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // 第二页还在加载时又滑到底
		waitFor("第二页", () -> list.getCount() == 15);
		// No request for page 3 was made. Neither the failed load nor the repeated scroll event
		// moved the page index on twice.
		assertEquals(0, requests("ffei", "showShopOrderList", "pageIndex=3"));
		scrollToEnd(list);
		// Once all 15 are loaded, scrolling to the end only shows the all-loaded toast.
		assertEquals("数据已全部加载完", ShadowToast.getTextOfLatestToast());
		index.findViewById(R.id.btn_state1).performClick();
		shows(list, "1002:1 1001:1");
		EditText phone = (EditText) index.findViewById(R.id.et_query_order);
		phone.setText("1370000");
		index.findViewById(R.id.btn_query_order).performClick();
		// A 7-digit number is rejected with the "enter a phone number" toast and no search.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		phone.setText("13700000001");
		index.findViewById(R.id.btn_query_order).performClick();
		// The phone search lists that customer's orders across several states, not just the active
		// filter.
		shows(list, "1001:1 1006:4 1011:7 1013:6");
		list.performItemClick(list.getChildAt(0), 0, 0);
		final OrderDetailActivity detail = follow(index, OrderDetailActivity.class);
		final Button accept = (Button) detail.findViewById(R.id.btn_accept_order);
		waitFor("确认接单", () -> "确认接单".equals(accept.getText().toString()));
		accept.performClick();
		// Accepting is confirmed three ways: the detail page text, the server state moving from 1
		// to 2, and the button becoming "设置清单".
		waitFor("已接单", () -> "已接单".equals(text(detail, R.id.order_state).getText().toString()));
		assertEquals(2, server.store.order(SHOP, 1001).orderState);
		assertEquals("设置清单", accept.getText().toString());
		// The order list behind the detail screen shows the new state of 1001 without the test
		// searching again.
		shows(list, "1001:2 1006:4 1011:7 1013:6");
		index.findViewById(R.id.btn_state2).performClick();
		shows(list, "1001:2 1003:2");
		assertEquals("已接单", text(index, R.id.order_state).getText().toString());
		// After the home activity is destroyed, no registered receiver may still listen for the
		// LIST or NOTE actions.
		tabs.pause().stop().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(index.getApplication()).getRegisteredReceivers()) {
			assertFalse(w.getIntentFilter().hasAction("cn.rentafen.kuaixiyi.LIST")
					|| w.getIntentFilter().hasAction("cn.rentafen.kuaixiyi.NOTE"));
		}
	}

	@Test
	public void reminderListOpensTheOrderWhoseSendBackEmptiesListAndBadge() throws Exception {
		IndexActivity index = index();
		// Grid cell 2 opens the send-back reminder list.
		grid(index).performItemClick(grid(index).getChildAt(2), 2, 2);
		NoteActivity note = follow(index, NoteActivity.class);
		assertEquals("送衣提醒", text(note, R.id.title).getText().toString());
		final ListView list = ((PullToRefreshListView) note.findViewById(R.id.lv_order)).getRefreshableView();
		shows(list, "1005:4");
		assertEquals("1", text(note, R.id.num).getText().toString());
		// The single order is clicked at child 1. `rows()` holds only order 1005, and the server
		// check below confirms that it was 1005 that opened.
		list.performItemClick(list.getChildAt(1), 1, 1);
		final OrderDetailActivity detail = follow(note, OrderDetailActivity.class);
		final Button back = (Button) detail.findViewById(R.id.btn_accept_order);
		waitFor("送回", () -> "送回".equals(back.getText().toString()));
		assertEquals("--支付宝支付", text(detail, R.id.tv_payment).getText().toString());
		back.performClick();
		waitFor("已送回", () -> "已送回".equals(text(detail, R.id.order_state).getText().toString()));
		// Pressing "送回" moves order 1005 from state 4 to 5 on the server.
		assertEquals(5, server.store.order(SHOP, 1005).orderState);
		// The reminder list empties and its count drops to "0" without reopening the list.
		waitFor("列表已空", () -> rows(list).isEmpty() && "0".equals(text(note, R.id.num).getText().toString()));
		waitFor("角标", () -> badge(index, 2).getVisibility() == View.GONE);
		// Cell 2's badge disappears while cell 0's count of 2 stays the same.
		assertEquals("2", badge(index, 0).getText().toString());
	}

	/** from 启动的下一页, 它的 Intent 像系统传递时那样经过 Parcel(额外数据是副本) */
	private <T extends Activity> T open(Activity from, Class<T> cls) {
		// `peekNextStartedActivity` leaves the intent queued, so `back()` can later take the same
		// intent with `getNextStartedActivity`.
		Parcel p = Parcel.obtain();
		shadowOf(from).peekNextStartedActivity().writeToParcel(p, 0);
		p.setDataPosition(0);
		// Writing to a Parcel and reading back gives a new `Intent` whose extras are copies, so
		// the next screen can't share objects with the one that started it.
		Intent copy = Intent.CREATOR.createFromParcel(p);
		assertEquals(cls.getName(), copy.getComponent().getClassName());
		// The class check above fails fast if the click started a different screen.
		return Robolectric.buildActivity(cls, copy).setup().get();
	}

	/** child 关闭, 结果交回启动它的 parent */
	private void back(Activity parent, Activity child) {
		// The child must already have called `finish()`.
		assertTrue(child.isFinishing());
		// Takes the parent's queued intent that `open()` peeked and hands the child's result code
		// and intent to the parent. Calls must run innermost first (`set` into `main`, then `main`
		// into `detail`).
		shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivity(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** 在 SetListActivity 点第 row 行的"+", 加 num 件(price 非空时手输单价) */
	private void addToBasket(SetListActivity set, int row, int num, String price) throws Exception {
		ListView items = ((PullToRefreshListView) set.findViewById(R.id.lv_child_items)).getRefreshableView();
		// Waits for more than three rows so that `row + 1` below is laid out.
		waitFor("衣物", () -> items.getChildCount() > 3);
		// `row + 1` because the first child of this list is not an item row. `row` 0 is the first
		// item.
		items.getChildAt(row + 1).findViewById(R.id.img_plus).performClick();
		Dialog pop = ShadowDialog.getLatestDialog();
		// The "+" must open the quantity popup and not some other dialog.
		assertTrue(pop instanceof PopEditableArea);
		for (int i = 0; i < num; i++) {
			// Each click adds one piece, so `num` 0 leaves the quantity unchanged.
			pop.findViewById(R.id.ic_plus).performClick();
		}
		if (price != null) {
			// Manual price entry: the price goes into the alert dialog's field and is confirmed
			// with the positive button. `idle(0)` then runs any work that the confirmation posted.
			pop.findViewById(R.id.img_input_price).performClick();
			AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) input.findViewById(R.id.et_price)).setText(price);
			input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(0);
		}
		// Confirming the popup is what puts the pieces in the basket.
		pop.findViewById(R.id.img_ok).performClick();
	}

	@Test
	public void clothesListIsSetInBasketWithExpediteFeeAndSubmittedWithPriceAndRemark() throws Exception {
		// The customer's remark is set on the server before the detail page loads.
		server.store.order(SHOP, 1003).remark = "下午在家"; // 顾客下单时的备注
		// Order 1003 is the first row under the "accepted" (state 2) filter.
		final OrderDetailActivity detail = detail(index(), R.id.btn_state2, 0);
		assertTrue(text(detail, R.id.order_no).getText().toString().endsWith("1003"));
		final Button button = (Button) detail.findViewById(R.id.btn_accept_order);
		waitFor("设置清单", () -> "设置清单".equals(button.getText().toString()));
		button.performClick();
		MainListActivity main = open(detail, MainListActivity.class);
		ViewGroup types = (ViewGroup) main.findViewById(R.id.hl_service);
		ListView categories = ((PullToRefreshListView) main.findViewById(R.id.lv_child_items)).getRefreshableView();
		// Three service types must appear as tabs, and the first type's categories must be laid
		// out before switching.
		waitFor("服务类型", () -> types.getChildCount() == 3 && categories.getChildCount() > 5);
		types.getChildAt(1).performClick();
		// Switching tabs reloads the categories: the second type has 3, and going back to the
		// first restores 7.
		waitFor("鞋类", () -> categories.getAdapter().getCount() == 3);
		types.getChildAt(0).performClick();
		waitFor("衣物分类", () -> categories.getAdapter().getCount() == 7 && categories.getChildCount() > 2);
		categories.getChildAt(1).findViewById(R.id.rl_cloth).performClick();
		// `open()` parcels the intent, so the category object passed to `SetListActivity` is a
		// copy.
		SetListActivity set = open(main, SetListActivity.class);
		assertEquals("上衣", text(set, R.id.title).getText().toString());
		ViewGroup decor = (ViewGroup) set.getWindow().getDecorView();
		int layers = decor.getChildCount();
		addToBasket(set, 0, 2, null);
		// The first add puts one extra view on the window's decor view, the animation flying into
		// the basket.
		assertEquals(layers + 1, decor.getChildCount()); // 飞进洗衣篮
		addToBasket(set, 1, 2, null);
		assertEquals("4", text(set, R.id.tv_total_num).getText().toString());
		// 2 pieces at 8 plus 2 at 6 (the unit prices checked on the server below) gives 2×8 + 2×6
		// = 28.0.
		assertEquals("28.0", text(set, R.id.tv_total_price).getText().toString());
		set.findViewById(R.id.basket).performClick();
		Dialog basket = ShadowDialog.getLatestDialog();
		assertTrue(basket instanceof ClothSelectedDialog);
		ListView picked = (ListView) basket.findViewById(R.id.lv_cloth_selected);
		idle(100);
		picked.getChildAt(0).findViewById(R.id.img_plus).performClick();
		// One more of the first item and one fewer of the second keeps the count at 4. The total
		// becomes 3×8 + 1×6 = 30.0.
		picked.getChildAt(1).findViewById(R.id.img_minus).performClick();
		assertEquals("4", text(set, R.id.tv_total_num).getText().toString());
		assertEquals("30.0", text(set, R.id.tv_total_price).getText().toString());
		basket.dismiss();
		set.findViewById(R.id.btn_ok).performClick();
		Dialog fee = ShadowDialog.getLatestDialog();
		// Ticking the expedite box enables the fee field. An eleven-digit fee is refused with the
		// format toast and the dialog stays open.
		fee.findViewById(R.id.cb_acc).performClick();
		((EditText) fee.findViewById(R.id.et_acc_fee)).setText("10000000000");
		fee.findViewById(R.id.btn_pos).performClick();
		assertEquals("输入格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) fee.findViewById(R.id.et_acc_fee)).setText("5");
		fee.findViewById(R.id.btn_pos).performClick();
		// A valid fee of 5 closes `SetListActivity`, and the server records 5 as the expedite fee.
		waitFor("加急费", () -> set.isFinishing());
		assertEquals(5, server.store.order(SHOP, 1003).expeditedFee, 0);
		// Results go back in stack order, list screen first and then the main list, so the detail
		// page ends up with the basket result.
		back(main, set);
		back(detail, main);
		// After the result arrives, the detail header shows the order as unpaid.
		assertEquals("订单信息(未支付)", text(detail, R.id.order_state).getText().toString());
		detail.findViewById(R.id.change_price).performClick();
		AlertDialog price = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) price.findViewById(R.id.et_price)).setText("25");
		price.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		((EditText) detail.findViewById(R.id.tv_remark)).setText("袖口有污渍");
		// The same button that opened the list now submits it with the changed price and remark.
		// The server moves the order to state 3.
		button.performClick();
		waitFor("提交清单", () -> server.store.order(SHOP, 1003).orderState == 3);
		Store.Order o = server.store.order(SHOP, 1003);
		assertEquals(25, o.order_price, 0);
		assertEquals("袖口有污渍", o.remark);
		List<Store.OrderItem> items = server.store.items(1003);
		// Stored lines keep the basket's counts and unit prices: shirts 3 at 8, the other item 1
		// at 6. The order total is the 25 that was typed in.
		assertEquals("衬衫", items.get(0).name);
		assertEquals(3, items.get(0).num);
		assertEquals(8, items.get(0).perPrice, 0);
		assertEquals(1, items.get(1).num);
		assertEquals(6, items.get(1).perPrice, 0);
		waitFor("待付款", () -> "待付款".equals(text(detail, R.id.order_state).getText().toString()));
		// After submitting, the page shows "待付款" and still shows the new remark.
		assertEquals("袖口有污渍", text(detail, R.id.tv_remark).getText().toString());
	}

	@Test
	public void setListWithNoServiceTypeOfferedLoadsNoTabs() throws Exception {
		signIn(SHOP);
		// With every service type switched off, the list screen must still open and finish
		// loading.
		for (Store.ServiceType t : server.store.serviceTypes) {
			t.enabled = false;
		}
		MainListActivity main = Robolectric.buildActivity(MainListActivity.class).setup().get();
		// Waits for the most recent dialog, the loading dialog, to close, and then expects no
		// tabs.
		waitFor("服务类型", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.hl_service)).getChildCount());
	}

	/** 本店的订单都待接单 */
	private void allPlaced() {
		// Puts every order of this shop into state 1, so the pick-up list has more than one page.
		for (Store.Order o : server.store.orders) {
			if (o.shopId.equals(SHOP)) {
				o.orderState = 1;
			}
		}
	}

	@Test
	public void pickUpListLoadsAgainThePageThatFailedAndLetsGoOfItsReceiverWhenClosed() throws Exception {
		signIn(SHOP);
		allPlaced();
		ActivityController<NoteActivity> note = Robolectric.buildActivity(NoteActivity.class,
				new Intent().putExtra("state", 1)).setup();
		final ListView list = ((PullToRefreshListView) note.get().findViewById(R.id.lv_order)).getRefreshableView();
		// Counts rows by splitting the rendered text: 10 on the first page out of 15 in total.
		waitFor("第一页", () -> rows(list).split(" ").length == 10);
		assertEquals("15", text(note.get(), R.id.num).getText().toString());
		// Twenty half-height scrolls move the list to its end before the paging steps.
		for (int i = 0; i < 20; i++) { // 拖到底
			list.scrollListBy(list.getHeight() / 2);
		}
		// Same paging check as the order tab: the first load of page 2 fails offline and is
		// retried, and the retry is doubled while page 2 is in flight.
		offline(() -> scrollToEnd(list));
		scrollToEnd(list);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // 第二页还在加载时又滑到底
		waitFor("第二页", () -> rows(list).split(" ").length == 15);
		// No request for page 3 may have been sent.
		assertEquals(0, requests("ffei", "showShopOrderList", "pageIndex=3"));
		note.pause().stop().destroy();
		// After the reminder screen is destroyed, no receiver is left for the NOTELIST broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("cn.rentafen.kuaixiyi.NOTELIST")).isEmpty());
	}

	/**
	 * Controller of the detail page opened by `detail()`, kept so that the next call can destroy
	 * it first.
	 */
	private ActivityController<OrderDetailActivity> shown;

	/** 订单Tab里按状态按钮 state 列出, 点开第 row 行的详情(先退出上一个详情页) */
	private OrderDetailActivity detail(IndexActivity index, int state, int row) throws Exception {
		// Only one detail page is kept alive between calls, so a later page can't overlap the
		// first one.
		if (shown != null) {
			shown.pause().stop().destroy();
		}
		final ListView list = orderTab(index, state);
		// Waits until the requested row is laid out before clicking it.
		waitFor("订单", () -> list.getChildCount() > row);
		list.performItemClick(list.getChildAt(row), row, row);
		// Unlike `open()`, the started intent is used as is, without a trip through a Parcel.
		shown = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(index).getNextStartedActivity()).setup();
		final OrderDetailActivity detail = shown.get();
		// Non-empty state text is the sign that the order has loaded.
		waitFor("订单详情", () -> text(detail, R.id.order_state).length() > 0);
		return detail;
	}

	@Test
	public void detailCallsCancelsShowsCardKindsAndRatings() throws Exception {
		IndexActivity index = index();
		// Row 1 of the "placed" filter is order 1001, since that list reads "1002:1 1001:1".
		final OrderDetailActivity detail = detail(index, R.id.btn_state1, 1);
		assertEquals("VIP", text(detail, R.id.vip).getText().toString());
		assertEquals("返现卡", text(detail, R.id.card_sorts).getText().toString());
		detail.findViewById(R.id.phone).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent dials the customer's number directly (`ACTION_CALL` with a tel: URI).
		assertEquals("tel:13700000001", call.getDataString());
		detail.findViewById(R.id.cancel_order).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确认取消此订单吗", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("已取消", () -> "已取消".equals(text(detail, R.id.order_state).getText().toString()));
		// Confirming the cancel dialog sets the order to state 7 on the server.
		assertEquals(7, server.store.order(SHOP, 1001).orderState);
		OrderDetailActivity reviewed = detail(index, R.id.btn_state9, 0);
		assertEquals(View.VISIBLE, reviewed.findViewById(R.id.ll_comment).getVisibility());
		assertEquals(4, ((RatingBar) reviewed.findViewById(R.id.RatingBar01)).getRating(), 0);
		assertEquals(5, ((RatingBar) reviewed.findViewById(R.id.RatingBar02)).getRating(), 0);
		assertEquals("洗得很干净,服务很好", text(reviewed, R.id.comment).getText().toString());
		// The reviewed order's page has no card-kind view at all, so `findViewById` returns null.
		assertNull(reviewed.findViewById(R.id.card_sorts));
	}

	/** 推送服务发来自定义消息 */
	private void push(String message) {
		// Simulates a JPush custom message: the payload travels in `EXTRA_MESSAGE`. `idle(0)` lets
		// the registered receivers run on the main looper.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, message));
		idle(0);
	}

	@Test
	public void pushOneFetchesChangedOrdersNotifiesAndRefreshesListsPushTwoRemindsOfSendBack() throws Exception {
		IndexActivity index = index();
		final ListView list = orderTab(index, R.id.btn_state1);
		shows(list, "1002:1 1001:1");
		// Two orders are marked as having pending notices: 1002, newly cancelled (state 8), and
		// 1001, unchanged.
		Store.Order cancelled = server.store.order(SHOP, 1002); // 顾客取消了订单
		cancelled.orderState = 8;
		cancelled.notifyPending = true;
		server.store.order(SHOP, 1001).notifyPending = true;
		push("1");
		// Push "1" makes the app fetch the changed orders. Order 1009 moves to state 10 on the
		// server, and the app shows a completion toast.
		waitFor("评价已查看", () -> server.store.order(SHOP, 1009).orderState == 10);
		waitFor("提示", () -> ShadowToast.showedToast("操作已完成"));
		// The cancelled order leaves the "placed" list and the badge drops from 2 to 1 without a
		// manual refresh.
		shows(list, "1001:1");
		waitFor("角标", () -> "1".equals(badge(index, 0).getText().toString()));
		ShadowNotificationManager bar = shadowOf((NotificationManager) index.getSystemService(Context.NOTIFICATION_SERVICE));
		// Notifications are posted with the order number as their id, so 1002 and 1009 can be
		// looked up directly.
		assertEquals("您的订单有更新", shadowOf(bar.getNotification(1002)).getContentTitle());
		Notification reviewed = bar.getNotification(1009);
		assertEquals("您的订单已经评价", shadowOf(reviewed).getContentTitle());
		Intent open = shadowOf(reviewed.contentIntent).getSavedIntent();
		assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
		// Tapping the review notification would open that order's detail page, with the order
		// passed as a serializable extra.
		assertEquals("1009", ((OrderShop) open.getSerializableExtra("order")).getUserOrderId());
		push("2");
		// Push "2" posts the send-back reminder under notification id 0. Its pending intent opens
		// the reminder list showing order 1005.
		Notification remind = bar.getNotification(0);
		assertEquals("您有新的送衣提醒", shadowOf(remind).getContentTitle());
		NoteActivity note = Robolectric.buildActivity(NoteActivity.class, shadowOf(remind.contentIntent).getSavedIntent())
				.setup().get();
		assertEquals("送衣提醒", text(note, R.id.title).getText().toString());
		shows(((PullToRefreshListView) note.findViewById(R.id.lv_order)).getRefreshableView(), "1005:4");
	}

	@Test
	public void basketMergesAnItemOfTheOrderAndDeletesTheRowTappedAfterScrolling() throws Exception {
		// Gives the second stored line of order 1004 a price of 10.5 before the detail page loads.
		server.store.items(1004).get(1).price = 10.5; // 西裤一件 10.5 元
		OrderDetailActivity detail = detail(index(), R.id.btn_state3, 0);
		// Edit mode, then "add", opens the category list for adding more clothes to this existing
		// order.
		detail.findViewById(R.id.img_edit).performClick();
		detail.findViewById(R.id.tv_add).performClick();
		MainListActivity main = open(detail, MainListActivity.class);
		ListView categories = ((PullToRefreshListView) main.findViewById(R.id.lv_child_items)).getRefreshableView();
		waitFor("衣物分类", () -> categories.getChildCount() > 2);
		categories.getChildAt(1).findViewById(R.id.rl_cloth).performClick();
		SetListActivity set = open(main, SetListActivity.class);
		// The shirt is already in the order twice, so adding one more is expected to merge into a
		// single line of 3 (checked below) instead of a new line.
		addToBasket(set, 0, 1, null); // 衬衫: 订单里已有2件
		addToBasket(set, 1, 1, null);
		addToBasket(set, 2, 1, null);
		addToBasket(set, 2, 1, "12");
		// Zero pieces with an eleven-digit price is refused with the format toast, so the count
		// stays at 7.
		addToBasket(set, 2, 0, "10000000000");
		assertEquals("输入格式不正确", ShadowToast.getTextOfLatestToast());
		assertEquals("7", text(set, R.id.tv_total_num).getText().toString());
		set.findViewById(R.id.basket).performClick();
		ListView picked = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_cloth_selected);
		idle(100);
		// The basket shows 5 distinct lines.
		assertEquals(5, picked.getAdapter().getCount());
		assertEquals("3", ((TextView) picked.getChildAt(0).findViewById(R.id.num)).getText().toString());
		// A fresh view for position 1 is built from the adapter and its "+" clicked. The click
		// changes the adapter data even though that view is not on screen.
		picked.getAdapter().getView(1, null, picked).findViewById(R.id.img_plus).performClick(); // 西裤加一件
		for (int i = 0; i < 20; i++) { // 滑到底
			picked.scrollListBy(picked.getHeight() / 2);
		}
		idle(100);
		// After scrolling to the end, the last visible child is a row that has been recycled, not
		// row 0.
		View last = picked.getChildAt(picked.getChildCount() - 1);
		// Name plus price text identify the tapped row. The check below proves that the deleted
		// line is this one, not the line at the position the recycled view first had.
		String name = ((TextView) last.findViewById(R.id.name)).getText().toString()
				+ ((TextView) last.findViewById(R.id.price)).getText();
		last.findViewById(R.id.button2).performClick();
		assertEquals(4, picked.getAdapter().getCount());
		float sum = 0;
		for (int i = 0; i < 4; i++) {
			PriceItem pi = (PriceItem) picked.getAdapter().getItem(i);
			assertNotEquals(name, pi.getName() + "￥" + pi.getPerPrice() + "/件");
			sum += pi.getNum() * pi.getPerPrice();
		}
		// The total is recomputed here from every remaining line's count × unit price and compared
		// as the same float-to-string text.
		assertEquals(sum + "", text(set, R.id.tv_total_price).getText().toString());
	}
}
