/*
 * Robolectric tests that drive the shop's recharge and promotion screens against a stub server,
 * then check toasts, list rows and the records in server.store. Each test signs in and opens a
 * page from the home or deposit grid, or from a banner. It moves between screens with follow,
 * fills forms or dialogs, and waits with waitFor wherever a step depends on a server reply. The
 * private helpers at the end group the repeated steps: opening a page from a deposit grid cell,
 * filling the publish and face-to-face forms, picking an item from the time alert dialog,
 * returning activity results, and reading list rows without counting headers or footers.
 */
package cn.rentafen.kuaixiyiShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.bean.ClothCategory;
import cn.rentafen.kuaixiyiShop.bean.SecondaryPrice;
import cn.rentafen.kuaixiyiShop.customview.DepDialog;
import cn.rentafen.kuaixiyiShop.customview.DepFaceDialog;
import cn.rentafen.kuaixiyiShop.customview.ViewFlow;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.view.AdsActiviy;
import cn.rentafen.kuaixiyiShop.view.ClothChildsActivity;
import cn.rentafen.kuaixiyiShop.view.ClothListActivity;
import cn.rentafen.kuaixiyiShop.view.DepFaceActivity;
import cn.rentafen.kuaixiyiShop.view.DepLanchActivity;
import cn.rentafen.kuaixiyiShop.view.DepositActivity;
import cn.rentafen.kuaixiyiShop.view.FlowActivity;
import cn.rentafen.kuaixiyiShop.view.GuideBookActivity;
import cn.rentafen.kuaixiyiShop.view.IndexActivity;
import cn.rentafen.kuaixiyiShop.view.MyPromotionActivity;
import cn.rentafen.kuaixiyiShop.view.PromotionLaunchActivity;
import cn.rentafen.kuaixiyiShop.view.PromotionSelectActivity;

import com.android.volley.NetworkDispatcher;
import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * 充值活动页: 充值返现/折扣活动的发布和删除, 当面充值, 商品活动(全场、按类别、按单品), 以及没有入口的三个页面
 */
public class RechargeJobsTest extends ShopTestCase {

	/**
	 * Two routes should reach the same DepositActivity: grid cell 1 on the home page, and the
	 * deposit entry under the Mine tab. Its banner adapter holds image URLs, and the first two
	 * must end in dep1.png and dep2.png.
	 */
	@Test
	public void homeAndMineOpenDepositPageWithItsBanners() throws Exception {
		signIn(SHOP);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		clickCell(index, 1);
		DepositActivity deposit = follow(index, DepositActivity.class);
		index.findViewById(R.id.ll_img_mine).performClick();
		index.findViewById(R.id.deposit_layout).performClick();
		follow(index, DepositActivity.class);
		final ViewFlow flow = (ViewFlow) deposit.findViewById(R.id.viewflow);
		// The adapter is still null when the page first opens, so the test polls for it before
		// reading any items.
		waitFor("轮播图", () -> flow.getAdapter() != null);
		assertTrue(((String) flow.getAdapter().getItem(0)).endsWith("dep1.png"));
		assertTrue(((String) flow.getAdapter().getItem(1)).endsWith("dep2.png"));
		assertEquals("充值活动", text(deposit.getWindow().getDecorView(), R.id.title));
	}

	@Test
	public void depositBannerPublishesCashBackCampaignWhichCanBeMarkedAndDeleted() throws Exception {
		signIn(SHOP);
		DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
		final ViewFlow flow = (ViewFlow) deposit.findViewById(R.id.viewflow);
		// The test waits for banner children so that getSelectedView returns a view that can be
		// clicked.
		waitFor("轮播图", () -> flow.getChildCount() > 0);
		flow.getSelectedView().findViewById(R.id.imgView).performClick();
		FlowActivity page = follow(deposit, FlowActivity.class);
		page.findViewById(R.id.btn1).performClick();
		DepLanchActivity lanch = follow(page, DepLanchActivity.class);
		final ListView lv = (ListView) lanch.findViewById(R.id.lv_dep);
		// Opening DepLanchActivity also shows a DepDialog. The list starts with the two cash-back
		// campaigns already in the store.
		waitFor("充值返现活动", () -> lv.getAdapter().getCount() == 2);
		View dialog = root(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog() instanceof DepDialog);
		// Time item 2 is the choice that the assertions below expect to be stored as dayTime 30.
		publish(dialog, "300", "60", 2);
		waitFor("发布", () -> lv.getAdapter().getCount() == 3);
		// The newest store entry is the campaign just published, and flag 1 marks the cash-back
		// kind.
		Store.RechargeActivity made = server.store.rechargeActivities.get(server.store.rechargeActivities.size() - 1);
		assertEquals(1, made.flag);
		assertEquals(300, made.payAmount, 0);
		assertEquals(60, made.extraAmount, 0);
		assertEquals(30, made.dayTime);
		// A new campaign is shown as row 0, with the days written after the number, as in 30天.
		View row = row(lv, 0);
		assertEquals("300 60 30天", text(row, R.id.cash) + " " + text(row, R.id.cashback) + " " + text(row, R.id.cashtime));

		// tv_right toggles edit mode, and its text changes with the selection: 编辑 while nothing is
		// selected, 删除 after a row is picked.
		TextView right = (TextView) lanch.findViewById(R.id.tv_right);
		right.performClick();
		View row0 = row(lv, 0);
		// 编辑时行的出现动画把勾选框一栏滑进行内
		Animator slide = ((ViewGroup) row0).getLayoutTransition().getAnimator(LayoutTransition.APPEARING);
		slide.setTarget(row0.findViewById(R.id.item_left0));
		slide.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(row0.findViewById(R.id.check_box).getGlobalVisibleRect(new Rect()));
		row0.findViewById(R.id.item_left).performClick();
		assertEquals("删除", right.getText().toString());
		right.performClick();
		// Deleting does not remove the store entry; it only sets the deleted flag. Once the list
		// is back to 2 rows, the button returns to 编辑.
		waitFor("删除", () -> lv.getAdapter().getCount() == 2);
		assertTrue(made.deleted);
		assertEquals("编辑", right.getText().toString());
	}

	@Test
	public void discountCampaignDialogChecksItsFieldsBeforePublishing() throws Exception {
		DepLanchActivity lanch = fromDeposit(1, DepLanchActivity.class);
		final ListView lv = (ListView) lanch.findViewById(R.id.lv_dep);
		waitFor("充值折扣活动", () -> lv.getAdapter().getCount() == 2);
		// rl_button opens the publish dialog in discount mode, where the extra field is labelled
		// 折扣力度.
		lanch.findViewById(R.id.rl_button).performClick();
		Dialog dep = ShadowDialog.getLatestDialog();
		View dialog = root(dep);
		assertEquals("折扣力度", text(dialog, R.id.extra_mode));
		// The store size is kept so the test can prove that no rejected input created a campaign.
		int saved = server.store.rechargeActivities.size();
		// Each case is cash, discount and the expected toast. Case 1 has valid numbers but no time
		// chosen yet, so it still reports incomplete data. The last case goes past the int range
		// and must get the same limit message as 100000.
		String[][] bad = { { "", "8", "请将资料填写完整" }, { "300", "8", "请将资料填写完整" }, { "100000", "8", "您输入的充值金额应小于10万" },
				{ "300", ".5", "输入的数据格式不正确，请修改" }, { "300", "11", "折扣须在1～10之间，请修改" }, { "300", "8.55", "折扣最多只能保留一位小数，请修改" },
				{ "10000000000", "8", "您输入的充值金额应小于10万" } };
		for (int i = 0; i < bad.length; i++) {
			// The time is chosen only in case 2 (item 4). The dialog keeps that choice, so the
			// later cases fail on their values alone.
			publish(dialog, bad[i][0], bad[i][1], i == 2 ? 4 : -1);
			assertEquals(bad[i][2], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(dep.isShowing());
		assertEquals(saved, server.store.rechargeActivities.size());
		// A discount of 10 is stored as 1.0, that is 10/10. Time item 4, chosen earlier, is stored
		// as dayTime -1, which the row shows as 永久.
		publish(dialog, "300", "10", -1);
		waitFor("发布", () -> lv.getAdapter().getCount() == 3);
		Store.RechargeActivity made = server.store.rechargeActivities.get(saved);
		assertEquals(2, made.flag);
		assertEquals(1.0, made.discount, 1e-9);
		assertEquals(-1, made.dayTime);
		assertEquals("10 永久", text(row(lv, 0), R.id.cashback) + " " + text(row(lv, 0), R.id.cashtime));
	}

	@Test
	public void faceToFaceOpensInDiscountModeAndCreditsTheDiscountCard() throws Exception {
		// Deposit cell 2 opens the face-to-face recharge page, which starts in discount mode.
		DepFaceActivity face = fromDeposit(2, DepFaceActivity.class);
		View root = face.getWindow().getDecorView();
		assertEquals("折扣力度", text(root, R.id.tv_extra_item));
		// A type 2 card is the member's discount card. Its balance is saved so the increase can be
		// checked.
		Store.MemberCard card = card("13700000002", 2);
		double balance = card.balance;
		fill(root, "500", "8.5", "13700000002");
		Dialog dialog = confirmDialog();
		// The confirm dialog shows the member's name and the entered discount before anything is
		// credited.
		assertEquals("王先生 8.5", text(root(dialog), R.id.tv_name) + " " + text(root(dialog), R.id.tv_cashback));
		root(dialog).findViewById(R.id.btn_ok).performClick();
		waitFor("充值", face::isFinishing);
		// The whole 500 is credited, and 8.5 is stored on the card as 0.85.
		assertEquals(balance + 500, card.balance, 1e-9);
		assertEquals(0.85, card.discount, 1e-9);
		assertEquals("当面充值折扣", last(server.store.rechargeRecords).recharge_type);
	}

	@Test
	public void faceToFaceChecksInputAndPhoneThenCashBackOpensACard() throws Exception {
		final DepFaceActivity face = fromDeposit(2, DepFaceActivity.class);
		View root = face.getWindow().getDecorView();
		// btn_left switches to cash-back mode, where the extra field is labelled 赠额.
		root.findViewById(R.id.btn_left).performClick();
		assertEquals("赠额", text(root, R.id.tv_extra_item));
		// Cash-back mode still checks for completeness, the 100000 limit, overflow and number
		// format, but it has no 1 to 10 range check.
		String[][] bad = { { "", "20", "请将资料填写完整" }, { "100000", "20", "您输入的充值金额应小于10万" }, { "200", "2.0.1", "输入的数据格式不正确，请修改" },
				{ "10000000000", "20", "您输入的充值金额应小于10万" } };
		for (String[] b : bad) {
			fill(root, b[0], b[1], "13700000004");
			assertEquals(b[2], ShadowToast.getTextOfLatestToast());
		}
		// btn_right switches back to discount mode. There, 0.5 fails the range check and 8.25
		// fails the one-decimal rule.
		root.findViewById(R.id.btn_right).performClick();
		fill(root, "200", "0.5", "13700000004");
		assertEquals("折扣须在1～10之间，请修改", ShadowToast.getTextOfLatestToast());
		fill(root, "200", "8.25", "13700000004");
		assertEquals("折扣最多只能保留一位小数，请修改", ShadowToast.getTextOfLatestToast());
		root.findViewById(R.id.btn_left).performClick();
		// An unknown phone number is found only after a server reply, so the test polls for the
		// toast.
		fill(root, "200", "20", "13900000000");
		waitFor("未注册的手机号", () -> "充值的手机号不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The member has no type 1 card before this recharge, so the successful recharge must open
		// one.
		assertNull(card("13700000004", 1));
		// The threads are recorded now so that the Volley dispatcher threads started by the
		// confirm dialog's image can be told apart and waited out.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		fill(root, "200", "20", "13700000004");
		root(confirmDialog()).findViewById(R.id.btn_ok).performClick();
		waitFor("充值", face::isFinishing);
		waitFor("对话框的图片队列停止", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof NetworkDispatcher && !before.contains(t)));
		// 200 paid plus 20 bonus gives 220 on the newly opened cash-back card.
		assertEquals(220, card("13700000004", 1).balance, 1e-9);
		assertEquals("当面充值返现", last(server.store.rechargeRecords).recharge_type);
	}

	@Test
	public void promotionsListDeleteAndWholeShopPromotionReloadsIt() throws Exception {
		// Deposit cell 3 opens the promotions list, which starts with three activities in the
		// store.
		PromotionLaunchActivity launch = fromDeposit(3, PromotionLaunchActivity.class);
		final ListView lv = list(launch, R.id.pull_list);
		waitFor("商品活动", () -> count(lv) == 3);
		assertEquals("单品 8.5", text(row(lv, 0), R.id.cash) + " " + text(row(lv, 0), R.id.cashback));
		assertEquals("全场 9", text(row(lv, 1), R.id.cash) + " " + text(row(lv, 1), R.id.cashback));
		// button2 deletes a row. The list drops to 2, but the store still holds 3 entries, so
		// deletion is checked through the list only.
		row(lv, 0).findViewById(R.id.button2).performClick();
		waitFor("删除", () -> count(lv) == 2);
		assertEquals(3, server.store.productActivities.size());

		// The whole-shop scope with 8.5 and time item 1 should be stored as type 1, discount 0.85
		// and dayTime 15.
		PromotionSelectActivity select = select(launch, R.id.check_all, "8.5", 1);
		waitFor("保存", select::isFinishing);
		Store.ProductActivity made = last(server.store.productActivities);
		assertEquals(1, made.productActivitType);
		assertEquals(0.85, made.discount, 1e-9);
		assertEquals(15, made.dayTime);
		// Passing the select page's result back to the launch page makes it reload, and the new
		// whole-shop row comes first.
		back(launch, select);
		waitFor("重新载入", () -> count(lv) == 3);
		assertEquals("全场", text(row(lv, 0), R.id.cash));
	}

	@Test
	public void editOnAPromotionRowSavesAndTheListHearsTheBroadcast() throws Exception {
		PromotionLaunchActivity launch = fromDeposit(3, PromotionLaunchActivity.class);
		final ListView lv = list(launch, R.id.pull_list);
		waitFor("商品活动", () -> count(lv) == 3);
		// button1 edits row 1, the whole-shop 9 activity. A lone "." is rejected as a bad number
		// format.
		row(lv, 1).findViewById(R.id.button1).performClick();
		PromotionSelectActivity select = choose(follow(launch, PromotionSelectActivity.class), R.id.check_all, ".", 0);
		assertEquals("输入的数据格式不正确，请修改", ShadowToast.getTextOfLatestToast());
		choose(select, R.id.check_all, "8", 0);
		waitFor("保存", select::isFinishing);
		// back() is not called here, so the list reaches 4 rows without being given an activity
		// result.
		waitFor("重新载入", () -> count(lv) == 4);
		assertEquals("全场 8", text(row(lv, 0), R.id.cash) + " " + text(row(lv, 0), R.id.cashback));
	}

	@Test
	public void promotionByCategoryWaitsForAChoiceAndTheSaveAndSendsEachIdOnce() throws Exception {
		PromotionLaunchActivity launch = fromDeposit(3, PromotionLaunchActivity.class);
		final ListView promotions = list(launch, R.id.pull_list);
		waitFor("商品活动", () -> count(promotions) == 3);
		// The category scope with 7.5 and time item 2 should be stored as type 2, discount 0.75
		// and dayTime 30.
		PromotionSelectActivity select = select(launch, R.id.check_category, "7.5", 2);
		final ClothListActivity cloth = follow(select, ClothListActivity.class);
		final ListView lv = list(cloth, R.id.lv_cloth_list);
		waitFor("衣物类别", () -> count(lv) == 5);
		TextView confirm = (TextView) cloth.findViewById(R.id.tv_right);
		// Confirming with nothing checked shows a toast and leaves the page open.
		confirm.performClick();
		assertEquals("您还未选择衣物", ShadowToast.getTextOfLatestToast());
		assertFalse(cloth.isFinishing());
		row(lv, 0).findViewById(R.id.box_check_cloth).performClick();
		row(lv, 2).findViewById(R.id.box_check_cloth).performClick();
		// A checked category row shows its discount label.
		assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.tv_show_discount).getVisibility());
		// The server is stopped to force a network failure: the badNet toast appears and the page
		// stays open. The server is then restarted on the same port.
		int port = server.port();
		server.stop();
		confirm.performClick();
		waitFor("网络错误", () -> GloableParams.badNet.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cloth.isFinishing());
		server.start(port);
		int saved = server.store.productActivities.size();
		confirm.performClick();
		// The page is still open right after the click, because it closes only once the save reply
		// arrives.
		assertFalse(cloth.isFinishing());
		waitFor("保存", cloth::isFinishing);
		Store.ProductActivity made = server.store.productActivities.get(saved);
		assertEquals(2, made.productActivitType);
		// jwIds lists each checked id once, in row order, and each id is followed by a comma, as
		// in "a,b,".
		assertEquals(item(lv, 0, ClothCategory.class).getJwId() + "," + item(lv, 2, ClothCategory.class).getJwId() + ",", made.jwIds);
		assertEquals(0.75, made.discount, 1e-9);
		assertEquals(30, made.dayTime);
		// Returning the cloth page's result to the select page finishes the select page. Its own
		// result then reloads the launch list, where the new row reads 2项.
		back(select, cloth);
		assertTrue(select.isFinishing());
		back(launch, select);
		waitFor("重新载入", () -> count(promotions) == 4);
		assertEquals("2项 7.5", text(row(promotions, 0), R.id.cash) + " " + text(row(promotions, 0), R.id.cashback));
	}

	@Test
	public void checkedCategoryShowsItsDiscountOnItsOwnRowOnlyWhenRowsAreRecycled() throws Exception {
		// Ten more level-1 prices in main type 1 raise the list to 15 categories, enough that rows
		// must be recycled while scrolling.
		for (int i = 0; i < 10; i++) { // 类别多到要滚动才看得完
			Store.ShopPrice p = new Store.ShopPrice();
			p.shopId = SHOP;
			p.jwId = server.store.next();
			p.level = 1;
			p.mainTypeId = 1;
			p.categoryId = server.store.next();
			p.sName = "新增" + i;
			server.store.prices.add(p);
		}
		PromotionLaunchActivity launch = fromDeposit(3, PromotionLaunchActivity.class);
		ClothListActivity cloth = follow(select(launch, R.id.check_category, "7.5", 2), ClothListActivity.class);
		final ListView lv = list(cloth, R.id.lv_cloth_list);
		waitFor("衣物类别", () -> count(lv) == 15);
		row(lv, 0).findViewById(R.id.box_check_cloth).performClick();
		// After row 0 is checked, five 200-pixel scrolls with the looper idled each time push
		// recycled views onto other positions.
		for (int i = 0; i < 5; i++) {
			lv.scrollListBy(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// On every visible row that has a check box, the discount label must be visible exactly
		// when that row is checked.
		for (int i = 0; i < lv.getChildCount(); i++) {
			CheckBox box = (CheckBox) lv.getChildAt(i).findViewById(R.id.box_check_cloth);
			if (box != null) {
				assertEquals(box.isChecked(), lv.getChildAt(i).findViewById(R.id.tv_show_discount).getVisibility() == View.VISIBLE);
			}
		}
	}

	@Test
	public void promotionBySingleItemSavesTheCheckedItemWithItsDays() throws Exception {
		PromotionLaunchActivity launch = fromDeposit(3, PromotionLaunchActivity.class);
		// The single-item scope with 9 and time item 0 should be stored as type 3, discount 0.9
		// and dayTime 7.
		PromotionSelectActivity select = select(launch, R.id.check_single, "9", 0);
		ClothListActivity cloth = follow(select, ClothListActivity.class);
		final ListView lv = list(cloth, R.id.lv_cloth_list);
		waitFor("衣物类别", () -> count(lv) == 5);
		// In single-item mode the category rows hide their check boxes. Clicking a row opens that
		// category's items instead.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.box_check_cloth).getVisibility());
		row(lv, 0).performClick();
		final ClothChildsActivity childs = follow(cloth, ClothChildsActivity.class);
		assertEquals("上衣", text(childs.getWindow().getDecorView(), R.id.title));
		final ListView items = list(childs, R.id.lv_child_category);
		waitFor("单品", () -> count(items) == 3);
		int saved = server.store.productActivities.size();
		// Checking and then unchecking the same item leaves nothing selected, so the save is
		// refused with a toast.
		row(items, 0).findViewById(R.id.box_check_cloth).performClick();
		row(items, 0).findViewById(R.id.box_check_cloth).performClick();
		childs.findViewById(R.id.tv_right).performClick();
		assertEquals("您还未选择衣物", ShadowToast.getTextOfLatestToast());
		row(items, 1).findViewById(R.id.box_check_cloth).performClick();
		childs.findViewById(R.id.tv_right).performClick();
		waitFor("保存", childs::isFinishing);
		assertEquals(saved + 1, server.store.productActivities.size());
		Store.ProductActivity made = last(server.store.productActivities);
		assertEquals(3, made.productActivitType);
		assertEquals(item(items, 1, SecondaryPrice.class).getJwId() + ",", made.jwIds);
		assertEquals(0.9, made.discount, 1e-9);
		assertEquals(7, made.dayTime);
		// Returning the items page's result to the cloth page finishes the cloth page as well.
		back(cloth, childs);
		assertTrue(cloth.isFinishing());
	}

	@Test
	public void pagesNothingStartsOpenByTheirIntent() throws Exception {
		// Each of the three pages must resolve from an explicit intent, which proves it is
		// registered even though no screen starts it.
		Class<?>[] pages = { MyPromotionActivity.class, GuideBookActivity.class, AdsActiviy.class };
		for (Class<?> page : pages) {
			assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(new Intent(RuntimeEnvironment.getApplication(), page), 0));
		}
		MyPromotionActivity promotion = Robolectric.buildActivity(MyPromotionActivity.class).setup().get();
		promotion.findViewById(R.id.ll_goback).performClick();
		assertTrue(promotion.isFinishing());
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<GuideBookActivity> open = Robolectric.buildActivity(GuideBookActivity.class).setup();
		GuideBookActivity guide = open.get();
		final NetworkImageView image = (NetworkImageView) guide.findViewById(R.id.my_image);
		waitFor("推广手册", () -> image.getImageURL() != null);
		assertTrue(image.getImageURL().endsWith("guide.png"));
		// The guide image's height is set to 1.5 times the screen width.
		assertEquals((int) (guide.getResources().getDisplayMetrics().widthPixels * 1.5), image.getLayoutParams().height);
		// The activity is destroyed, and the test then waits until the Volley threads it started
		// have ended.
		open.pause().stop().destroy();
		waitFor("手册的图片队列停止", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof NetworkDispatcher && !before.contains(t)));
		// AdsActiviy only has to get through setup without throwing.
		Robolectric.buildActivity(AdsActiviy.class).setup();
	}

	/**
	 * Signs in, opens the deposit page and clicks one grid cell. Cells 1, 2 and 3 lead to the
	 * discount campaigns, face-to-face recharge and promotions.
	 */
	private <T extends Activity> T fromDeposit(int cell, Class<T> screen) {
		signIn(SHOP);
		DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
		clickCell(deposit, cell);
		return follow(deposit, screen);
	}

	private void clickCell(Activity activity, int cell) {
		GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.home_gridview)).getRefreshableView();
		// No child view is passed, and the cell index is used as both the position and the id.
		grid.performItemClick(null, cell, cell);
	}

	/** 在商品活动页点新增, 选范围、折扣和活动时间后点右上角 */
	private PromotionSelectActivity select(PromotionLaunchActivity launch, int scope, String discount, int time) {
		launch.findViewById(R.id.btn_add).performClick();
		return choose(follow(launch, PromotionSelectActivity.class), scope, discount, time);
	}

	/** 在活动编辑页选范围、折扣和活动时间后点右上角 */
	private PromotionSelectActivity choose(PromotionSelectActivity select, int scope, String discount, int time) {
		// scope is the id of the range view to click. time is the item index in the alert dialog
		// opened by rl_select_time: 0, 1 and 2 gave 7, 15 and 30 days in these tests.
		select.findViewById(scope).performClick();
		((EditText) select.findViewById(R.id.et_discount)).setText(discount);
		select.findViewById(R.id.rl_select_time).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(time);
		select.findViewById(R.id.tv_right).performClick();
		return select;
	}

	/** 填写发布充值活动对话框; time >= 0 时选择活动时间 */
	private void publish(View dialog, String cash, String extra, int time) {
		((EditText) dialog.findViewById(R.id.et_cash)).setText(cash);
		((EditText) dialog.findViewById(R.id.et_cashback)).setText(extra);
		if (time >= 0) {
			dialog.findViewById(R.id.rl_time).performClick();
			// The latest alert dialog is the time picker that the click just opened.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(time);
		}
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	/**
	 * Fills the face-to-face form and submits it. The result is either a validation toast or, once
	 * the member lookup replies, a DepFaceDialog.
	 */
	private void fill(View face, String cash, String extra, String phone) {
		((EditText) face.findViewById(R.id.et_cash)).setText(cash);
		((EditText) face.findViewById(R.id.et_extra)).setText(extra);
		((EditText) face.findViewById(R.id.et_account)).setText(phone);
		face.findViewById(R.id.btn_ok).performClick();
	}

	private Dialog confirmDialog() throws Exception {
		// The confirm dialog appears only after a server reply, so the helper polls until the
		// latest dialog is a DepFaceDialog.
		waitFor("确认对话框", () -> ShadowDialog.getLatestDialog() instanceof DepFaceDialog);
		return ShadowDialog.getLatestDialog();
	}

	/** from 的 startActivityForResult 得到 to 返回的结果 */
	private void back(Activity from, Activity to) {
		// Takes the next started-for-result record from `from`, so each call uses up one. That
		// request's intent is paired with the result code and data that `to` set.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, shadowOf(to).getResultCode(),
				shadowOf(to).getResultIntent());
	}

	private ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	private int count(ListView lv) {
		// Returns 0 until an adapter is set, and leaves out header and footer rows. For example, 6
		// adapter items with one header and one footer count as 4.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private <T> T item(ListView lv, int position, Class<T> type) {
		// Positions count data rows only, so the header count is added before reading the adapter
		// item.
		return type.cast(lv.getItemAtPosition(lv.getHeaderViewsCount() + position));
	}

	/** 布局完成后的第 position 行 */
	private View row(ListView lv, int position) {
		// The main looper is idled so the list lays out its rows before a child is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// The index is shifted for headers and scrolling. For example, with one header, position 2
		// and first visible position 0, this reads child 3. A row that is off screen gives null.
		return lv.getChildAt(lv.getHeaderViewsCount() + position - lv.getFirstVisiblePosition());
	}

	private View root(Dialog dialog) {
		return dialog.getWindow().getDecorView();
	}

	/**
	 * Finds the card with matching shop, phone and type, and returns null when there is none.
	 */
	private Store.MemberCard card(String userId, int type) {
		for (Store.MemberCard k : server.store.memberCards) {
			if (k.shopId.equals(SHOP) && k.userId.equals(userId) && k.type == type) {
				return k;
			}
		}
		return null;
	}

	private <T> T last(List<T> list) {
		// An empty list makes the index -1, so get throws.
		return list.get(list.size() - 1);
	}
}
