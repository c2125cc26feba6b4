/*
 * Robolectric tests for the price screens: service tabs and categories, the items inside a
 * category, the shop's price table, and the clothes list with its running total. After each edit
 * the tests check the prices stored in `server.store.prices`. Each test signs in and opens its
 * screen, either through the home grid (`openTable`) or with a direct intent (`openPrices` and the
 * no-type test). Rows are found by their visible text through the recursive `row`/`find` search.
 * Swipes and taps are replayed as raw touch events by `drag`, and `stored` reads back the shop's
 * live price records by name.
 */
package cn.rentafen.kuaixiyiShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.bean.ClothCategory;
import cn.rentafen.kuaixiyiShop.view.CloseListActivity;
import cn.rentafen.kuaixiyiShop.view.ClothListActivity;
import cn.rentafen.kuaixiyiShop.view.IndexActivity;
import cn.rentafen.kuaixiyiShop.view.MainTableActivity;
import cn.rentafen.kuaixiyiShop.view.PriceTableActivity;
import cn.rentafen.kuaixiyiShop.view.SecondaryPriceActivity;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store.ShopPrice;

/**
 * 价目表: 服务类型与分类 (MainTableActivity), 分类下的衣物价格 (SecondaryPriceActivity),
 * 商户价目表 (PriceTableActivity) 与清单 (CloseListActivity), 每次修改后核对服务器存的价格.
 */
public class PriceJobsTest extends ShopTestCase {

	/** 主页宫格的第四格 (价格管理) 打开价目表 */
	private MainTableActivity openTable() throws Exception {
		signIn(SHOP);
		// The home activity is built only to follow its grid into the price screen.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		final GridView grid = ((PullToRefreshGridView) index.findViewById(R.id.home_gridview)).getRefreshableView();
		// The grid has four cells once laid out; cell 3 opens price management.
		waitFor("宫格", () -> grid.getChildCount() == 4);
		// Position 3 is clicked with id 0.
		grid.performItemClick(grid.getChildAt(3), 3, 0);
		final MainTableActivity a = follow(index, MainTableActivity.class);
		// Ready once the "上衣" category row is laid out.
		waitFor("分类", () -> row(list(a, R.id.lv_main_category), "上衣") != null);
		return a;
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** 列表里显示 text 的那一行 (没有则 null) */
	private static View row(ViewGroup list, String text) {
		// Walks only the children that are laid out, so a row scrolled out of view counts as
		// absent. `assertOwnDiscounts` relies on that.
		for (int i = 0; i < list.getChildCount(); i++) {
			View r = list.getChildAt(i);
			// Returns the list's direct child that holds the text anywhere inside it, so callers
			// can look up sibling views in the same row.
			if (find(r, text) != null) {
				return r;
			}
		}
		return null;
	}

	private static View find(View v, String text) {
		// Depth-first search that compares trimmed text, so padding spaces in a label still match.
		// The first match in child order wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		// The `instanceof` test in the loop condition makes leaf views skip the loop.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** 手指在 v 上从 x0 移到 x1 再抬起 (x1 == x0 即点一下) */
	private static void drag(View v, float x0, float x1) {
		long t = SystemClock.uptimeMillis();
		// Touches at mid-height so the events land inside the view.
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		// A drag sends five evenly spaced moves 10 ms apart. For 300→50 they land at 250, 200,
		// 150, 100 and 50. When `x1 == x0` there are no moves, so down then up is a tap.
		for (int i = 1; x1 != x0 && i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
		}
		// Up comes 60 ms after down, after the fifth move at 50 ms.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y, 0));
	}

	/** 左滑露出按钮, 点删除, 等列表重新载入 */
	private void delete(final ListView lv, final String name) throws Exception {
		View r = row(lv, name);
		// Swiping left from 300 to 50 reveals the row's buttons; `button2` is delete.
		drag(r, 300, 50);
		r.findViewById(R.id.button2).performClick();
		// Done when the row no longer appears after the list reloads.
		waitFor("删除", () -> row(lv, name) == null);
	}

	private ShopPrice stored(String name) {
		for (ShopPrice p : server.store.prices) {
			// Skips other shops' rows and rows marked deleted, so a deleted name gives null while
			// a renamed record is found under its new name.
			if (p.shopId.equals(SHOP) && !p.deleted && p.sName.equals(name)) {
				return p;
			}
		}
		return null;
	}

	@Test
	public void tableShowsOfferedTypesAndTheCategoriesOfTheChosenOneWithDiscount() throws Exception {
		MainTableActivity a = openTable();
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.hl_service);
		// Only the service types that are offered appear, three here.
		assertEquals(3, tabs.getChildCount());
		assertNotNull(find(tabs, "服装干洗"));
		assertNotNull(find(tabs, "鞋类清洗"));
		assertNotNull(find(tabs, "皮具修理"));
		ListView lv = list(a, R.id.lv_main_category);
		assertEquals("9折", text(row(lv, "上衣"), R.id.tv_show_discount));
		assertEquals("8折", text(row(lv, "外套"), R.id.tv_show_discount));
		assertNotNull(row(lv, "家纺"));
		// "鞋类" is a category of another service type, so it is absent from the default first tab.
		assertNull(row(lv, "鞋类"));
	}

	@Test
	public void screensOfServiceTabsStayOpenAndEmptyWhenNoTypeIsOffered() throws Exception {
		// Every service type is switched off before signing in, so both screens load an empty type
		// list.
		server.store.serviceTypes.forEach(t -> t.enabled = false);
		signIn(SHOP);
		Activity a = Robolectric.buildActivity(MainTableActivity.class).setup().get();
		// Waits for the loading dialog to close, then expects no tabs instead of a crash or a
		// screen that closes.
		waitFor("价目表的服务类型", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.hl_service)).getChildCount());
		// The discount screen is opened directly with a discount extra and must behave the same
		// way.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ClothListActivity.class).putExtra("discount", "9");
		a = Robolectric.buildActivity(ClothListActivity.class, i).setup().get();
		waitFor("打折活动的服务类型", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.hl_service)).getChildCount());
	}

	@Test
	public void tappingAServiceTabListsItsCategories() throws Exception {
		final MainTableActivity a = openTable();
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.hl_service);
		View tab = tabs.getChildAt(2);
		// Taps the horizontal tab strip at the centre of the third tab. The strip, not the tab
		// view, receives the touch events.
		float x = (tab.getLeft() + tab.getRight()) / 2f;
		drag(tabs, x, x);
		waitFor("皮具", () -> row(list(a, R.id.lv_main_category), "皮具") != null);
		assertNull(row(list(a, R.id.lv_main_category), "上衣"));
		// The chosen type is stored in the activity as id 7.
		assertEquals(7, a.getMainTypeId());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.bottomBar).getVisibility());
		// Only the selected tab's bottom bar is visible. The others are `INVISIBLE`, so they keep
		// their layout space.
		assertEquals(View.INVISIBLE, tabs.getChildAt(0).findViewById(R.id.bottomBar).getVisibility());
	}

	@Test
	public void addingACategoryStoresItUnderTheChosenType() throws Exception {
		final MainTableActivity a = openTable();
		a.findViewById(R.id.btn_add).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.et_category_name)).setText("窗帘");
		d.findViewById(R.id.btn_pos).performClick();
		waitFor("新分类", () -> row(list(a, R.id.lv_main_category), "窗帘") != null);
		// A valid name closes the dialog after saving.
		assertFalse(d.isShowing());
		ShopPrice p = stored("窗帘");
		// A category is stored at level 1 under the currently selected type, here type 1.
		assertEquals(1, p.level);
		assertEquals(1, p.mainTypeId);
	}

	@Test
	public void editingACategoryRenamesIt() throws Exception {
		final MainTableActivity a = openTable();
		View r = row(list(a, R.id.lv_main_category), "裙装");
		// The record id is read before the rename so it can be compared afterwards.
		int jwId = stored("裙装").jwId;
		drag(r, 300, 50);
		// While a row's buttons are revealed, the screen's add button is hidden.
		assertEquals(View.GONE, a.btn_add.getVisibility());
		r.findViewById(R.id.button1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		TextView name = (TextView) d.findViewById(R.id.et_category_name);
		assertEquals("裙装", name.getText().toString());
		name.setText("裙子");
		d.findViewById(R.id.btn_pos).performClick();
		waitFor("改名", () -> row(list(a, R.id.lv_main_category), "裙子") != null);
		// Same `jwId` afterwards: the record is renamed in place, not replaced with a new one.
		assertEquals(jwId, stored("裙子").jwId);
	}

	@Test
	public void deletingACategoryTakesItsItemsAlong() throws Exception {
		final MainTableActivity a = openTable();
		delete(list(a, R.id.lv_main_category), "裤装");
		assertNull(stored("裤装"));
		// Deleting a category also removes its items from the server: both kinds of trousers go
		// with "裤装".
		assertNull(stored("西裤"));
		assertNull(stored("牛仔裤"));
		assertNotNull(row(list(a, R.id.lv_main_category), "上衣"));
	}

	@Test
	public void aCategoryRowOpensItsItemsWithPricesAndDiscounts() throws Exception {
		SecondaryPriceActivity s = openItems();
		ListView lv = list(s, R.id.lv_secondary_price);
		// A range is shown as low~high with one decimal each, and a single price as one number.
		assertEquals("12.0~15.0", text(row(lv, "毛衣"), R.id.price));
		assertEquals("9.0折", text(row(lv, "毛衣"), R.id.tv_show_discount));
		assertEquals("8.0", text(row(lv, "衬衫"), R.id.price));
		assertEquals("上衣", ((TextView) s.findViewById(R.id.title)).getText().toString());
	}

	private SecondaryPriceActivity openItems() throws Exception {
		MainTableActivity a = openTable();
		// Tapping a category row opens its items; `follow` returns that screen.
		row(list(a, R.id.lv_main_category), "上衣").findViewById(R.id.rl_cloth).performClick();
		final SecondaryPriceActivity s = follow(a, SecondaryPriceActivity.class);
		// Ready once a known item row is laid out.
		waitFor("衣物", () -> row(list(s, R.id.lv_secondary_price), "毛衣") != null);
		return s;
	}

	/** 添加/修改衣物的对话框: 名称, 单一价格 (一个数) 或区间价格 (两个数) */
	private Dialog fillItem(String name, String... prices) {
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.et_category_name)).setText(name);
		// Callers pass one price (single) or two (range). The checkbox picks which fields the
		// dialog reads.
		if (prices.length == 1) {
			d.findViewById(R.id.check_box1).performClick();
			((TextView) d.findViewById(R.id.tv_price)).setText(prices[0]);
		} else {
			d.findViewById(R.id.check_box2).performClick();
			((TextView) d.findViewById(R.id.tv_start_price)).setText(prices[0]);
			((TextView) d.findViewById(R.id.tv_end_price)).setText(prices[1]);
		}
		// Returns the dialog so a test can check whether it stayed open after validation.
		d.findViewById(R.id.btn_pos).performClick();
		return d;
	}

	@Test
	public void addingItemsWithOnePriceOrARange() throws Exception {
		final SecondaryPriceActivity s = openItems();
		s.btn_add.performClick();
		fillItem("风衣", "18");
		waitFor("风衣", () -> row(list(s, R.id.lv_secondary_price), "风衣") != null);
		s.btn_add.performClick();
		fillItem("羊绒衫", "20", "30.5");
		waitFor("羊绒衫", () -> row(list(s, R.id.lv_secondary_price), "羊绒衫") != null);
		assertEquals("18.0", text(row(list(s, R.id.lv_secondary_price), "风衣"), R.id.price));
		assertEquals("20.0~30.5", text(row(list(s, R.id.lv_secondary_price), "羊绒衫"), R.id.price));
		ShopPrice p = stored("风衣");
		// Items are stored at level 2 under category 1. A single price is stored with low and high
		// equal, here 18 and 18.
		assertEquals(2, p.level);
		assertEquals(1, p.categoryId);
		assertEquals(18, p.low, 0);
		assertEquals(18, p.high, 0);
		p = stored("羊绒衫");
		assertEquals(20, p.low, 0);
		assertEquals(30.5, p.high, 0);
	}

	@Test
	public void editingAnItemChangesItsPrice() throws Exception {
		final SecondaryPriceActivity s = openItems();
		View r = row(list(s, R.id.lv_secondary_price), "衬衫");
		drag(r, 300, 50);
		r.findViewById(R.id.button1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The edit dialog opens with the stored price, shown without decimals.
		assertEquals("8", ((TextView) d.findViewById(R.id.tv_price)).getText().toString());
		// Switching the same item to a range stores 8 as low and 12 as high.
		fillItem("衬衫", "8", "12");
		waitFor("区间价", () -> "8.0~12.0".equals(text(row(list(s, R.id.lv_secondary_price), "衬衫"), R.id.price)));
		assertEquals(8, stored("衬衫").low, 0);
		assertEquals(12, stored("衬衫").high, 0);
	}

	@Test
	public void deletingAnItem() throws Exception {
		final SecondaryPriceActivity s = openItems();
		delete(list(s, R.id.lv_secondary_price), "T恤");
		assertNull(stored("T恤"));
		// Only the deleted item is gone; its siblings stay.
		assertNotNull(stored("衬衫"));
	}

	@Test
	public void itemDialogRejectsAMissingOrReversedPrice() throws Exception {
		SecondaryPriceActivity s = openItems();
		s.btn_add.performClick();
		// Every call fills the same dialog again, because a refused entry keeps it open. The three
		// checks are an empty price, a reversed range, and "." as a number.
		Dialog d = fillItem("风衣", "");
		assertEquals("价格不能为空", ShadowToast.getTextOfLatestToast());
		fillItem("风衣", "30", "20");
		assertEquals("区间价应从小到大填写", ShadowToast.getTextOfLatestToast());
		fillItem("风衣", ".", "20");
		assertEquals("输入格式不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		// No refused entry reaches the server.
		assertNull(stored("风衣"));
	}

	/** 按意图打开价目表页面, 点开第一组 (上衣) */
	private <T extends Activity> T openPrices(Class<T> c) throws Exception {
		signIn(SHOP);
		// Opened directly with an explicit intent, without going through the home screen.
		T a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
		final ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.price_list);
		waitFor("价目", () -> row(lv, "上衣") != null);
		View g = row(lv, "上衣");
		// Clicking the group row at its flat list position expands it, and the items ("衬衫") then
		// become rows.
		lv.performItemClick(g, lv.getPositionForView(g), 0);
		waitFor("展开", () -> row(lv, "衬衫") != null);
		return a;
	}

	@Test
	public void priceTableGroupsItemsByKindAndChangesAPrice() throws Exception {
		PriceTableActivity a = openPrices(PriceTableActivity.class);
		final ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.price_list);
		// Groups from other service types ("皮具", "鞋类") are listed in the same table.
		assertNotNull(row(lv, "皮具"));
		assertNotNull(row(lv, "鞋类"));
		assertEquals("8.0￥", text(row(lv, "衬衫"), R.id.tv_price_item_price));
		row(lv, "衬衫").findViewById(R.id.mod).performClick();
		AlertDialog big = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) big.findViewById(R.id.et_price)).setText("10000000000");
		big.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// An eleven-digit price is refused with the format toast.
		waitFor("格式", () -> "输入格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		row(lv, "衬衫").findViewById(R.id.mod).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.et_price)).setText("9");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The new price appears in the row and is stored with low and high both set to 9.
		waitFor("改价", () -> "9￥".equals(text(row(lv, "衬衫"), R.id.tv_price_item_price)));
		assertEquals(9, stored("衬衫").low, 0);
		assertEquals(9, stored("衬衫").high, 0);
	}

	@Test
	public void closeListCountsItemsAndTotalsThem() throws Exception {
		CloseListActivity a = openPrices(CloseListActivity.class);
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.price_list);
		a.findViewById(R.id.button_ok).performClick();
		// Confirming with nothing counted only shows the "no list" toast.
		assertEquals("没有设置清单", ShadowToast.getTextOfLatestToast());
		View shirt = row(lv, "衬衫"), tee = row(lv, "T恤");
		shirt.findViewById(R.id.button_add).performClick();
		shirt.findViewById(R.id.button_add).performClick();
		tee.findViewById(R.id.button_add).performClick();
		// Two shirts at 8 and one T-shirt: 2×8 + 6 = 22, so the T-shirt costs 6 here.
		assertEquals("22￥", text(a.getWindow().getDecorView(), R.id.total));
		shirt.findViewById(R.id.button_sub).performClick();
		// One shirt fewer: 8 + 6 = 14, and the shirt's count reads 1.
		assertEquals("14￥", text(a.getWindow().getDecorView(), R.id.total));
		assertEquals("1", text(shirt, R.id.tv_num));
		tee.findViewById(R.id.button_sub).performClick();
		// At zero the minus button is disabled, so the count can't go below zero.
		assertFalse(tee.findViewById(R.id.button_sub).isEnabled());
		assertEquals("8￥", text(a.getWindow().getDecorView(), R.id.total));
		a.findViewById(R.id.button_ok).performClick();
		assertTrue(a.isFinishing());
		// Confirming with items counted closes the screen with `RESULT_OK`.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void closeListCursorMovesAlongItsLineAndShowsItsPlace() throws Exception {
		CloseListActivity a = openPrices(CloseListActivity.class);
		View cursor = a.findViewById(R.id.cursor);
		TextView index = (TextView) a.findViewById(R.id.tv_index);
		// The cursor's travel is the width of the line view.
		int w = a.findViewById(R.id.line).getWidth();
		long t = SystemClock.uptimeMillis();
		// Down at x=10 and moves to 10 + offset, so the cursor should move by the offset alone.
		cursor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		cursor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + w / 2, 5, 0));
		assertEquals(w / 2, cursor.getLeft());
		// The readouts match 450 × offset / width with the fraction dropped: half gives 225, three
		// quarters gives 337 (from 337.5), and the full width gives 450.
		assertEquals("225", index.getText().toString());
		cursor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + w / 2 + w / 4, 5, 0));
		assertEquals("337", index.getText().toString());
		// Dragging past the end (offset 2w) stops the cursor at the line's width.
		cursor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + 2 * w, 5, 0));
		assertEquals(w, cursor.getLeft());
		assertEquals("450", index.getText().toString());
	}

	/** 去掉全店折扣, 再给分类 categoryId (0: 服装干洗下的新分类) 添 n 行, 让列表要滚动才看得完 */
	private void moreRows(int categoryId, int n) {
		// Removes the whole-shop discount, so only the per-row discounts remain on screen.
		server.store.productActivities.removeIf(p -> p.productActivitType == 1);
		for (int i = 0; i < n; i++) {
			ShopPrice p = new ShopPrice();
			p.shopId = SHOP;
			p.jwId = server.store.next();
			// With `categoryId` 0, each new row is a level-1 category under type 1 with a fresh
			// category id. Otherwise each row is a level-2 item in that category under type 5.
			p.level = categoryId == 0 ? 1 : 2;
			p.mainTypeId = categoryId == 0 ? 1 : 5;
			p.categoryId = categoryId == 0 ? server.store.next() : categoryId;
			// Names run "新增0" to "新增{n-1}".
			p.sName = "新增" + i;
			server.store.prices.add(p);
		}
	}

	/** 滚到底, 每个看得到的行只显示自己的折扣 */
	private static void assertOwnDiscounts(ListView lv, String discounted) {
		for (int i = 0; i < 5; i++) {
			// Five 200-pixel scrolls, each followed by idling the main looper so the list lays out
			// and reuses row views before the next one.
			lv.scrollListBy(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The discounted row must have scrolled out of view first, or the check below proves
		// nothing.
		assertNull(row(lv, discounted));
		for (int i = 0; i < lv.getChildCount(); i++) {
			View d = lv.getChildAt(i).findViewById(R.id.tv_show_discount);
			// Each visible row either has no discount view or shows empty text, so a reused view
			// keeps no discount from another row.
			assertTrue(d == null || ((TextView) d).getText().length() == 0);
		}
	}

	@Test
	public void recycledCategoryRowsShowNoOtherRowsDiscount() throws Exception {
		moreRows(0, 10);
		MainTableActivity a = openTable();
		// "外套" carries an 8折 discount before scrolling.
		assertEquals("8折", text(row(list(a, R.id.lv_main_category), "外套"), R.id.tv_show_discount));
		assertOwnDiscounts(list(a, R.id.lv_main_category), "外套");
	}

	@Test
	public void recycledItemRowsShowNoOtherRowsDiscount() throws Exception {
		moreRows(6, 10);
		signIn(SHOP);
		// The category is built in the test and passed as an extra with its service type (5),
		// without going through the category list.
		ClothCategory shoes = new ClothCategory();
		shoes.setCategoryId(6);
		shoes.setCategoryName("鞋类");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SecondaryPriceActivity.class);
		final SecondaryPriceActivity s = Robolectric.buildActivity(SecondaryPriceActivity.class,
				i.putExtra("main_price", shoes).putExtra("mainTypeId", 5)).setup().get();
		waitFor("衣物", () -> row(list(s, R.id.lv_secondary_price), "运动鞋") != null);
		// "运动鞋" has its own 8.5折 discount, which must not show on the rows that reuse its view.
		assertEquals("8.5折", text(row(list(s, R.id.lv_secondary_price), "运动鞋"), R.id.tv_show_discount));
		assertOwnDiscounts(list(s, R.id.lv_secondary_price), "运动鞋");
	}
}
