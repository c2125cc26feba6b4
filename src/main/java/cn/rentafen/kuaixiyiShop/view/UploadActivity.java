/*
 * Second registration step. Three photos (ID card, licence, shop) are each taken or picked,
 * downscaled, previewed and uploaded, and the server's URLs are collected in urls. current records
 * which slot the photo dialog was opened for, and the result callback uses it for both the preview
 * and the upload type. Next checks that all three URLs and the opening hours exist. It then
 * forwards the incoming extras plus the collected values to ServiceSelectActivity.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentafen.kuaixiyiShop.MyApplication;
import cn.rentafen.kuaixiyiShop.R;
import cn.rentafen.kuaixiyiShop.customview.DistanceListDialog;
import cn.rentafen.kuaixiyiShop.customview.TimeListDialog;
import cn.rentafen.kuaixiyiShop.params.GloableParams;
import cn.rentafen.kuaixiyiShop.utils.ActivityManager;
import cn.rentafen.kuaixiyiShop.utils.FileUtils;
import cn.rentafen.kuaixiyiShop.utils.HttpCallBack;
import cn.rentafen.kuaixiyiShop.utils.MyHttpClient;
import cn.rentafen.kuaixiyiShop.utils.PicUtil;
import cn.rentafen.kuaixiyiShop.utils.PictureUtils;
import cn.rentafen.kuaixiyiShop.utils.SelectPhotoDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 注册第二步: 上传身份证、营业执照、店铺照片, 选择营业时间和配送距离, 下一步选择服务
 */
public class UploadActivity extends Activity implements View.OnClickListener,
		TimeListDialog.OnTimeSelectedListener, DistanceListDialog.OnDistanceSelectedListener {
	/**
	 * These request codes tell onActivityResult whether a result came from the camera or the
	 * gallery.
	 */
	private static final int PHOTO_TAKE_PHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	/**
	 * TYPES, NAMES, images, urls and current all share the slot indices 0 to 2.
	 */
	private static final String[] TYPES = { "idCard", "licence", "shopPic" };
	private static final String[] NAMES = { "身份证", "营业执照", "店铺" };
	private Context context;
	private String shopId;
	private ImageView[] images;
	/**
	 * A null slot means no upload has succeeded yet. Slots are set only in the upload success
	 * callback, so a photo that is previewed but not yet acknowledged still blocks Next.
	 */
	private String[] urls = new String[3];
	/** 正在选择的图片: 0身份证 1营业执照 2店铺照片 */
	private int current;
	private TextView tv_time, tv_distance;
	/**
	 * The default distance is "3公里". Only its first character is sent later as distRange.
	 */
	private String openTime = "", closeTime = "", distance = "3公里";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upload);
		ActivityManager.getInstance().addActivity(this);
		context = this;
		shopId = getIntent().getStringExtra("userid");
		TopView top = (TopView) findViewById(R.id.top_view);
		top.setTitle("上传资料");
		top.setRight("下一步");
		top.tv_right.setOnClickListener(this);
		images = new ImageView[] { (ImageView) findViewById(R.id.upload_id),
				(ImageView) findViewById(R.id.upload_license), (ImageView) findViewById(R.id.upload_pic) };
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_distance.setText("接受 " + distance + " 范围内");
		for (int id : new int[] { R.id.bn_id, R.id.bn_license, R.id.bn_shopphoto, R.id.rl_time, R.id.rl_distance }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn_id:
		case R.id.bn_license:
		case R.id.bn_shopphoto:
			// bn_id maps to slot 0, bn_license to slot 1 and anything else to slot 2.
			current = v.getId() == R.id.bn_id ? 0 : v.getId() == R.id.bn_license ? 1 : 2;
			new SelectPhotoDialog(context, R.style.myDialog, mHandler).show();
			break;
		case R.id.rl_time:
			new TimeListDialog(this, openTime, closeTime).show();
			break;
		case R.id.rl_distance:
			new DistanceListDialog(this, distance).show();
			break;
		case R.id.tv_right:
			// Slots are checked in order, so a missing ID card is reported before a missing
			// licence.
			for (int i = 0; i < urls.length; i++) {
				if (urls[i] == null) {
					Toast.makeText(context, "请上传" + NAMES[i] + "照片", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (openTime.length() == 0 || closeTime.length() == 0) {
				Toast.makeText(context, "请选择营业时间", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(context, ServiceSelectActivity.class);
			// The extras of the intent that started this screen, such as userid, are copied so
			// earlier step data travels on.
			intent.putExtras(getIntent());
			intent.putExtra("idCardUrl", urls[0]);
			intent.putExtra("businessLicence", urls[1]);
			intent.putExtra("shopPic", urls[2]);
			intent.putExtra("openTime", openTime);
			intent.putExtra("closeTime", closeTime);
			// substring(0, 1) keeps one character: "3公里" becomes "3".
			intent.putExtra("distRange", distance.substring(0, 1));
			startActivity(intent);
			overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
			finish();
			break;
		}
	}

	/** SelectPhotoDialog: 1拍照 2相册 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				File file = new File(FileUtils.getTakePhotoPath());
				file.getParentFile().mkdirs();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, PHOTO_TAKE_PHOTO);
			} else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves every slot unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		// With EXTRA_OUTPUT set, the camera image is read from the fixed path rather than from
		// data. Gallery URIs are resolved to a file path by PicUtil.
		String path = requestCode == PHOTO_TAKE_PHOTO ? FileUtils.getTakePhotoPath()
				: PicUtil.getImageAbsolutePath(this, data.getData());
		try {
			// The longer side is reduced by a power of two until it is at most 600 pixels, e.g.
			// 2400 becomes 600 with sample 4.
			Bitmap bitmap = PictureUtils.compressImage(path, 600);
			images[current].setImageBitmap(bitmap);
			// The upload captures current as index now, so choosing another slot before the
			// response arrives still files the URL under this one. Any IOException from decoding,
			// saving or opening the file shows the error toast instead.
			upload(FileUtils.saveImage(bitmap), current);
		} catch (IOException e) {
			Toast.makeText(context, "创建图片出错", Toast.LENGTH_SHORT).show();
		}
	}

	/** 上传图片, 得到的地址在注册时提交 */
	private void upload(final File file, final int index) throws IOException {
		AjaxParams params = new AjaxParams();
		// The saved file is streamed in the "filename" field under the name img.jpg, and TYPES
		// tells the server which slot it is.
		params.put("filename", new FileInputStream(file), "img.jpg");
		params.put("shopId", shopId);
		params.put("type", TYPES[index]);
		String url = GloableParams.HOST + "file/uploadRegisterPic.do?" + MyApplication.append_url;
		MyHttpClient.postJsonObject(url, params, new HttpCallBack(context) {
			@Override
			public void onSuccess(JSONObject json) {
				// The temporary file is deleted only after a successful upload. The URL comes from
				// data.url in the response.
				file.delete();
				urls[index] = json.optJSONObject("data").optString("url");
				Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void OnTimeSelected(String openTime, String closeTime) {
		this.openTime = openTime;
		this.closeTime = closeTime;
		tv_time.setText("从 " + openTime + " 至 " + closeTime);
	}

	@Override
	public void onDistanceSelected(String distance) {
		this.distance = distance;
		tv_distance.setText("接受 " + distance + " 范围内");
	}
}
