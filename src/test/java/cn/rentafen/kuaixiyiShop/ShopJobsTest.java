/*
 * Tests the "我的" tab and the merchant-management screens by driving real activities under
 * Robolectric against the stub server, then checking both the views and the server's store. Each
 * test signs in as SHOP through mine() or merchant(), clicks views, and answers for-result intents
 * with image bytes taken from the store's files. waitFor keeps running the main looper until
 * network callbacks have landed. The store is reset before every test, so counts such as
 * pictures().size() start from the seed data. Photo flows go from a dialog item to a camera or
 * album intent, then a crop intent, an upload and a reload of the page.
 */
package cn.rentafen.kuaixiyiShop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.adapter.ServiceAdapter;
import cn.rentafen.kuaixiyiShop.bean.ServiceInfo;
import cn.rentafen.kuaixiyiShop.customview.ViewFlow;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.view.AccountManageActivity;
import cn.rentafen.kuaixiyiShop.view.DepositActivity;
import cn.rentafen.kuaixiyiShop.view.ImageShow;
import cn.rentafen.kuaixiyiShop.view.IndexActivity;
import cn.rentafen.kuaixiyiShop.view.MerchantManageActivity;
import cn.rentafen.kuaixiyiShop.view.MyRewardActivity;
import cn.rentafen.kuaixiyiShop.view.RetroactionActivity;
import cn.rentafen.kuaixiyiShop.view.ServiceSelectActivity;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * "我的"页: 店铺资料、头像、营业状态、店铺照片、营业时间、配送范围、服务和意见反馈
 */
public class ShopJobsTest extends ShopTestCase {

	/**
	 * Reads the merchant record from the stub store on every call, so assertions see values that a
	 * request changed on the server.
	 */
	private Store.Merchant shop() {
		return server.store.merchant(SHOP);
	}

	/** 登录后打开主界面的"我的"页, 等店铺资料载入 */
	private IndexActivity mine() throws Exception {
		// The user id has to be in preferences before the activity is built, because the pages
		// read config/userid while they are created.
		signIn(SHOP);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.ll_img_mine).performClick();
		final TextView phone = (TextView) index.findViewById(R.id.my_phone);
		// When the phone field reads SHOP, the profile answer has been applied to the page.
		waitFor("店铺资料", () -> SHOP.equals(phone.getText().toString()));
		return index;
	}

	/** 在最新的"拍照/从手机相册选择"对话框里选一项, 返回启动的选图页面 */
	private IntentForResult pick(Activity a, int item) {
		// Item 0 leads to the camera and item 1 to the album, as the tests check with
		// ACTION_IMAGE_CAPTURE and ACTION_GET_CONTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// This removes the intent from the shadow's queue, so each dialog click should be followed
		// by exactly one pick or answer.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** 像相机或裁剪程序那样把图片写到 EXTRA_OUTPUT, 再把结果交回页面 */
	private void answer(Activity a, IntentForResult r, byte[] image) throws Exception {
		// The page chooses where the picture goes through EXTRA_OUTPUT, so the bytes must be
		// written there before the result arrives and the page reads the file.
		Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), image);
		// The result data is null because the image travels through the output file, not the
		// returned intent.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
	}

	/** 设备的媒体库: 相机意图里的文件由它登记 (targetSdk 19), 送回原文件的 Uri */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true tells the framework that the provider loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void profileShowsAndPhotoIsTakenCroppedUploadedAndShownAgain() throws Exception {
		IndexActivity index = mine();
		assertEquals(shop().userName, ((TextView) index.findViewById(R.id.my_name)).getText().toString());
		assertEquals(shop().name, ((TextView) index.findViewById(R.id.shop_name)).getText().toString());
		assertEquals(shop().address, ((TextView) index.findViewById(R.id.my_address)).getText().toString());
		// The old picture URL is kept so the test can prove the server record changed after the
		// upload.
		final String oldPic = shop().shopPic;
		// The provider must be registered before the camera is chosen, because the camera path
		// asks the media store for the file's Uri.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		index.findViewById(R.id.ll_show_image).performClick();
		IntentForResult camera = pick(index, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		answer(index, camera, server.store.files.get("shop.png"));
		// The camera result makes the page start a crop request, which is answered with different
		// bytes than the camera shot.
		IntentForResult crop = shadowOf(index).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		byte[] cropped = server.store.files.get("pic1.png");
		answer(index, crop, cropped);
		waitFor("头像上传", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotEquals(oldPic, shop().shopPic);
		// shopPic is a URL under base + "file/img/", and removing that prefix gives the key of the
		// stored file. Its bytes must equal the cropped image, not the camera shot.
		assertArrayEquals(cropped, server.store.files.get(shop().shopPic.replace(server.store.base + "file/img/", "")));
		final ImageView image = (ImageView) index.findViewById(R.id.mImage);
		// 原头像是方的, 新的是横的; 界面的下一帧和 Volley 延时送出的图片要让时间走
		waitFor("新头像显示", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
			return b != null && b.getWidth() > b.getHeight();
		});
		// 再拍一张, 裁剪时取消: 上次裁剪的图不会再传上去
		final String newPic = shop().shopPic;
		index.findViewById(R.id.ll_show_image).performClick();
		// Camera item 0 again; the shot is answered as before, but this time the crop is
		// cancelled.
		answer(index, pick(index, 0), server.store.files.get("shop.png"));
		crop = shadowOf(index).getNextStartedActivityForResult();
		shadowOf(index).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		// Cancelling must leave no progress dialog open.
		assertTrue(noDialogShowing());
		// The URL stays the one from the first upload, so the first crop file was not sent again.
		assertEquals(newPic, shop().shopPic);
	}

	@Test
	public void openSwitchIsStoredOnServer() throws Exception {
		IndexActivity index = mine();
		final TextView state = (TextView) index.findViewById(R.id.tv_change_state);
		// While the shop is open, the switch offers "今日休息".
		assertEquals("今日休息", state.getText().toString());
		state.performClick();
		// After the switch, the label offers "开始营业", the server stores ifOpen 1 and the shop
		// content block is hidden.
		waitFor("休息中", () -> "开始营业".equals(state.getText().toString()));
		assertEquals(1, shop().ifOpen);
		assertEquals(View.GONE, index.findViewById(R.id.ll_shop_content).getVisibility());
	}

	@Test
	public void entriesOpenTheirScreens() throws Exception {
		IndexActivity index = mine();
		// 商户管理和意见反馈由下面的测试走进去
		int[] rows = { R.id.deposit_layout, R.id.account_layout, R.id.reward_layout };
		Class<?>[] screens = { DepositActivity.class, AccountManageActivity.class, MyRewardActivity.class };
		// rows[i] pairs with screens[i], so both arrays must keep the same length and order. Each
		// click pops its own started intent.
		for (int i = 0; i < rows.length; i++) {
			index.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** 没有显示着的对话框 */
	private boolean noDialogShowing() {
		// getShownDialogs also lists dialogs that have since been dismissed, so each one is
		// checked with isShowing. An empty list counts as no dialog showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void failedProfileReloadClosesItsProgressDialog() throws Exception {
		IndexActivity index = mine();
		// Waiting for the tab pages to finish loading keeps their own progress dialogs out of the
		// later check.
		waitFor("各页载入", this::noDialogShowing);
		index.findViewById(R.id.ll_show_image).performClick();
		IntentForResult album = pick(index, 1);
		File photo = new File(index.getCacheDir(), "album.png");
		Files.write(photo.toPath(), server.store.files.get("pic2.png"));
		// The album answer carries a file Uri in the cache dir, as a gallery app would return it.
		shadowOf(index).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		IntentForResult crop = shadowOf(index).getNextStartedActivityForResult();
		// HOST is static and shared by every test, so it is restored in finally even when an
		// assertion fails.
		String host = GloableParams.HOST;
		try {
			answer(index, crop, server.store.files.get("pic1.png"));
			// 头像已发出, 上传后重新载入资料时连不上服务器
			GloableParams.HOST = "http://127.0.0.1:1/ssm/";
			waitFor("资料载入失败", () -> "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
			// The reload's progress dialog must be closed on the failure path too.
			assertTrue(noDialogShowing());
		} finally {
			GloableParams.HOST = host;
		}
	}

	/** 从"我的"页进入商户管理, 等照片格子载入并布局 */
	private MerchantManageActivity merchant() throws Exception {
		IndexActivity index = mine();
		index.findViewById(R.id.shop_layout).performClick();
		MerchantManageActivity a = follow(index, MerchantManageActivity.class);
		final GridView grid = grid(a);
		// The grid adapter and the static mPicList both have six slots once the photos have
		// loaded; cells are clicked only after both agree.
		waitFor("店铺照片", () -> grid.getAdapter().getCount() == 6 && MerchantManageActivity.mPicList.size() == 6);
		// A second of looper time lets the grid lay out its children, so getChildAt returns views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return a;
	}

	private GridView grid(MerchantManageActivity a) {
		// The photo grid is wrapped in a pull-to-refresh view, and the inner GridView holds the
		// cells.
		return ((PullToRefreshGridView) a.findViewById(R.id.photo_gridview)).getRefreshableView();
	}

	/** 本店在服务器上的照片 */
	private List<Store.ShopPicture> pictures() {
		// Filters the server's pictures by shopId and keeps the store's order, because the tests
		// index into the result.
		List<Store.ShopPicture> list = new ArrayList<Store.ShopPicture>();
		for (Store.ShopPicture p : server.store.pictures) {
			if (p.shopId.equals(SHOP)) {
				list.add(p);
			}
		}
		return list;
	}

	/** 点列表第 i 行的勾选框 */
	private void check(ListView list, int i, int box) {
		// Adds the header count because the adapter positions include headers; with one header,
		// data row 6 is adapter position 7. getView with a null convertView builds a fresh row
		// whose box is clicked.
		list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(box).performClick();
	}

	@Test
	public void shopPhotoFromAlbumIsUploadedIntoAnEmptySlot() throws Exception {
		MerchantManageActivity a = merchant();
		// Cell 3 is the fourth slot, which is empty because the seed shop has three photos.
		grid(a).getChildAt(3).findViewById(R.id.shop_photo).performClick();
		IntentForResult album = pick(a, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		File photo = new File(a.getCacheDir(), "album.png");
		Files.write(photo.toPath(), server.store.files.get("pic2.png"));
		shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor("照片上传", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// The upload is followed by a reload, which fills mPicList slot 3 with the new URL.
		waitFor("照片重载", () -> MerchantManageActivity.mPicList.get(3).getValue() != null);
		// The fourth picture on the server is the new one, and its URL must match slot 3, while
		// the grid keeps its six slots.
		assertEquals(4, pictures().size());
		assertEquals(pictures().get(3).url, MerchantManageActivity.mPicList.get(3).getValue());
		assertEquals(6, grid(a).getAdapter().getCount());
	}

	@Test
	public void photoViewerSwipesAndDeletes() throws Exception {
		MerchantManageActivity a = merchant();
		// Clicking cell 1 opens the viewer on the second of three photos, so the title reads
		// "2/3".
		grid(a).getChildAt(1).findViewById(R.id.shop_photo).performClick();
		ImageShow show = follow(a, ImageShow.class);
		final TextView title = (TextView) show.findViewById(R.id.title);
		ViewFlow flow = (ViewFlow) show.findViewById(R.id.show_viewflow);
		assertEquals("2/3", title.getText().toString());
		// Dragging from x 300 to x 20 moves left, which advances to the next photo: position 2,
		// shown as "3/3".
		swipe(show, 300, 20, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, flow.getSelectedItemPosition());
		// A scroll offset equal to the selected view's left edge means the flow has settled
		// exactly on that page.
		assertEquals(flow.getScrollX(), flow.getSelectedView().getLeft());
		assertEquals("3/3", title.getText().toString());
		// The right title button deletes the shown photo. Afterwards the title becomes "1/2" and
		// the selection returns to position 0.
		show.findViewById(R.id.tv_right).performClick();
		waitFor("删除", () -> "1/2".equals(title.getText().toString()));
		assertEquals(2, pictures().size());
		// The second remaining picture keeps iId 2, so the deleted one was not the second.
		assertEquals(2, pictures().get(1).iId);
		assertEquals(0, flow.getSelectedItemPosition());
	}

	@Test
	public void openingHoursAreStored() throws Exception {
		MerchantManageActivity a = merchant();
		final TextView time = (TextView) a.findViewById(R.id.tv_time);
		// The row text is built as "从 open 至 close" from the server's stored times.
		assertEquals("从 " + shop().openTime + " 至 " + shop().closeTime, time.getText().toString());
		a.findViewById(R.id.rl_time).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Row 0 of the opening list and row 6 of the closing list are expected to be 07:00 and
		// 20:00, as the asserts below confirm.
		check((ListView) d.findViewById(R.id.lv_open_time), 0, R.id.box_check_single);
		check((ListView) d.findViewById(R.id.lv_close_time), 6, R.id.box_check_single);
		d.findViewById(R.id.btn_ok).performClick();
		waitFor("营业时间", () -> "从 07:00 至 20:00".equals(time.getText().toString()));
		assertEquals("07:00", shop().openTime);
		assertEquals("20:00", shop().closeTime);
	}

	@Test
	public void deliveryRangeIsStored() throws Exception {
		MerchantManageActivity a = merchant();
		final TextView range = (TextView) a.findViewById(R.id.tv_distance);
		a.findViewById(R.id.rl_distance).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Index 4 in the distance list is expected to mean 5 km; the label and distRange both
		// check it.
		check((ListView) d.findViewById(R.id.lv_distance), 4, R.id.box_check_single);
		d.findViewById(R.id.btn_ok).performClick();
		waitFor("配送范围", () -> "接受 5公里 范围内".equals(range.getText().toString()));
		assertEquals(5, shop().distRange);
	}

	@Test
	public void servicesAreChangedInEditMode() throws Exception {
		MerchantManageActivity a = merchant();
		a.findViewById(R.id.rl_service_change).performClick();
		ServiceSelectActivity s = follow(a, ServiceSelectActivity.class);
		final ListView list = ((PullToRefreshListView) s.findViewById(R.id.lv_service)).getRefreshableView();
		final ServiceAdapter adapter = (ServiceAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Seven service rows are expected: row 0 is a main service, and rows 4 and 6 are
		// additional ones.
		waitFor("服务", () -> adapter.getCount() == 7);
		List<ServiceInfo> rows = adapter.getList();
		assertTrue(rows.get(0).isMain() && rows.get(4).isAdditional() && rows.get(6).isAdditional());
		// Row 1 is chosen as the main service, then the additional boxes of rows 6 and 0 are
		// ticked. Saving should leave main type 2 and secondary types [1, 5] on the server.
		check(list, 1, R.id.box_check_main);
		check(list, 6, R.id.box_check_add);
		check(list, 0, R.id.box_check_add);
		s.findViewById(R.id.tv_right).performClick();
		waitFor("服务保存", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, shop().mainType);
		assertEquals(Arrays.asList(1, 5), shop().secondaryTypes);
		boolean priced = false;
		// At least one price row must exist for this shop with main type 2, showing that the save
		// created prices for the new main service.
		for (Store.ShopPrice p : server.store.prices) {
			priced |= p.shopId.equals(SHOP) && p.mainTypeId == 2;
		}
		assertTrue(priced);
	}

	@Test
	public void servicesBeyondTheSevenIconsAreListedToo() throws Exception {
		// An eighth type, id 8, is added before the screen loads, so an eighth row can only come
		// from the server's list.
		Store.ServiceType curtains = new Store.ServiceType();
		curtains.mainTypeId = 8;
		curtains.mainTypeName = "窗帘清洗";
		server.store.serviceTypes.add(curtains);
		signIn(SHOP);
		// The screen is built directly with the serviceOnly extra instead of through the merchant
		// page.
		ServiceSelectActivity s = Robolectric.buildActivity(ServiceSelectActivity.class,
				new Intent().putExtra("serviceOnly", true)).setup().get();
		final ListView list = ((PullToRefreshListView) s.findViewById(R.id.lv_service)).getRefreshableView();
		final ServiceAdapter adapter = (ServiceAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor("服务", () -> adapter.getCount() == 8);
		assertEquals("窗帘清洗", adapter.getList().get(7).getMainTypeName());
	}

	@Test
	public void feedbackIsStoredAndEmptyTextRefused() throws Exception {
		IndexActivity index = mine();
		index.findViewById(R.id.opinion_layout).performClick();
		RetroactionActivity a = follow(index, RetroactionActivity.class);
		a.findViewById(R.id.btn_retroaction_submit).performClick();
		// An empty submit is refused with "参数不正确" and stores nothing.
		waitFor("空反馈", () -> "参数不正确".equals(ShadowToast.getTextOfLatestToast()));
		EditText text = (EditText) a.findViewById(R.id.et_advise);
		text.setText("希望增加夜间取衣");
		a.findViewById(R.id.btn_retroaction_submit).performClick();
		waitFor("反馈", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.feedbacks.size());
		assertEquals("希望增加夜间取衣", server.store.feedbacks.get(0).content);
		assertEquals(SHOP, server.store.feedbacks.get(0).shopId);
		// A successful submit stores one feedback for SHOP and clears the input field.
		assertEquals("", text.getText().toString());
	}
}
